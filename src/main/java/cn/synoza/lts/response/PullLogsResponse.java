/*
 * Answer of PullLogs; the JSON rows array is mapped onto LogGroupData entries through setRows.
 */
package cn.synoza.lts.response;

import cn.synoza.lts.common.LogGroupData;

import java.util.List;

public class PullLogsResponse {

    private List<LogGroupData> rows;

    public List<LogGroupData> getRows() {
        return rows;
    }

    public void setRows(List<LogGroupData> rows) {
        this.rows = rows;
    }
}
