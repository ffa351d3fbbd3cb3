/*
 * Sends to two log projects through one LogProducer, with a client built for each project before
 * any send. An ExecutorFuture with four threads gets 2000 tasks, alternating between the two
 * projects, each carrying an item made by generateLogItem(5). After a fixed ten-second sleep the
 * producer is closed, and only then is the executor shut down.
 */
package cn.synoza.lts.example;

import cn.synoza.lts.async.ExecutorFuture;
import cn.synoza.lts.async.LogProducer;
import cn.synoza.lts.async.Producer;
import cn.synoza.lts.async.ProducerConfig;
import cn.synoza.lts.async.errors.ProducerException;
import cn.synoza.lts.util.Utils;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamplePutLogsFuture {
    private static final Logger LOGGER = LoggerFactory.getLogger(SamplePutLogsFuture.class);
    public static void main(String[] args) throws ProducerException,InterruptedException, ExecutionException {
        //请填写您的Access Key, Secret Key, endpoint
        //日志单元Code
        String accessKey = "your accessKey";
        String secretKey = "your secretKey";
        String logProject = "log project Code";
        String logUnit = "log unit Code";
        String endpoint = "endpoint";

        String accessKey2 = "your accessKey";
        String secretKey2 = "your secretKey";
        String logProject2 = "log project Code";
        String logUnit2 = "log unit Code";

        // 创建 LogProducer 实例
        Producer producer = new LogProducer(new ProducerConfig());

        //说明：建议每个线程处理一个日志项目，
        // producer.buildClient()只需要调用一次
        producer.buildClient(logProject, endpoint, accessKey, secretKey);
        // The second call passes the second key pair, so the two projects are set up with separate
        // credentials.
        producer.buildClient(logProject2, endpoint, accessKey2, secretKey2);
        int threadNum = 4;
        ExecutorFuture executorFuture = new ExecutorFuture(producer, threadNum);
        for (int i = 0; i < 1000; i++) {
            executorFuture.executeTask(logProject, logUnit, Utils.generateLogItem(5));
            executorFuture.executeTask(logProject2, logUnit2, Utils.generateLogItem(5));
        }
        //阻塞10s，等待消息发送成功
        Thread.sleep(10000);

        try {
            //关闭生产者，producer无法继续使用
            producer.close();
        } catch (InterruptedException e) {
            LOGGER.warn("关闭生产者时线程被中断");
        } catch (ProducerException e) {
            LOGGER.info("关闭生产者失败: ", e);
        }

        // Runs even when close fails, since close's exceptions are caught above; an interrupt
        // during the sleep leaves main before reaching it.
        executorFuture.shutdown();
    }
}
