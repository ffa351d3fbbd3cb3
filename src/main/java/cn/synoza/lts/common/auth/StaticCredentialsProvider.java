/*
 * Returns the same Credentials instance on every call and passes key and token setters on to it,
 * so every holder of that instance sees the change; with SecurityTokenCredentials those setters
 * throw.
 */
package cn.synoza.lts.common.auth;

public class StaticCredentialsProvider implements CredentialsProvider {
    private final Credentials credentials;

    public StaticCredentialsProvider(Credentials credentials){
        this.credentials = credentials;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    public void setAccessKey(String accessKey) {
        this.credentials.setAccessKey(accessKey);
    }

    public void setSecretKey(String secretKey) {
        this.credentials.setSecretKey(secretKey);
    }

    public void setToken(String token) {
        this.credentials.setToken(token);
    }
}
