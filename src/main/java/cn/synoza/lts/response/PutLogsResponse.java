/*
 * Wraps the mapped put answer; Client builds one only after statusCode "800".
 */
package cn.synoza.lts.response;

public class PutLogsResponse {

    private final PutLogsResponseBody body;

    public PutLogsResponse(PutLogsResponseBody body) {
        this.body = body;
    }

    public PutLogsResponseBody getBody() {
        return body;
    }
}
