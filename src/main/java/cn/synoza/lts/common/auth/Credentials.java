/*
 * Declares a credential holder with access key, secret key and token getters and setters, plus a
 * debug flag.
 */
package cn.synoza.lts.common.auth;

public interface Credentials {
    public String getAccessKey();
    public String getSecretKey();
    public String getToken();

    public void setAccessKey(String accessKey);
    public void setSecretKey(String secretKey);
    public void setToken(String token);

    public boolean isDebug();
}
