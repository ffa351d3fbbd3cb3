/*
 * Answer of GetCursor, filled from the JSON cursor field through setCursor.
 */
package cn.synoza.lts.response;

public class GetCursorResponse {

    private Long cursor;

    public Long GetCursor() {
        return cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }
}
