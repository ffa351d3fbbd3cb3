package cn.synoza.lts.async;

import cn.synoza.lts.async.errors.ProducerException;
import cn.synoza.lts.common.LogItem;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Asynchronous log sender. Every sendLogs overload returns a ListenableFuture<Result> that
 * completes when the send finishes. The overloads differ only in which routing fields they take
 * (project and unit, then store and store number, then topic) and in whether a Callback is also
 * invoked on completion. Single-item and list variants exist for each combination. Any overload
 * may throw InterruptedException or ProducerException before a future is returned, so callers must
 * handle both paths. ExecutorFuture uses only the two shortest overloads. buildClient and
 * removeClient are keyed by project, so a send finds the client built for its logProject.
 * getBatchCount and availableMemoryInBytes are for monitoring whether logs are piling up in memory.
 */
public interface Producer {
	
    /**
     * Asynchronously send a log to log service. The result of the send will be provided by the Future.
     *
     * @param logProject Log service project 
     * @param logUnit Log service unit
     * @param logItem log will be send to Log service
     * */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,LogItem logItem) throws InterruptedException,ProducerException;
    
    /**
     * @param logProject Log service project
     * @param logUnit Log service unit
     * @param logItems logs
     * */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,List<LogItem> logItems) throws InterruptedException,ProducerException;
        
    /**
     * Send a log to log service
     * 
     * @param logProject Log service project
     * @param logUnit Log service unit
     * @param logStore Log Store 
     * @param logStoreNo Log unique Number
     * @param logItem log
     * */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,String logStore,String logStoreNo,LogItem logItem)
            throws InterruptedException,ProducerException;
    
    /**
     * List form of the store and store-number overload. It takes the same routing fields as the
     * single-item version above it.
     */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,String logStore, String logStoreNo,List<LogItem> logItems)
            throws InterruptedException,ProducerException;
    
    /**
     * Send a log to log service
     *
     * @param logProject Log service project
     * @param logUnit Log service unit
     * @param logStore Log Store
     * @param logStoreNo Log unique Number
     * @param logTopic Log topic
     * @param logItem log
     * */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,String logStore,String logStoreNo,String logTopic, LogItem logItem)
            throws InterruptedException,ProducerException;

    /**
     * @param logProject Log service project
     * @param logUnit Log service unit
     * @param logStore Log Store
     * @param logStoreNo Log unique Number
     * @param logTopic Log topic
     * @param logItems logs
     * */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,String logStore,String logStoreNo,String logTopic, List<LogItem> logItems)
            throws InterruptedException,ProducerException;
    
    /**
     * Asynchronously send a log and invoke the callback on completion.
     */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,LogItem logItem, Callback callback) throws InterruptedException,ProducerException;

    /**
     * @param logProject Log service project
     * @param logUnit Log service unit
     * @param logItems logs
     * */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,List<LogItem> logItems, Callback callback) throws InterruptedException,ProducerException;

    /**
     * Asynchronously send a log and invoke the callback on completion.
     */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,String logStore, String logStoreNo,LogItem logItem, Callback callback)
            throws InterruptedException,ProducerException;

    /**
     * @param logProject Log service project
     * @param logUnit Log service unit
     * @param logStore Log Store
     * @param logStoreNo Log unique Number
     * @param logItems logs
     * */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,String logStore, String logStoreNo,List<LogItem> logItems, Callback callback)
            throws InterruptedException,ProducerException;


    /**
     * Asynchronously send a log and invoke the callback on completion.
     */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,String logStore, String logStoreNo,String logTopic, LogItem logItem, Callback callback)
            throws InterruptedException,ProducerException;

    /**
     * @param logProject Log service project
     * @param logUnit Log service unit
     * @param logStore Log Store
     * @param logStoreNo Log unique Number
     * @param logTopic Log topic
     * @param logItems logs
     * */
    ListenableFuture<Result> sendLogs(String logProject,String logUnit,String logStore, String logStoreNo,String logTopic, List<LogItem> logItems, Callback callback)
            throws InterruptedException,ProducerException;

	
	/**
    * Close this producer.
    */
    void close() throws InterruptedException,ProducerException;

    /**
     * Close this producer, waiting up to <code>timeoutMs</code>.
     */
    void close(long timeoutMs) throws InterruptedException,ProducerException;
	
    /**
     * Get the configs for log producer
     * @return ProducerConfig
     * */
    ProducerConfig getProducerConfig();

    /**
     * To check how much logs in the memory,so you can find out if producer work well
     * @return total logs in the memory
     */
    public int getBatchCount();
    
    /**
     * To check how much memory available
     * @return total free memory size in bytes
     * */
    public int availableMemoryInBytes();

    /**
     * add project client
     * @param project Log service project
     * @param endPoint  service endPoint
     * @param accessKeyId account id
     * @param accessKeySecret key
     */
    void buildClient(String project, String endPoint, String accessKeyId,String accessKeySecret);

    /**
     * remove project client
     * @param project Log service project
     */
    void removeClient(String project);

}
