/*
 * One log entry with a timestamp, an original message, a list of content key-value pairs and a
 * list of labels. The PushBack methods append entries in call order, and LogSizeCalculator reads
 * all four fields to estimate memory use.
 */
package cn.synoza.lts.common;

import java.io.Serializable;
import java.util.ArrayList;

public class LogItem implements Serializable {

    private static final long serialVersionUID = -3488075856612935955L;

    /**
     * log time stamp
     */
    private Long log_timestamp;

    /**
     * log origin message
     */
    private String origin_msg;

    /**
     * 日志内容
     */
    private ArrayList<LogContent> content = new ArrayList<>();

    /**
     * 日志标签
     */
    private ArrayList<Label> labels = new ArrayList<>();

   public LogItem()
   {
       // Combines epoch milliseconds scaled by 1,000,000 with nanoTime modulo 1,000,000 as a
       // sub-millisecond part. For example, millis 5 with a remainder of 456789 gives 5456789.
       this.log_timestamp = System.currentTimeMillis()*1000000L+ System.nanoTime()%1000000;
   }

   public LogItem(long logTime)
    {
        // origin_msg stays null here, so it must be set before LogSizeCalculator.calculate sees
        // this item.
        this.log_timestamp = logTime;
    }

    public LogItem(Long logTime, String msg, ArrayList<LogContent> contents)
    {
        this.log_timestamp = logTime;
        this.origin_msg = msg;
        // The list passed in is stored as is, so passing null replaces the empty default, and a
        // later PushBackContent throws NullPointerException.
        this.setContent(contents);
    }

    public LogItem(Long logTime, String msg, ArrayList<LogContent> contents, ArrayList<Label> labels)
    {
        this.log_timestamp = logTime;
        this.origin_msg = msg;
        this.setContent(contents);
        this.setLabels(labels);
    }

    public Long getLog_timestamp()
    {
		return log_timestamp;
	}

	public void setLog_timestamp(Long log_timestamp)
    {
		this.log_timestamp = log_timestamp;
	}

	public String getOrigin_msg()
    {
		return origin_msg;
	}

	public void setOrigin_msg(String origin_msg)
    {
		this.origin_msg = origin_msg;
	}

	public ArrayList<LogContent> getContent()
    {
		return content;
	}

	public void setContent(ArrayList<LogContent> content)
    {
		this.content = content;
	}

    public ArrayList<Label> getLabels()
    {
        return labels;
    }

    public void setLabels(ArrayList<Label> labels)
    {
        this.labels = labels;
    }

    /**
     * The value's runtime type, kept inside LogContent, decides the byte cost that
     * LogSizeCalculator assigns to it.
     */
    public <T >void PushBackContent(String key, T value)
    {
        this.PushBackContent(new LogContent(key, value));
    }

    public <T >void PushBackLabel(String key, T value)
    {
        this.PushBackLabel(new Label(key, value));
    }

    public void PushBackContent(LogContent logContent)
    {
        this.content.add(logContent);
    }

    public void PushBackLabel(Label label)
    {
        this.labels.add(label);
    }

}
