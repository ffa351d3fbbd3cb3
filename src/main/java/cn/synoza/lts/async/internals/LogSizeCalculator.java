/*
 * Estimates an item's size from fixed per-field costs rather than a real encoding, to account for
 * memory. Each item costs 16 bytes for two timestamps, plus the char count of its message. Content
 * and labels each cost a 16-byte base, plus 16 plus the key length per entry, plus a value cost by
 * runtime type. The list overload adds an 8-byte header and then sums the items. For example,
 * message "hello" with one content entry ("k", 5L) and no labels gives 16 + 5 + (16 + 17 + 8) + 16
 * = 78.
 */
package cn.synoza.lts.async.internals;

import cn.synoza.lts.common.Label;
import cn.synoza.lts.common.LogContent;
import cn.synoza.lts.common.LogItem;

import java.util.ArrayList;
import java.util.List;

public abstract class LogSizeCalculator {

    public static int calculate(LogItem logItem)
    {
        // time size 
        int sizeInBytes  = 8;
        // log_timestamp size 
        sizeInBytes += 8;
        
        // origin_msg must be set first, because a null message throws NullPointerException here;
        // the no-arg and long constructors of LogItem leave it null.
        sizeInBytes += logItem.getOrigin_msg().length();
        
        // Both lists must be non-null. The LogItem constructors that take lists store whatever is
        // passed, including null.
        sizeInBytes += calculateContent(logItem.getContent());
        sizeInBytes += calculateLabels(logItem.getLabels());
        return sizeInBytes;
    }
    
    public static int calculate(List<LogItem> logItems)
    {
        // time size 
        int sizeInBytes  = 8;
        for (LogItem logItem : logItems)
        {
            sizeInBytes += calculate(logItem);
        }
        
        return sizeInBytes;
    }
    
    public static int calculateContent(ArrayList<LogContent> logContents)
    {
    	int size = 16;
    	for (LogContent logContent : logContents)
    	{
            String key = logContent.getKey();
            
            Object value = logContent.getValue();
            // Each entry needs a non-null key. String length counts chars, not encoded bytes, so
            // non-ASCII text is undercounted.
            size += 16 + key.length();
            if(value instanceof String)
            {
                size += ((String)value).length();
            }
            else if(value instanceof Long
        					|| value instanceof Double)
            {
            	size += 8;
        	}
        	else if(value instanceof Boolean)
        	{
        		size += 16;
        	}
        	else if(value instanceof Integer) 
        	{
        		size += 4;
        	}
        	else
            {
            	// Null values and any type not matched above cost the same 16 bytes as a Boolean.
            	size += 16;
            }
    	}
        
        return size;
    }
    
    public static int calculateLabels(ArrayList<Label> labels)
    {
    	int size = 16;
    	for (Label label : labels)
    	{
            String key = label.getKey();
            
            Object value = label.getValue();
            size += 16 + key.length();
            if(value instanceof String)
            {
                size += ((String)value).length();
            }
            else if(value instanceof Long
        					|| value instanceof Double)
            {
            	size += 8;
        	}
        	else if(value instanceof Boolean)
        	{
        		size += 16;
        	}
        	else if(value instanceof Integer) 
        	{
        		size += 4;
        	}
        	else
            {
            	size += 16;
            }
    	}
        
        return size;
    }

}
