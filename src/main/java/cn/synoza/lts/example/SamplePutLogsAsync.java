/*
 * Sends 1000 generated log items asynchronously through a LogProducer, then sleeps ten seconds
 * before closing it. buildClient runs for the project before sendLogs uses it, and close comes
 * last because the producer cannot be used after it. The sleep is only a fixed wait. Failures
 * arrive through the callback.
 */
package cn.synoza.lts.example;

import cn.synoza.lts.async.Callback;
import cn.synoza.lts.async.LogProducer;
import cn.synoza.lts.async.Producer;
import cn.synoza.lts.async.ProducerConfig;
import cn.synoza.lts.async.errors.ProducerException;
import cn.synoza.lts.common.LogItem;
import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamplePutLogsAsync {
    private static final Logger LOGGER = LoggerFactory.getLogger(SamplePutLogsAsync.class);
    public static void main(String[] args) throws LogException,InterruptedException {
        //请填写您的Access Key, Secret Key, endpoint
        //日志单元Code
        String accessKey = "your accessKey";
        String secretKey = "your secretKey";
        String logProject = "log project Code";
        String logUnit = "log unit Code";
        String endpoint = "endpoint";

        try {
            Producer producer = new LogProducer(new ProducerConfig());

            //说明：建议每个线程处理一个日志项目，
            // producer.buildClient()只需要调用一次
            producer.buildClient(logProject, endpoint, accessKey, secretKey);
            for (int i =0;i <1000;i++){
                // Each item comes from Utils.generateLogItem with argument 1, and a new callback
                // is built for every send.
                LogItem logItem = Utils.generateLogItem(1);
                //异步发送日志
                producer.sendLogs(logProject, logUnit, logItem, CustomCallback());
            }
            //阻塞10s，等待消息发送成功
            Thread.sleep(10000);
            //关闭生产者，producer无法继续使用
            producer.close();
        } catch (InterruptedException e) {
            // Covers an interrupt during sendLogs, the sleep or close, not only during close.
            LOGGER.warn("关闭生产者时线程被中断");
        } catch (ProducerException e) {
            LOGGER.info("关闭生产者失败: ", e);
        } catch (Exception e){
            LOGGER.info("发生异常: ", e);
        }
    }

    //自定义callback对发送的消息进行回调，可根据errorcode，errormessage以及occurFail是否发送失败，若发送失败是否将重试进行业务处理
    private static Callback CustomCallback(){
        // Successful results are ignored; only a failure logs its message and code.
        return result -> {
            if(!result.isSuccessful()) {
                LOGGER.info("response:  {} , {}", result.getErrorMessage(), result.getErrorCode());
            }
        };
    }

}
