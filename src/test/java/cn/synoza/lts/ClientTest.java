/*
 * Exercises Client end to end over HTTP. A shared LogServiceStub on a free port serves most tests,
 * and each test uses its own log unit so rows from other tests don't mix in. Two tests start their
 * own server to control the token answer or its lifetime. The tests cover puts, cursors and pulls,
 * the mapping of typed content and labels onto string and float indices, refused keys, retries on
 * an empty token answer, a new token after expiry, and parameter errors that end in LogException.
 */
package cn.synoza.lts;

import cn.synoza.lts.common.LogGroupData;
import cn.synoza.lts.common.LogItem;
import cn.synoza.lts.common.LogItems;
import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.request.GetCursorRequest;
import cn.synoza.lts.request.PullLogsRequest;
import cn.synoza.lts.response.PutLogsResponseBody;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.LogServiceStub;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ClientTest {

    private static LogServiceStub stub;
    private static String endpoint;

    @BeforeClass
    public static void startStub() throws Exception {
        // Port 0 lets the system pick a free port, read back with getPort. The map holds the only
        // accepted key pair, and the one-hour lifetime keeps the token valid for the whole run.
        stub = new LogServiceStub(0, 3600 * 1000L, Collections.singletonMap("ak", "sk"));
        endpoint = "http://127.0.0.1:" + stub.getPort();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    private static LogItems items(String message) {
        LogItem logItem = new LogItem(System.currentTimeMillis());
        logItem.setOrigin_msg(message);
        logItem.PushBackContent("level", "info");
        // Content of several types: the pull test expects the boolean as the string "true", the
        // long 12 as the float 12.0, and the label 0.5 among the float indices.
        logItem.PushBackContent("ok", true);
        logItem.PushBackContent("cost", 12L);
        logItem.PushBackLabel("ratio", 0.5);
        LogItems logItems = new LogItems();
        logItems.add(logItem);
        return logItems;
    }

    private static List<LogGroupData> pull(Client client, String logUnit, long cursor, Long endCursor) throws LogException {
        return client.PullLogs(new PullLogsRequest(logUnit, cursor, endCursor, 100)).getRows();
    }

    @Test
    public void putLogsSucceeds() throws Exception {
        PutLogsResponseBody body = new Client(endpoint, "ak", "sk").PutLogs("project", "put-unit", items("m")).getBody();
        assertEquals("800", body.getStatusCode());
    }

    @Test
    public void cursorsFromBeginAndEndBoundTheRows() throws Exception {
        Client client = new Client(endpoint, "ak", "sk");
        client.PutLogs("project", "cursor-unit", items("first"));
        client.PutLogs("project", "cursor-unit", items("second"));
        // begin is the first row's incId, and end is one past the last row's. Example: with rows b
        // and b+1, begin is b and end is b+2, so [begin, end) holds both rows and pulling from end
        // returns none.
        long begin = client.GetCursor(new GetCursorRequest("cursor-unit", "begin")).GetCursor();
        long end = client.GetCursor(new GetCursorRequest("cursor-unit", "end")).GetCursor();
        List<LogGroupData> rows = pull(client, "cursor-unit", begin, end);
        assertEquals(2, rows.size());
        assertEquals(begin, (long) rows.get(0).getIncId());
        assertEquals(end, rows.get(1).getIncId() + 1);
        assertTrue(pull(client, "cursor-unit", end, null).isEmpty());
    }

    @Test
    public void pullReturnsRowsWithIndicesAndACursorFromATimePullsWhatCameAfter() throws Exception {
        Client client = new Client(endpoint, "ak", "sk");
        client.PutLogs("project", "pull-unit", items("before"));
        // The pause keeps the first put strictly before the millisecond the cursor is taken from.
        Thread.sleep(5);
        // A cursor made from a time: milliseconds shifted left 22 bits, so one millisecond spans
        // 4194304 ids. The test expects only rows put after this instant to have incId at or above
        // it.
        long cursor = System.currentTimeMillis() << 22;
        client.PutLogs("project", "pull-unit", items("after"));

        // Starting at 0 returns both rows, since the test expects every incId to be at least 0.
        assertEquals(2, pull(client, "pull-unit", 0, null).size());
        List<LogGroupData> rows = pull(client, "pull-unit", cursor, null);
        assertEquals(1, rows.size());
        LogGroupData row = rows.get(0);
        assertEquals("after", row.getMessage());
        assertTrue(row.getIncId() >= cursor);
        assertEquals("info", row.getStringIndices().get("level"));
        assertEquals("true", row.getStringIndices().get("ok"));
        assertEquals(12.0, row.getFloatIndices().get("cost"), 0);
        assertEquals(0.5, row.getFloatIndices().get("ratio"), 0);
    }

    @Test
    public void wrongSecretKeyIsRefusedByTheTokenEndpoint() {
        try {
            // The stub accepts only "sk" for "ak", so the token exchange in the constructor is
            // refused.
            new Client(endpoint, "ak", "wrong");
            fail();
        } catch (RuntimeException e) {
            // The constructor is expected to wrap the token endpoint's LogException in a
            // RuntimeException carrying errorCode "900".
            assertEquals("900", ((LogException) e.getCause()).getErrorCode());
        }
    }

    @Test
    public void tokenAnswerWithoutDataIsAskedThreeTimesThenRefused() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger asked = new AtomicInteger();
        server.createContext("/v1/token", exchange -> {
            asked.incrementAndGet();
            // Status 200 with length -1 sends no body, so the client gets no JSON data from the
            // token endpoint.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            new Client("http://127.0.0.1:" + server.getAddress().getPort(), "ak", "sk");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof LogException);
            // The client is expected to ask exactly three times before the constructor gives up.
            assertEquals(3, asked.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void callAfterTheTokenExpiredGetsANewToken() throws Exception {
        LogServiceStub shortLived = new LogServiceStub(0, 200, Collections.singletonMap("ak", "sk"));
        try {
            Client client = new Client("http://127.0.0.1:" + shortLived.getPort(), "ak", "sk");
            // Sleeping past the 200 ms lifetime means the put can only get statusCode "800" if it
            // carries a token obtained after construction.
            Thread.sleep(300);
            assertEquals("800", client.PutLogs("project", "unit", items("m")).getBody().getStatusCode());
        } finally {
            shortLived.stop();
        }
    }

    private static void assertInvalidParameter(LogException e) {
        assertEquals(400, e.getHttpCode());
        assertEquals("InvalidParameter", e.getErrorCode());
    }

    @Test
    public void badParametersEndInLogException() throws Exception {
        Client client = new Client(endpoint, "ak", "sk");
        try {
            // from must be "begin" or "end", so "middle" is expected to come back as HTTP 400
            // InvalidParameter.
            client.GetCursor(new GetCursorRequest("unit", "middle"));
            fail();
        } catch (LogException e) {
            assertInvalidParameter(e);
        }
        try {
            // A count of 0 is expected to be refused in the same way.
            client.PullLogs(new PullLogsRequest("unit", 0L, null, 0));
            fail();
        } catch (LogException e) {
            assertInvalidParameter(e);
        }
        try {
            // An empty LogItems is expected to be refused in the same way.
            client.PutLogs("project", "unit", new LogItems());
            fail();
        } catch (LogException e) {
            assertInvalidParameter(e);
        }
    }
}
