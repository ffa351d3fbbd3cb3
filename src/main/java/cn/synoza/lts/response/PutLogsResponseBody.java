/*
 * Filled from the put answer's JSON through its setters. Client builds one only when statusCode is
 * "800", and LogProducer copies the statusCode, error and message into a Result.
 */
package cn.synoza.lts.response;

/**
 * The service's answer to a put: statusCode "800" is success.
 */
public class PutLogsResponseBody {

    private String statusCode;

    private String message;

    private String error;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
