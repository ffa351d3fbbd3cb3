/*
 * Wraps a Producer with a fixed thread pool so that results of asynchronous sends get reported.
 * Each executeTask call passes the items to the producer's matching sendLogs overload, then
 * attaches a callback to the returned future. On success the callback prints the Result's status
 * code, error message and error code to stdout; on failure it prints the throwable to stderr. The
 * pool runs only these print callbacks, not the send itself. If sendLogs throws before a future
 * exists, the exception reaches the caller and no callback is attached. Call shutdown when
 * finished so the pool's threads stop.
 */
package cn.synoza.lts.async;

import cn.synoza.lts.async.errors.ProducerException;
import cn.synoza.lts.common.LogItem;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ExecutorFuture {

    private final ExecutorService executorService;
    private final Producer producer;

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public Producer getProducer() {
        return producer;
    }

    /**
     * input your producer and the thread number, we will create the thread pool
     * @param producer producer
     * @param threadNum thread number
     */
    public ExecutorFuture(Producer producer, int threadNum) {
        // Executors.newFixedThreadPool rejects a threadNum of zero or less with
        // IllegalArgumentException, so the constructor fails before the producer is stored.
        executorService = Executors.newFixedThreadPool(threadNum);
        this.producer = producer;
    }

    public void executeTask(final String logProject, final String logUnit,final LogItem logItem)
            throws ProducerException,InterruptedException {
        ListenableFuture<Result> future = sendTask(logProject,logUnit,logItem);
        registerCallback(future);
    }

    public void executeTask(final String logProject, final String logUnit, final List<LogItem> logItems)
            throws ProducerException,InterruptedException{
        ListenableFuture<Result> future = sendTask(logProject,logUnit,logItems);
        registerCallback(future);
    }


    private ListenableFuture<Result> sendTask(String logProject,String logUnit,LogItem logItem)
            throws ProducerException,InterruptedException {
        return producer.sendLogs(logProject,logUnit,logItem);
    }

    private ListenableFuture<Result> sendTask(String logProject,String logUnit,List<LogItem> logItems)
            throws ProducerException,InterruptedException{
       return producer.sendLogs(logProject,logUnit,logItems);
    }

    /**
     * The callbacks run on this pool, so a future that completes after shutdown has no thread left
     * to run its print.
     */
    private void registerCallback(ListenableFuture<Result> future) {
        Futures.addCallback(future, new FutureCallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                System.out.println("response statusCode: " + result.getStatusCode() + " ,message:"
                                + result.getErrorMessage() + " ,errorCode:" + result.getErrorCode());
            }

            public void onFailure(Throwable t) {
                System.err.println("response : " + t);
            }
        }, executorService);
    }

    public void shutdown() {
        executorService.shutdown();
        try {
            // This gives queued and running callbacks up to 5000 ms to finish, then shutdownNow
            // discards whatever is still queued and interrupts running callbacks.
            if (!executorService.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait also forces shutdownNow, so the pool never outlives
            // this call waiting on callbacks.
            executorService.shutdownNow();
        }

    }

}
