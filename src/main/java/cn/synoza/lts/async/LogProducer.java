/*
 * Sends logs asynchronously. send checks that the producer is open and that buildClient registered
 * a Client for the project, prices the logs with LogSizeCalculator, takes that many permits from
 * the memory semaphore and submits a PutLogsRequest to the thread pool. The task calls the client
 * and turns either the body or the LogException into a Result. It runs the callback on the pool
 * thread and gives back the permits and the item count in a finally block. Every sendLogs overload
 * funnels into send, with null for each field it omits, and close stops new sends before shutting
 * the pool down.
 */
package cn.synoza.lts.async;

import cn.synoza.lts.Client;
import cn.synoza.lts.async.errors.ProducerException;
import cn.synoza.lts.async.internals.LogSizeCalculator;
import cn.synoza.lts.common.LogItem;
import cn.synoza.lts.common.LogItems;
import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.request.PutLogsRequest;
import cn.synoza.lts.response.PutLogsResponseBody;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends logs on a pool of ioThreadCount threads through the Client built for their project. Each
 * send holds the memory that LogSizeCalculator prices it at until it completes, so at most
 * totalSizeInBytes is held; a send waits up to maxBlockMs for that memory.
 */
public class LogProducer implements Producer {

    /**
     * send reads the size limit and maxBlockMs from it each time, but the semaphore and the pool
     * are sized from it once, in the constructor.
     */
    private final ProducerConfig producerConfig;

    /**
     * Keyed by project. buildClient replaces any earlier client for the same project, and a send
     * keeps the client it found when it started.
     */
    private final Map<String, Client> clients = new ConcurrentHashMap<>();

    /**
     * One permit per byte. send takes the permits and release returns them, so the available
     * permits are the bytes not held by pending sends.
     */
    private final Semaphore memory;

    /**
     * Counts log items that were submitted but have not finished, not batches. send raises it
     * after the memory is held and release lowers it.
     */
    private final AtomicInteger batchCount = new AtomicInteger();

    private final ListeningExecutorService ioThreadPool;

    /**
     * volatile so that sends on other threads see close at once. A send that passes the check
     * while close runs is caught by the pool's rejection instead.
     */
    private volatile boolean closed;

    public LogProducer(ProducerConfig producerConfig) {
        this.producerConfig = producerConfig;
        // Example: the default 100 * 1024 * 1024 starts the semaphore with 104857600 permits.
        this.memory = new Semaphore(producerConfig.getTotalSizeInBytes());
        // The decorator makes submit return a ListenableFuture, which send hands back to the
        // caller.
        this.ioThreadPool = MoreExecutors.listeningDecorator(
                Executors.newFixedThreadPool(producerConfig.getIoThreadCount()));
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, LogItem logItem)
            throws InterruptedException, ProducerException {
        // A single item is wrapped in a one-element list. Null store fields and a null callback
        // leave those request fields unset, and nothing is called back.
        return send(logProject, logUnit, null, null, null, Collections.singletonList(logItem), null);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, List<LogItem> logItems)
            throws InterruptedException, ProducerException {
        return send(logProject, logUnit, null, null, null, logItems, null);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, String logStore, String logStoreNo,
            LogItem logItem) throws InterruptedException, ProducerException {
        return send(logProject, logUnit, logStore, logStoreNo, null, Collections.singletonList(logItem), null);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, String logStore, String logStoreNo,
            List<LogItem> logItems) throws InterruptedException, ProducerException {
        return send(logProject, logUnit, logStore, logStoreNo, null, logItems, null);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, String logStore, String logStoreNo,
            String logTopic, LogItem logItem) throws InterruptedException, ProducerException {
        return send(logProject, logUnit, logStore, logStoreNo, logTopic, Collections.singletonList(logItem), null);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, String logStore, String logStoreNo,
            String logTopic, List<LogItem> logItems) throws InterruptedException, ProducerException {
        return send(logProject, logUnit, logStore, logStoreNo, logTopic, logItems, null);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, LogItem logItem, Callback callback)
            throws InterruptedException, ProducerException {
        return send(logProject, logUnit, null, null, null, Collections.singletonList(logItem), callback);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, List<LogItem> logItems,
            Callback callback) throws InterruptedException, ProducerException {
        return send(logProject, logUnit, null, null, null, logItems, callback);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, String logStore, String logStoreNo,
            LogItem logItem, Callback callback) throws InterruptedException, ProducerException {
        return send(logProject, logUnit, logStore, logStoreNo, null, Collections.singletonList(logItem), callback);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, String logStore, String logStoreNo,
            List<LogItem> logItems, Callback callback) throws InterruptedException, ProducerException {
        return send(logProject, logUnit, logStore, logStoreNo, null, logItems, callback);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, String logStore, String logStoreNo,
            String logTopic, LogItem logItem, Callback callback) throws InterruptedException, ProducerException {
        return send(logProject, logUnit, logStore, logStoreNo, logTopic, Collections.singletonList(logItem), callback);
    }

    @Override
    public ListenableFuture<Result> sendLogs(String logProject, String logUnit, String logStore, String logStoreNo,
            String logTopic, List<LogItem> logItems, Callback callback)
            throws InterruptedException, ProducerException {
        return send(logProject, logUnit, logStore, logStoreNo, logTopic, logItems, callback);
    }

    private ListenableFuture<Result> send(String logProject, String logUnit, String logStore, String logStoreNo,
            String logTopic, List<LogItem> logItems, Callback callback)
            throws InterruptedException, ProducerException {
        if (closed) {
            throw new ProducerException("the producer is closed");
        }
        // A project without a client fails at once, before any memory is taken.
        Client client = clients.get(logProject);
        if (client == null) {
            throw new ProducerException("no client was built for project " + logProject);
        }
        int sizeInBytes = LogSizeCalculator.calculate(logItems);
        // A size above the whole budget could never be held, so it fails here instead of waiting
        // out maxBlockMs. Example: with a total of 1000, a 1500-byte list is refused immediately.
        if (sizeInBytes > producerConfig.getTotalSizeInBytes()) {
            throw new ProducerException("the logs take " + sizeInBytes + " bytes, more than totalSizeInBytes "
                    + producerConfig.getTotalSizeInBytes());
        }
        // tryAcquire takes all sizeInBytes permits or none, waiting at most maxBlockMs. On timeout
        // nothing is held, so nothing is released, and an interrupt during the wait ends in
        // InterruptedException.
        if (!memory.tryAcquire(sizeInBytes, producerConfig.getMaxBlockMs(), TimeUnit.MILLISECONDS)) {
            throw new ProducerException("failed to hold " + sizeInBytes + " bytes within maxBlockMs "
                    + producerConfig.getMaxBlockMs());
        }
        batchCount.addAndGet(logItems.size());

        LogItems items = new LogItems();
        items.add(logItems);
        PutLogsRequest request = new PutLogsRequest(logProject, logUnit, items);
        request.setLogStore(logStore);
        request.setLogStoreNo(logStoreNo);
        request.setLogTopic(logTopic);
        try {
            return ioThreadPool.submit(() -> {
                try {
                    Result result;
                    try {
                        // Client.call throws for any statusCode other than "800", so a body that
                        // reaches this line always has statusCode "800".
                        PutLogsResponseBody body = client.PutLogs(request).getBody();
                        result = new Result(true, body.getStatusCode(), body.getError(), body.getMessage());
                    } catch (LogException e) {
                        // Only LogException becomes a Result. statusCode then holds the HTTP code
                        // as text, "-1" when no answer came. Any other exception, including one
                        // thrown by the callback, fails the returned future instead.
                        result = new Result(false, String.valueOf(e.getHttpCode()), e.getErrorCode(), e.getMessage());
                    }
                    if (callback != null) {
                        callback.onCompletion(result);
                    }
                    return result;
                } finally {
                    // The finally block gives back the permits and the count whether the call
                    // succeeded, failed or the callback threw. logItems.size() is read again here,
                    // so it matches the amount added only while the list keeps its size.
                    release(sizeInBytes, logItems.size());
                }
            });
        } catch (RejectedExecutionException e) {
            // The pool refuses work once close has shut it down, so the permits and count taken
            // above are given back before throwing.
            release(sizeInBytes, logItems.size());
            throw new ProducerException("the producer is closed");
        }
    }

    private void release(int sizeInBytes, int logCount) {
        // Lowers by the same amount send added, so the count returns to its previous value when
        // the send ends.
        batchCount.addAndGet(-logCount);
        memory.release(sizeInBytes);
    }

    @Override
    public void close() throws InterruptedException, ProducerException {
        // Long.MAX_VALUE makes awaitTermination wait until every submitted send has finished.
        close(Long.MAX_VALUE);
    }

    /**
     * Refuses new sends and waits up to timeoutMs for the pending ones, then stops the pool.
     */
    @Override
    public void close(long timeoutMs) throws InterruptedException, ProducerException {
        // closed is set before shutdown so new sends fail early. Tasks already submitted still
        // run, because shutdown lets queued tasks finish.
        closed = true;
        ioThreadPool.shutdown();
        if (!ioThreadPool.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS)) {
            // On timeout, shutdownNow interrupts running sends and keeps queued ones from
            // starting, and then the exception reports the timeout.
            ioThreadPool.shutdownNow();
            throw new ProducerException("pending sends did not finish within " + timeoutMs + " ms");
        }
    }

    @Override
    public ProducerConfig getProducerConfig() {
        return producerConfig;
    }

    @Override
    public int getBatchCount() {
        return batchCount.get();
    }

    @Override
    public int availableMemoryInBytes() {
        // With nothing pending, this equals the totalSizeInBytes read at construction.
        return memory.availablePermits();
    }

    @Override
    public void buildClient(String project, String endPoint, String accessKeyId, String accessKeySecret) {
        // Building a Client exchanges the keys for a token right away, so this call does network
        // I/O and throws if the keys are refused.
        clients.put(project, new Client(endPoint, accessKeyId, accessKeySecret));
    }

    @Override
    public void removeClient(String project) {
        // Sends already submitted keep the client they captured. Later sends for this project fail
        // until buildClient runs again.
        clients.remove(project);
    }
}
