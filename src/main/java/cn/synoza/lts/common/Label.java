package cn.synoza.lts.common;

import java.io.Serializable;

/**
 * One key/value entry of a log's labels; the value keeps its runtime type.
 */
public class Label implements Serializable {

    private static final long serialVersionUID = -3468075856612935955L;

    private String key;

    private Object value;

    public Label(String key, Object value) {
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
