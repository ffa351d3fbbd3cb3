package cn.synoza.lts.async;

/**
 * Outcome of one send: the service's statusCode, error code and message, or on failure the HTTP
 * code and the error code and message of the LogException.
 */
public class Result {

    private final boolean successful;

    private final String statusCode;

    private final String errorCode;

    private final String errorMessage;

    public Result(boolean successful, String statusCode, String errorCode, String errorMessage) {
        this.successful = successful;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
