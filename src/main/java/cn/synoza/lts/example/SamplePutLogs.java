/*
 * Sends one prepared log item synchronously a hundred times through a single client and prints the
 * status code, message and error of each response. The item has a creation timestamp, an original
 * message, one content pair and one label pair, and the same LogItems list is reused for every
 * call. The first LogException ends the loop, so the remaining sends do not run.
 */
package cn.synoza.lts.example;

import cn.synoza.lts.Client;
import cn.synoza.lts.common.LogItem;
import cn.synoza.lts.common.LogItems;
import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.response.PutLogsResponse;
import cn.synoza.lts.response.PutLogsResponseBody;

public class SamplePutLogs {
    public static void main(String[] args) throws LogException,InterruptedException {
        //请填写您的Access Key, Secret Key, endpoint
        //日志单元Code
        String accessKey = "your accessKey";
        String secretKey = "your secretKey";
        String logProject = "log project Code";
        String logUnit = "log unit Code";
        String endpoint = "endpoint";

        //构建Client
        Client client = new Client(endpoint, accessKey, secretKey);

        // The timestamp is taken once, so all 100 sends carry the same time.
        LogItem logItem = new LogItem(System.currentTimeMillis());
        logItem.setOrigin_msg(" sync ,java, test message!");
        logItem.PushBackContent("level", "info");
        logItem.PushBackLabel("usage_tag", "string");
        LogItems logItems = new LogItems();
        logItems.add(logItem);

        try {
            // 上传数据，若上传成功则返回PutLogsResponse对象
            for(int i =0;i<100;i++){
                PutLogsResponse response = client.PutLogs(logProject, logUnit, logItems);
                PutLogsResponseBody res = response.getBody();
                System.out.println("response: statusCode:"+res.getStatusCode()+" ,message"+res.getMessage()+" ,error:"+res.getError());
            }
        } catch (LogException e) {
            System.out.println("error :"+e.getErrorCode()+" , "+e.getMessage()+" , "+e.getHttpCode());
            e.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
