/*
 * init must run before getToken. getToken posts the request signed with the stored credential and
 * without an X-Token header, then maps the JSON answer onto GetTokenResponseData.
 */
package cn.synoza.lts.util.ctiam;

import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.util.ctapi.CTHttpClient;
import cn.synoza.lts.util.ctapi.CTResponse;
import cn.synoza.lts.util.ctapi.Credential;

import com.alibaba.fastjson.JSONObject;

/**
 * Asks the token endpoint (POST endpoint + /v1/token) for a token in exchange for a signed request.
 */
public class CtiamClient {

    private Credential credential;

    private String url;

    public void init(Credential credential, String url) {
        this.credential = credential;
        this.url = url;
    }

    public CTResponse<GetTokenResponseData> getToken(GetTokenRequest request) throws LogException {
        CTResponse<JSONObject> response = CTHttpClient.post(url + "/v1/token", credential, null, request);
        JSONObject data = response.getData();
        // The HTTP code is passed on unchecked, and data is null when the answer held no JSON
        // object, so the caller must judge success itself.
        return new CTResponse<>(response.getHttpCode(),
                data == null ? null : data.toJavaObject(GetTokenResponseData.class));
    }
}
