/*
 * Submits 1000 sends from a two-thread pool into one LogProducer, shuts the pool down, waits for
 * every task and then closes the producer. Each task generates its own item and calls sendLogs
 * with a new callback, catching and logging its own errors so one failure does not affect the
 * other tasks. Both pool threads share the producer, and buildClient runs once before any task is
 * submitted. Order matters: close runs only after awaitTermination returns, so no task can call
 * sendLogs on a closed producer.
 */
package cn.synoza.lts.example;

import cn.synoza.lts.async.Callback;
import cn.synoza.lts.async.LogProducer;
import cn.synoza.lts.async.Producer;
import cn.synoza.lts.async.ProducerConfig;
import cn.synoza.lts.async.errors.ProducerException;
import cn.synoza.lts.common.LogItem;
import cn.synoza.lts.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamplePutLogsCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(SamplePutLogsCallback.class);
    /**
     * Two threads, held in a static field; the pool is shut down in main.
     */
    private static final ExecutorService EXECUTOR_SERVICE  = Executors.newFixedThreadPool(2);
    public static void main(String[] args) throws Exception {
        //请填写您的Access Key, Secret Key, endpoint
        //日志单元Code
        String accessKey = "your accessKey";
        String secretKey = "your secretKey";
        String logProject = "log project Code";
        String logUnit = "log unit Code";
        String endpoint = "endpoint";

        Producer producer = new LogProducer(new ProducerConfig());

        //说明：建议每个线程处理一个日志项目，
        // producer.buildClient()只需要调用一次
        producer.buildClient(logProject, endpoint, accessKey, secretKey);
        int task = 1000;
        for (int i = 0; i < task; i++) {
            // The captured locals are effectively final, which the anonymous Runnable requires.
            EXECUTOR_SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    LogItem logItem = Utils.generateLogItem(1);
                    try {
                        //客户端异步send接口将日志输入到共享队列，供producer client异步发送
                        producer.sendLogs(logProject, logUnit, logItem, CustomCallback());
                    } catch (InterruptedException e) {
                        LOGGER.warn("线程在发送日志时被中断。");
                    } catch (Exception e) {
                        LOGGER.error("发送日志失败，日志项: {}", logItem, e);
                    }
                }
            });
        }
        // 关闭线程池，等待1000个任务都调用完sendLogs
        EXECUTOR_SERVICE.shutdown();
        // Long.MAX_VALUE milliseconds makes the wait effectively unbounded.
        EXECUTOR_SERVICE.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);

        // close waits for the sends that the pool handed to the producer.
        try {
            //关闭生产者，producer无法继续使用
            producer.close();
        } catch (InterruptedException e) {
            LOGGER.warn("关闭生产者时线程被中断");
        } catch (ProducerException e) {
            LOGGER.info("关闭生产者失败: ", e);
        }
    }

    //自定义callback对发送的消息进行回调，可根据errorcode，errormessage以及occurFail是否发送失败，若发送失败是否将重试进行业务处理
    private static Callback CustomCallback(){
        // Logs the message and code of every result, whether it succeeded or failed.
        return result -> {
            if(result.isSuccessful()) {
                LOGGER.info("response:  {} , {}", result.getErrorMessage(), result.getErrorCode());
            }else {
                LOGGER.info("response:  {} , {}", result.getErrorMessage(), result.getErrorCode());
            }
        };
    }
}
