package cn.synoza.lts.request;

/**
 * Asks for a cursor in a log unit; from is "begin" or "end".
 */
public class GetCursorRequest {

    private String logUnit;

    private String from;

    public GetCursorRequest(String logUnit, String from) {
        this.logUnit = logUnit;
        this.from = from;
    }

    public String getLogUnit() {
        return logUnit;
    }

    public String getFrom() {
        return from;
    }
}
