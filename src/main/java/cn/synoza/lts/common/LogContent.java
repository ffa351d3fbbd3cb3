package cn.synoza.lts.common;

import java.io.Serializable;

/**
 * One key/value entry of a log's content; the value keeps its runtime type.
 */
public class LogContent implements Serializable {

    private static final long serialVersionUID = -3478075856612935955L;

    private String key;

    private Object value;

    public LogContent(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
