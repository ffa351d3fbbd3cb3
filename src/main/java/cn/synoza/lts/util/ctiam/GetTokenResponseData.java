/*
 * Shape of the token endpoint's JSON answer, filled through the setters. CtiamClient returns it
 * next to the HTTP code without checking either, so statusCode, message and returnObj can each be
 * null.
 */
package cn.synoza.lts.util.ctiam;

/**
 * The token endpoint's answer: statusCode "800" with returnObj on success.
 */
public class GetTokenResponseData {

    private String statusCode;

    private String message;

    /**
     * Present only on success, so a failed answer leaves it null and has no token to read.
     */
    private ReturnObj returnObj;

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

    public ReturnObj getReturnObj() {
        return returnObj;
    }

    public void setReturnObj(ReturnObj returnObj) {
        this.returnObj = returnObj;
    }

    /**
     * The token and its expiry time, epoch milliseconds as text.
     */
    public static class ReturnObj {

        private String token;

        /**
         * Kept as text, so it has to be parsed to a number before it can be compared with the
         * clock.
         */
        private String expireTime;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }
    }
}
