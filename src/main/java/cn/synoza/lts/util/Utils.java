package cn.synoza.lts.util;

import cn.synoza.lts.common.LogItem;

public final class Utils {

    private Utils() {
    }

    /**
     * A log of the current time with an origin message and n content entries key0=value0 ...
     */
    public static LogItem generateLogItem(int n) {
        LogItem logItem = new LogItem();
        logItem.setOrigin_msg("java sdk test message");
        for (int i = 0; i < n; i++) {
            logItem.PushBackContent("key" + i, "value" + i);
        }
        return logItem;
    }
}
