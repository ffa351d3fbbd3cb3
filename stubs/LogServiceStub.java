/*
 * Stand-in for the log service and its token endpoint, which cannot be had here: a small in-memory
 * server for the tests and for running the examples. It checks keys, signatures and tokens, keeps
 * the rows that are put per log unit, and answers cursor and pull calls from them.
 *
 * Start: LogServiceStub PORT ACCESS_KEY SECRET_KEY [TOKEN_TTL_MS [ACCESS_KEY SECRET_KEY]...]
 */
package stubs;

import cn.synoza.lts.common.LogGroupData;
import cn.synoza.lts.util.ctapi.CTHttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LogServiceStub {

    private final HttpServer server;

    /** secret key by access key */
    private final Map<String, String> secretKeys;

    private final long tokenTtlMs;

    /** access key and expiry time (epoch ms) by token */
    private final Map<String, Object[]> tokens = new HashMap<>();

    private final Map<String, List<LogGroupData>> rowsByUnit = new HashMap<>();

    private long lastIncId;

    public LogServiceStub(int port, long tokenTtlMs, Map<String, String> secretKeys) throws IOException {
        this.secretKeys = secretKeys;
        this.tokenTtlMs = tokenTtlMs;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> secretKeys = new HashMap<>();
        secretKeys.put(args[1], args[2]);
        for (int i = 4; i + 1 < args.length; i += 2) {
            secretKeys.put(args[i], args[i + 1]);
        }
        long tokenTtlMs = args.length > 3 ? Long.parseLong(args[3]) : 3600 * 1000L;
        LogServiceStub stub = new LogServiceStub(Integer.parseInt(args[0]), tokenTtlMs, secretKeys);
        System.out.println("log service stand-in on http://127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = CTHttpClient.read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String accessKey = exchange.getRequestHeaders().getFirst("X-Access-Key");
        String secretKey = accessKey == null ? null : secretKeys.get(accessKey);
        boolean signed = secretKey != null
                && CTHttpClient.sign(secretKey, body).equals(exchange.getRequestHeaders().getFirst("X-Signature"));
        JSONObject request = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        int httpCode = 200;
        long now = System.currentTimeMillis();
        try {
            if (path.equals("/v1/token")) {
                if (!signed) {
                    fail(answer, "Unauthorized", "unknown access key or bad signature");
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, new Object[]{accessKey, now + tokenTtlMs});
                    JSONObject returnObj = new JSONObject();
                    returnObj.put("token", token);
                    returnObj.put("expireTime", String.valueOf(now + tokenTtlMs));
                    answer.put("returnObj", returnObj);
                }
            } else {
                Object[] token = tokens.get(exchange.getRequestHeaders().getFirst("X-Token"));
                if (!signed || token == null || !token[0].equals(accessKey) || now > (Long) token[1]) {
                    httpCode = 401;
                    fail(answer, "Unauthorized", "wrong key, signature or token");
                } else if (path.equals("/v1/logs/put")) {
                    put(request);
                } else if (path.equals("/v1/logs/cursor")) {
                    answer.put("cursor", cursor(request));
                } else if (path.equals("/v1/logs/pull")) {
                    answer.put("rows", pull(request));
                } else {
                    httpCode = 404;
                    fail(answer, "NotFound", "no such call: " + path);
                }
            }
        } catch (IllegalArgumentException e) {
            httpCode = 400;
            fail(answer, "InvalidParameter", e.getMessage());
        }
        if (!answer.containsKey("statusCode")) {
            answer.put("statusCode", "800");
            answer.put("message", "success");
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void fail(JSONObject answer, String error, String message) {
        answer.put("statusCode", "900");
        answer.put("error", error);
        answer.put("message", message);
    }

    /**
     * Each item becomes a row whose incId is the receipt time in ms shifted left 22 bits, plus one
     * for each further row in the same ms.
     */
    private void put(JSONObject request) {
        String logUnit = request.getString("logUnit");
        JSONObject logItems = request.getJSONObject("logItems");
        JSONArray items = logItems == null ? null : logItems.getJSONArray("log_items");
        if (logUnit == null || logUnit.trim().isEmpty() || items == null || items.isEmpty()) {
            throw new IllegalArgumentException("logUnit and logItems are required");
        }
        List<LogGroupData> rows = rowsByUnit.computeIfAbsent(logUnit, unit -> new ArrayList<>());
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            Map<String, String> stringIndices = new HashMap<>();
            Map<String, Double> floatIndices = new HashMap<>();
            index(item.getJSONArray("content"), stringIndices, floatIndices);
            index(item.getJSONArray("labels"), stringIndices, floatIndices);
            for (String field : new String[]{"logStore", "logStoreNo", "logTopic"}) {
                if (request.getString(field) != null) {
                    stringIndices.put(field, request.getString(field));
                }
            }
            lastIncId = Math.max(System.currentTimeMillis() << 22, lastIncId + 1);
            rows.add(new LogGroupData(item.getString("origin_msg"), lastIncId, stringIndices, floatIndices));
        }
    }

    private static void index(JSONArray entries, Map<String, String> stringIndices, Map<String, Double> floatIndices) {
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            Object value = entry.get("value");
            if (value instanceof Number) {
                floatIndices.put(entry.getString("key"), ((Number) value).doubleValue());
            } else if (value instanceof String || value instanceof Boolean) {
                stringIndices.put(entry.getString("key"), String.valueOf(value));
            }
        }
    }

    private List<LogGroupData> rows(String logUnit) {
        return rowsByUnit.getOrDefault(logUnit, Collections.emptyList());
    }

    private long cursor(JSONObject request) {
        List<LogGroupData> rows = rows(request.getString("logUnit"));
        String from = request.getString("from");
        if ("begin".equals(from)) {
            return rows.isEmpty() ? 0 : rows.get(0).getIncId();
        } else if ("end".equals(from)) {
            return rows.isEmpty() ? 0 : rows.get(rows.size() - 1).getIncId() + 1;
        }
        throw new IllegalArgumentException("from must be begin or end: " + from);
    }

    private List<LogGroupData> pull(JSONObject request) {
        Long cursor = request.getLong("cursor");
        Long endCursor = request.getLong("endCursor");
        int count = request.getIntValue("count");
        if (cursor == null || count < 1) {
            throw new IllegalArgumentException("cursor is required and count must be at least 1");
        }
        List<LogGroupData> pulled = new ArrayList<>();
        for (LogGroupData row : rows(request.getString("logUnit"))) {
            if (pulled.size() < count && row.getIncId() >= cursor && (endCursor == null || row.getIncId() < endCursor)) {
                pulled.add(row);
            }
        }
        return pulled;
    }
}
