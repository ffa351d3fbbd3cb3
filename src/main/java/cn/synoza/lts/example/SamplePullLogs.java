/*
 * Reads logs in two calls on one client. It first fetches a cursor for the log unit from "begin",
 * then pulls rows from that cursor and prints them as JSON. One catch covers both calls, so a
 * failed cursor request stops the program before the pull.
 */
package cn.synoza.lts.example;

import cn.synoza.lts.Client;
import cn.synoza.lts.request.GetCursorRequest;
import cn.synoza.lts.request.PullLogsRequest;
import cn.synoza.lts.response.GetCursorResponse;
import cn.synoza.lts.response.PullLogsResponse;

import com.alibaba.fastjson.JSON;

public class SamplePullLogs {
    public static void main(String[] args) {
        //请填写您的Access Key, Secret Key, endpoint, logProject(项目ID),logUnit（日志单元ID）
        //接口可以支持更具时间拉取日志，也可以根据从服务器中直接获取 cursor 进行拉取
        String accessKey = "your accessKey";
        String secretKey = "your secretKey";
        String endpoint = "endpoint";
        String logProject = "log project Code";
        String logUnit = "log unit Code";
        String from= "begin";
        long start = 7219231305110650880L;
        Long end = null;
        int count = 100;

        // 生成Client
        Client client = new Client(endpoint, accessKey, secretKey);
        try {
            //根据从服务器中直接获取 cursor
            GetCursorRequest getCursorRequest = new GetCursorRequest(logUnit, from);
            GetCursorResponse getCursorResponse = client.GetCursor(getCursorRequest);
            Long cursor = getCursorResponse.GetCursor();

            //根据从日志服务获取的cursor 进行拉取
            PullLogsRequest pullLogRequest = new PullLogsRequest(logUnit, cursor, null, count);
            PullLogsResponse pullLogsResponse = client.PullLogs(pullLogRequest);

            //获取返回的body
            System.out.println("response: "+ JSON.toJSONString(pullLogsResponse.getRows()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
