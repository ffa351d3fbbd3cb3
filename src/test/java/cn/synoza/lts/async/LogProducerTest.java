/*
 * Tests the asynchronous producer against one in-process LogServiceStub that is shared by the
 * whole class and holds two key pairs. Each test builds a producer from its own config with a
 * client for "project", sends logs, and closes the producer to finish its work. Tests that count
 * rows write to their own log unit so that they cannot see each other's rows in the shared stub,
 * and then read the rows back through a synchronous Client. Other tests check memory and batch
 * accounting while a send is held, the routing fields, and the cases where a send is refused.
 */
package cn.synoza.lts.async;

import cn.synoza.lts.Client;
import cn.synoza.lts.async.errors.ProducerException;
import cn.synoza.lts.common.LogGroupData;
import cn.synoza.lts.request.PullLogsRequest;
import cn.synoza.lts.util.Utils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.LogServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LogProducerTest {

    private static LogServiceStub stub;
    private static String endpoint;

    @BeforeClass
    public static void startStub() throws Exception {
        Map<String, String> secretKeys = new HashMap<>();
        secretKeys.put("ak", "sk");
        secretKeys.put("ak2", "sk2");
        // Port 0 lets the system pick a free port, which getPort then reports. The token lifetime
        // of 3,600,000 ms outlasts the run, so no token expires mid-test. The ak2/sk2 pair serves
        // the two-project test.
        stub = new LogServiceStub(0, 3600 * 1000L, secretKeys);
        endpoint = "http://127.0.0.1:" + stub.getPort();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /**
     * Only "project" gets a client here, so any other project name is expected to be refused until
     * buildClient is called for it.
     */
    private static Producer producer(ProducerConfig config) {
        Producer producer = new LogProducer(config);
        producer.buildClient("project", endpoint, "ak", "sk");
        return producer;
    }

    private static List<LogGroupData> rows(String logUnit) throws Exception {
        // Cursor 0 with no end cursor covers every row of the unit, because the stub's incIds are
        // all positive. The count of 10000 is far above the 100 rows any test writes.
        return new Client(endpoint, "ak", "sk").PullLogs(new PullLogsRequest(logUnit, 0L, null, 10000)).getRows();
    }

    @Test
    public void sendWithCallbackDeliversEveryLog() throws Exception {
        Producer producer = producer(new ProducerConfig());
        List<Result> results = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // The callbacks are expected to come from producer threads, so additions to the
            // ArrayList are synchronized on it.
            producer.sendLogs("project", "callback-unit", Utils.generateLogItem(1), result -> {
                synchronized (results) {
                    results.add(result);
                }
            });
        }
        // Close is expected to flush and wait for every batch and callback, so the checks that
        // follow need no waiting. "800" is the stub's success status.
        producer.close();
        assertEquals(100, results.size());
        assertTrue(results.stream().allMatch(result -> result.isSuccessful() && "800".equals(result.getStatusCode())));
        assertEquals(100, rows("callback-unit").size());
    }

    @Test
    public void sendFromSeveralThreads() throws Exception {
        Producer producer = producer(new ProducerConfig());
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<?>> tasks = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // Two threads call sendLogs at the same time; task.get below rethrows any exception a
            // send threw, so a failed send fails the test.
            tasks.add(pool.submit(() -> producer.sendLogs("project", "threads-unit", Utils.generateLogItem(1))));
        }
        for (Future<?> task : tasks) {
            task.get();
        }
        pool.shutdown();
        producer.close();
        assertEquals(100, rows("threads-unit").size());
    }

    @Test
    public void sendThroughFuturesForTwoProjectsWithTheirOwnKeys() throws Exception {
        Producer producer = producer(new ProducerConfig());
        // The stub ties each token to its access key, so rows reach future-unit2 only if sends for
        // project2 are signed with ak2/sk2. Each send is expected to become one row: 50 sends give
        // 50 rows, though each item comes from generateLogItem(5).
        producer.buildClient("project2", endpoint, "ak2", "sk2");
        ExecutorFuture executorFuture = new ExecutorFuture(producer, 4);
        for (int i = 0; i < 50; i++) {
            executorFuture.executeTask("project", "future-unit", Utils.generateLogItem(5));
            executorFuture.executeTask("project2", "future-unit2", Utils.generateLogItem(5));
        }
        producer.close();
        executorFuture.shutdown();
        assertEquals(50, rows("future-unit").size());
        assertEquals(50, rows("future-unit2").size());
    }

    @Test
    public void routingFieldsReachTheRows() throws Exception {
        Producer producer = producer(new ProducerConfig());
        // The stub copies logStore, logStoreNo and logTopic from the request into each row's
        // string indices, next to the item's own content keys such as key0.
        assertTrue(producer.sendLogs("project", "routing-unit", "store", "7", "topic", Utils.generateLogItem(1))
                .get().isSuccessful());
        Map<String, String> indices = rows("routing-unit").get(0).getStringIndices();
        assertEquals("store", indices.get("logStore"));
        assertEquals("7", indices.get("logStoreNo"));
        assertEquals("topic", indices.get("logTopic"));
        assertEquals("value0", indices.get("key0"));
        producer.close();
    }

    @Test
    public void pendingSendsHoldMemoryAndCountUntilTheyComplete() throws Exception {
        ProducerConfig config = new ProducerConfig();
        config.setTotalSizeInBytes(200);
        config.setMaxBlockMs(100);
        Producer producer = producer(config);
        CountDownLatch release = new CountDownLatch(1);
        // The callback blocks until the latch is released, which keeps this send in flight and its
        // memory and batch count held.
        Future<Result> pending = producer.sendLogs("project", "pending-unit", Utils.generateLogItem(1), result -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(1, producer.getBatchCount());
        assertTrue(producer.availableMemoryInBytes() < 200);
        try {
            // The 200-byte pool no longer has room for a second log, and after waiting 100 ms the
            // send is expected to throw instead of blocking on.
            producer.sendLogs("project", "pending-unit", Utils.generateLogItem(1));
            fail("memory cannot be held within maxBlockMs");
        } catch (ProducerException expected) {
        }
        release.countDown();
        assertTrue(pending.get().isSuccessful());
        // Once the pending future completes, the batch count is expected back at 0 and all 200
        // bytes free again.
        assertEquals(0, producer.getBatchCount());
        assertEquals(200, producer.availableMemoryInBytes());
        producer.close();
    }

    @Test
    public void refusedSendCompletesWithAFailedResult() throws Exception {
        Producer producer = producer(new ProducerConfig());
        // The one-element array lets the lambda store the result it receives, since a captured
        // local must be effectively final.
        Result[] called = new Result[1];
        // The stub refuses a blank log unit with InvalidParameter. The future is expected to
        // complete with a failed Result rather than throw, and the callback to get that same
        // object.
        Result result = producer.sendLogs("project", "", Utils.generateLogItem(1), r -> called[0] = r).get();
        assertFalse(result.isSuccessful());
        assertEquals("InvalidParameter", result.getErrorCode());
        assertSame(result, called[0]);
        producer.close(1000);
    }

    private static void assertRefused(Producer producer, String project) throws InterruptedException {
        try {
            producer.sendLogs(project, "unit", Utils.generateLogItem(1));
            // fail() runs only if the send returned. Exceptions other than ProducerException are
            // not caught and fail the test as well.
            fail();
        } catch (ProducerException expected) {
        }
    }

    @Test
    public void sendIsRefusedWithoutAClientForATooLargeLogAndAfterClose() throws Exception {
        ProducerConfig config = new ProducerConfig();
        config.setTotalSizeInBytes(50);
        Producer producer = producer(config);
        // Refused for three reasons in turn: no client, a 50-byte pool too small for one log, and
        // a client that was removed.
        assertRefused(producer, "unknown");
        assertRefused(producer, "project");
        producer.buildClient("removed", endpoint, "ak", "sk");
        producer.removeClient("removed");
        assertRefused(producer, "removed");
        // The limit is raised on the producer's config before close, so the last refusal is not
        // down to the 50-byte pool alone.
        producer.getProducerConfig().setTotalSizeInBytes(1000);
        producer.close();
        assertRefused(producer, "project");
    }
}
