package cn.synoza.lts.request;

/**
 * Pulls at most count rows of a log unit whose incId lies in [cursor, endCursor); a null
 * endCursor has no upper bound.
 */
public class PullLogsRequest {

    private String logUnit;

    private Long cursor;

    private Long endCursor;

    private int count;

    public PullLogsRequest(String logUnit, Long cursor, Long endCursor, int count) {
        this.logUnit = logUnit;
        this.cursor = cursor;
        this.endCursor = endCursor;
        this.count = count;
    }

    public String getLogUnit() {
        return logUnit;
    }

    public Long getCursor() {
        return cursor;
    }

    public Long getEndCursor() {
        return endCursor;
    }

    public int getCount() {
        return count;
    }
}
