/*
 * Synchronous calls to the log service. Each public method posts its request to a fixed path under
 * the endpoint through call. call signs the request with the provider's keys, attaches the
 * provider's token, checks the answer and maps its JSON onto the wanted type. PutLogs wraps the
 * mapped body in a PutLogsResponse, while GetCursor and PullLogs return the mapped object as it
 * is.
 */
package cn.synoza.lts;

import cn.synoza.lts.common.LogItems;
import cn.synoza.lts.common.auth.Credentials;
import cn.synoza.lts.common.auth.CredentialsProvider;
import cn.synoza.lts.common.auth.SecurityTokenCredentials;
import cn.synoza.lts.common.auth.StaticCredentialsProvider;
import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.request.GetCursorRequest;
import cn.synoza.lts.request.PullLogsRequest;
import cn.synoza.lts.request.PutLogsRequest;
import cn.synoza.lts.response.GetCursorResponse;
import cn.synoza.lts.response.PullLogsResponse;
import cn.synoza.lts.response.PutLogsResponse;
import cn.synoza.lts.response.PutLogsResponseBody;
import cn.synoza.lts.util.ctapi.CTHttpClient;
import cn.synoza.lts.util.ctapi.CTResponse;
import cn.synoza.lts.util.ctapi.Credential;

import com.alibaba.fastjson.JSONObject;

/**
 * Synchronous client. The constructor swaps the key pair for a token at the endpoint, so it fails
 * when the keys are refused; every call is signed with the keys and carries the current token.
 */
public class Client implements LogService {

    /**
     * The service statusCode that call accepts as success, compared as a string with the JSON
     * field.
     */
    private static final String SUCCESS = "800";

    private final String endpoint;

    private final CredentialsProvider credentialsProvider;

    public Client(String endpoint, String accessKey, String secretKey) {
        SecurityTokenCredentials credentials = new SecurityTokenCredentials(accessKey, secretKey, endpoint);
        // Paths are appended to the endpoint as SecurityTokenCredentials gives it back, not to the
        // constructor argument.
        this.endpoint = credentials.getEndpoint();
        this.credentialsProvider = new StaticCredentialsProvider(credentials);
    }

    @Override
    public PutLogsResponse PutLogs(String project, String logStore, LogItems logItems) throws LogException {
        return PutLogs(new PutLogsRequest(project, logStore, logItems));
    }

    @Override
    public PutLogsResponse PutLogs(PutLogsRequest request) throws LogException {
        return new PutLogsResponse(call("/v1/logs/put", request, PutLogsResponseBody.class));
    }

    @Override
    public GetCursorResponse GetCursor(GetCursorRequest request) throws LogException {
        return call("/v1/logs/cursor", request, GetCursorResponse.class);
    }

    @Override
    public PullLogsResponse PullLogs(PullLogsRequest request) throws LogException {
        return call("/v1/logs/pull", request, PullLogsResponse.class);
    }

    /**
     * Throws a LogException with the error (or statusCode) of the answer when the HTTP code is not
     * 200 or the statusCode is not "800".
     */
    private <T> T call(String path, Object request, Class<T> type) throws LogException {
        // Credentials are fetched from the provider on every call rather than kept here, so each
        // request carries the keys and token the provider holds at that moment.
        Credentials credentials = credentialsProvider.getCredentials();
        Credential credential = new Credential().withAk(credentials.getAccessKey())
                .withSk(credentials.getSecretKey());
        CTResponse<JSONObject> response = CTHttpClient.post(endpoint + path, credential, credentials.getToken(), request);
        // A missing or non-JSON answer becomes an empty object, so statusCode is null and the
        // check below fails even on HTTP 200.
        JSONObject data = response.getData() == null ? new JSONObject() : response.getData();
        String statusCode = data.getString("statusCode");
        if (response.getHttpCode() != 200 || !SUCCESS.equals(statusCode)) {
            String error = data.getString("error");
            // Example: HTTP 400 with error "InvalidParameter" gives errorCode "InvalidParameter",
            // and HTTP 200 with statusCode "900" and no error gives errorCode "900". The request
            // id is always empty here.
            throw new LogException(response.getHttpCode(), error != null ? error : statusCode,
                    data.getString("message"), "");
        }
        // Only answers with HTTP 200 and statusCode "800" reach this mapping.
        return data.toJavaObject(type);
    }
}
