/*
 * Pins the byte estimates of LogSizeCalculator: an item holding "abc" costs 51, and a list of that
 * one item costs 59, so a list adds 8 once on top of its items.
 */
package cn.synoza.lts.async.internals;

import cn.synoza.lts.common.LogItem;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class LogSizeCalculatorTest {

    private static LogItem item(String message) {
        LogItem logItem = new LogItem(0L);
        logItem.setOrigin_msg(message);
        return logItem;
    }

    @Test
    public void listAddsItsBaseOnceToTheWorkedExample() {
        assertEquals(51, LogSizeCalculator.calculate(item("abc")));
        assertEquals(59, LogSizeCalculator.calculate(Collections.singletonList(item("abc"))));
    }

    @Test
    public void eachValueTypeHasItsPrice() {
        LogItem logItem = item("");
        logItem.PushBackContent("k", "ab");
        logItem.PushBackContent("k", 1L);
        logItem.PushBackContent("k", 1.0);
        logItem.PushBackContent("k", true);
        logItem.PushBackContent("k", 1);
        logItem.PushBackContent("k", null);
        // 16 base, plus 17 for each of six entries, plus value prices of 2 for "ab", 8 for a long,
        // 8 for a double, 16 for a boolean, 4 for an int and 16 for null, gives 172.
        assertEquals(16 + 6 * 17 + 2 + 8 + 8 + 16 + 4 + 16, LogSizeCalculator.calculateContent(logItem.getContent()));
        logItem.PushBackLabel("k", 1);
        // One int label: 16 + 17 + 4 = 37.
        assertEquals(16 + 17 + 4, LogSizeCalculator.calculateLabels(logItem.getLabels()));
    }
}
