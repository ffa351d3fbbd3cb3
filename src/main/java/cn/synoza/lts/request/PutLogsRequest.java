/*
 * Carries one put to Client.PutLogs, which writes it out as the JSON body. The constructor sets
 * the required project, unit and items, and the optional fields stay null until a setter runs.
 */
package cn.synoza.lts.request;

import cn.synoza.lts.common.LogItems;

/**
 * Logs for a log unit of a project; logStore, logStoreNo and logTopic are optional routing fields.
 */
public class PutLogsRequest {

    private String project;

    private String logUnit;

    private LogItems logItems;

    private String logStore;

    private String logStoreNo;

    private String logTopic;

    public PutLogsRequest(String project, String logUnit, LogItems logItems) {
        this.project = project;
        this.logUnit = logUnit;
        this.logItems = logItems;
    }

    public String getProject() {
        return project;
    }

    public String getLogUnit() {
        return logUnit;
    }

    public LogItems getLogItems() {
        return logItems;
    }

    public String getLogStore() {
        return logStore;
    }

    /**
     * LogProducer calls all three setters on each send, passing null for any field the caller
     * omitted.
     */
    public void setLogStore(String logStore) {
        this.logStore = logStore;
    }

    public String getLogStoreNo() {
        return logStoreNo;
    }

    public void setLogStoreNo(String logStoreNo) {
        this.logStoreNo = logStoreNo;
    }

    public String getLogTopic() {
        return logTopic;
    }

    public void setLogTopic(String logTopic) {
        this.logTopic = logTopic;
    }
}
