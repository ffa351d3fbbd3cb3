package cn.synoza.lts;

import cn.synoza.lts.common.LogItems;
import cn.synoza.lts.exception.LogException;
import cn.synoza.lts.request.GetCursorRequest;
import cn.synoza.lts.request.PullLogsRequest;
import cn.synoza.lts.request.PutLogsRequest;
import cn.synoza.lts.response.GetCursorResponse;
import cn.synoza.lts.response.PullLogsResponse;
import cn.synoza.lts.response.PutLogsResponse;

/**
 * 客户端定义
 */
public interface LogService {

    /**
     * 上传日志
     * @param project 项目id
     * @param logStore 日志库名字
     * @param logItems 日志集合
     * @return {@link PutLogsResponse}
     */
    PutLogsResponse PutLogs(String project,String logStore,LogItems logItems) throws LogException;

    /**
     * 上传消息到指定项目指定日志库
     * @param request {@link PutLogsRequest}
     * @return 返回 {@link PutLogsResponse}
     */
    PutLogsResponse PutLogs(PutLogsRequest request) throws LogException;

    /**
     * 获取游标
     * @param request {@link GetCursorRequest}
     * @return {@link GetCursorResponse}
     */
    GetCursorResponse GetCursor(GetCursorRequest request) throws LogException;

    /**
     * 根据游标拉取日志
     * @param request {@link PullLogsRequest}
     * @return {@link PullLogsResponse}
     */
    PullLogsResponse PullLogs(PullLogsRequest request) throws LogException;
}
