package cn.synoza.lts.util.ctapi;

/**
 * HTTP code and parsed JSON answer of a call; data is null when the answer was not JSON.
 */
public class CTResponse<T> {

    private final int httpCode;

    private final T data;

    public CTResponse(int httpCode, T data) {
        this.httpCode = httpCode;
        this.data = data;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CTResponse{httpCode=" + httpCode + ", data=" + data + "}";
    }
}
