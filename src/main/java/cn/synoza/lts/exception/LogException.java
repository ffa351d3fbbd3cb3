package cn.synoza.lts.exception;

/**
 * Failure of a call to the log service or its token endpoint: the HTTP code (-1 when none was
 * received), the service's error code and message, and the request id.
 */
public class LogException extends Exception {

    private static final long serialVersionUID = -4441995860203577032L;

    private final int httpCode;
    private final String errorCode;
    private final String requestId;

    public LogException(String errorCode, String message, String requestId) {
        this(-1, errorCode, message, requestId);
    }

    public LogException(int httpCode, String errorCode, String message, String requestId) {
        super(message);
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
