/*
 * Serializable holder for a message, an incremental id and two index maps, one with String values
 * and one with Double values. The constructor and setters keep the maps passed in, and the getters
 * return those same maps, so later changes by the caller show through. The no-arg constructor
 * leaves every field null. The two maps are package-private, so code in this package can read them
 * directly.
 */
package cn.synoza.lts.common;

import java.io.Serializable;
import java.util.Map;

public class LogGroupData implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -7939302281903476332L;

    /**
     * 消息
     */
    private String message;

    /**
     * 自增id
     */
    private Long incId;

    /**
     * 字符串类型索引key-value
     */
    Map<String, String> stringIndices;

    /**
     * 数字类型索引key-value
     */
    Map<String, Double> floatIndices;

    public LogGroupData() {

    }

    public LogGroupData(String message, Long incId, Map<String, String> stringIndices, Map<String, Double> floatIndices) {
        this.message = message;
        this.incId = incId;
        this.stringIndices = stringIndices;
        this.floatIndices = floatIndices;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getIncId() {
        return incId;
    }

    public void setIncId(Long incId) {
        this.incId = incId;
    }

    public Map<String, String> getStringIndices() {
        return stringIndices;
    }

    public void setStringIndices(Map<String, String> stringIndices) {
        this.stringIndices = stringIndices;
    }

    public Map<String, Double> getFloatIndices() {
        return floatIndices;
    }

    public void setFloatIndices(Map<String, Double> floatIndices) {
        this.floatIndices = floatIndices;
    }
}
