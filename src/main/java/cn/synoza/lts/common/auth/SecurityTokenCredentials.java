/*
 * Holds an access key and secret key and gets a short-lived token for them from an identity
 * service, fetching a new one whenever a getter runs after the stored expiration. The constructor
 * adds a scheme to the endpoint if needed and fetches the first token at once, so construction
 * fails with a RuntimeException if that fetch fails. Each of the three key getters calls
 * refreshIfNeeded, which calls fetchCredentials. fetchCredentials takes the lock and checks the
 * expiration again, so concurrent callers cause only one request. The setters throw, so values
 * change only through a fetch.
 */
package cn.synoza.lts.common.auth;

import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.util.ctapi.CTResponse;
import cn.synoza.lts.util.ctapi.Credential;
import cn.synoza.lts.util.ctiam.CtiamClient;
import cn.synoza.lts.util.ctiam.GetTokenRequest;
import cn.synoza.lts.util.ctiam.GetTokenResponseData;

import java.util.concurrent.locks.ReentrantLock;

public class SecurityTokenCredentials implements Credentials {

    private ReentrantLock lock;
    private String accessKey;
    private String secretKey;
    private String endpoint;
    private volatile String token;
    /**
     * Compared with System.currentTimeMillis, so it holds epoch milliseconds; 0 means every check
     * sees it as expired until a fetch succeeds.
     */
    private volatile long expiration = 0;

    SecurityTokenCredentials() {

    }

    public SecurityTokenCredentials(String accessKey, String secretKey, String endpoint) {
        lock = new ReentrantLock();
        this.accessKey = accessKey;
        this.secretKey = secretKey;

        if (!endpoint.startsWith("http://") &&
                !endpoint.startsWith("https://")) {
            endpoint = "https://" + endpoint;
        }
        this.endpoint = endpoint;

        // Checked exceptions from the first fetch are wrapped, so the constructor declares none.
        try {
            this.fetchCredentials();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (LogException e) {
            throw new RuntimeException(e);
        }
    }

    private void refreshIfNeeded() {
        long now = System.currentTimeMillis();
        // Reads the volatile expiration without locking, so calls made before expiry never
        // contend; a stale read only leads into the locked check in fetchCredentials.
        if (now > expiration) {
            try {
                fetchCredentials();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (LogException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public String getAccessKey(){
        refreshIfNeeded();
        // Returns the constructor's key, but may first block on a token refresh or throw from one.
        return accessKey;
    }
    public String getSecretKey(){
        refreshIfNeeded();
        return secretKey;
    }
    public String getToken(){
        refreshIfNeeded();
        return token;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * A new endpoint affects only later fetches, since fetchCredentials reads it on each call.
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public void setAccessKey(String accessKey) {
        throw new UnsupportedOperationException();

    }

    @Override
    public void setSecretKey(String secretKey) {
        throw new UnsupportedOperationException();

    }

    @Override
    public void setToken(String token) {
        throw new UnsupportedOperationException();

    }

    private void fetchCredentials() throws InterruptedException, LogException {
        String requestUrl = this.getEndpoint();
        lock.lock();
        try {
            // another thread may have refreshed the token while we waited for the lock
            long now = System.currentTimeMillis();
            if (now < expiration) {
                return;
            }
            // A new client is built for each fetch from the stored keys and the current endpoint.
            Credential credential = new Credential().withAk(this.accessKey).withSk(this.secretKey);
            CtiamClient client = new CtiamClient();
            client.init(credential, requestUrl);

            // At most three attempts, repeated only when the response has no data or no returnObj; a
            // null response, HTTP error or bad status throws at once.
            int retryTime = 3;
            for (int i = 0; i < retryTime; i++) {
                GetTokenRequest request = new GetTokenRequest();
                CTResponse<GetTokenResponseData> response = client.getToken(request);
                if (response == null) {
                    throw new LogException("-1", "CTIAM response is null", "");
                }

                if (response.getHttpCode() != 200) {
                    throw new LogException(response.getHttpCode(), "-1", String.valueOf(response), "");
                }

                // Status code 800 is the only value accepted; missing data falls through to the
                // retry branch below.
                if (response.getData() != null && !response.getData().getStatusCode().equals("800")) {
                    throw new LogException(response.getHttpCode(), response.getData().getStatusCode(),
                            response.getData().getMessage(), "");
                }

                if (response.getData() != null && response.getData().getReturnObj() != null) {
                    // token is written first, so a getter that sees the new expiration sees the new token
                    this.token = response.getData().getReturnObj().getToken();
                    this.expiration = Long.parseLong(response.getData().getReturnObj().getExpireTime());
                } else {
                    // Waits 200 ms before asking again; the third attempt without returnObj throws.
                    if (i == retryTime - 1) {
                        throw new LogException(response.getHttpCode(), "-1", "CTIAM response has no returnObj: " + response, "");
                    }
                    Thread.sleep(200);
                    continue;
                }

                break;
            }
        } finally {
            // Released in finally, so a throw or the early return never leaves the lock held.
            lock.unlock();
        }

    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
