package cn.synoza.lts.util.ctapi;

import cn.synoza.lts.exception.LogException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Posts a request as JSON, signed with the credential: X-Access-Key carries the access key and
 * X-Signature the lowercase hex HMAC-SHA256 of the body keyed with the secret key.
 */
public final class CTHttpClient {

    private CTHttpClient() {
    }

    /**
     * @param token sent as X-Token when not null
     * @return the HTTP code and the answer as a JSONObject
     * @throws LogException when the request cannot be sent or the answer cannot be read
     */
    public static CTResponse<JSONObject> post(String url, Credential credential, String token, Object request)
            throws LogException {
        byte[] body = JSON.toJSONString(request).getBytes(StandardCharsets.UTF_8);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("X-Access-Key", credential.getAk());
            connection.setRequestProperty("X-Signature", sign(credential.getSk(), body));
            if (token != null) {
                connection.setRequestProperty("X-Token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int httpCode = connection.getResponseCode();
            InputStream in = httpCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject data = in == null ? null : JSON.parseObject(new String(read(in), StandardCharsets.UTF_8));
            return new CTResponse<>(httpCode, data);
        } catch (IOException e) {
            throw new LogException("-1", "request to " + url + " failed: " + e, "");
        }
    }

    /**
     * @return the lowercase hex HMAC-SHA256 of body keyed with secretKey
     */
    public static String sign(String secretKey, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
