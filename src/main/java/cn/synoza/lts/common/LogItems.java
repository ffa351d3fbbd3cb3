/*
 * Mutable list of LogItem used as the batch argument of LogService.PutLogs. The add methods append
 * in order, and setLog_items swaps in the given list itself.
 */
package cn.synoza.lts.common;

import java.util.ArrayList;
import java.util.List;

public class LogItems {

	private static final long serialVersionUID = -3498075856612935955L;
	
	public ArrayList<LogItem> log_items = new ArrayList<LogItem>();

	public ArrayList<LogItem> getLog_items()
    {
		return log_items;
	}

	public void setLog_items(ArrayList<LogItem> log_items)
    {
		this.log_items = log_items;
	}
	
	public void add(LogItem logItem)
    {
		log_items.add(logItem);
	}

	public void add(List<LogItem> logItem)
    {
		log_items.addAll(logItem);
	}
}
