/*
 * Builds a client from placeholder keys and endpoint, asks for a cursor of one log unit starting
 * from "begin", and prints it as JSON. LogException is caught first so that its error code and
 * HTTP code are printed; any other exception only prints a stack trace.
 */
package cn.synoza.lts.example;

import cn.synoza.lts.Client;
import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.request.GetCursorRequest;
import cn.synoza.lts.response.GetCursorResponse;

import com.alibaba.fastjson.JSON;

public class SampleGetCursor {
    public static void main(String[] args) throws LogException, InterruptedException {
        //请填写您的Access Key, Secret Key, endpoint, logUnit
        String accessKey = "your accessKey";
        String secretKey = "your secretKey";
        String endpoint = "endpoint";
        String logUnit = "log unit Code";
        String from= "begin";

        // 生成Client
        Client client = new Client(endpoint, accessKey, secretKey);

        try {
            // 获取cursor
            GetCursorRequest getCursorRequest = new GetCursorRequest(logUnit, from);
            // The cursor this returns is what PullLogsRequest takes as its starting point in
            // SamplePullLogs.
            GetCursorResponse getCursorResponse = client.GetCursor(getCursorRequest);
            System.out.println("response: " + JSON.toJSONString(getCursorResponse.GetCursor()));
        } catch (LogException e) {
            System.out.println("error :"+e.getErrorCode()+" , "+e.getMessage()+" , "+e.getHttpCode());
            e.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
