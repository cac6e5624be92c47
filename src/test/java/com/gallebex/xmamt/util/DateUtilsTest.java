/*
 * Pins the texts DateUtils gives for durations in seconds and for the time since a last login.
 */
package com.gallebex.xmamt.util;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    @Test
    public void durationTexts() {
        assertEquals("00:00", DateUtils.formatDuration(0));
        assertEquals("01:05", DateUtils.formatDuration(65));
        assertEquals("01:01:01", DateUtils.formatDuration(3661));
        // 100 hours is 360000 seconds and would need a three-digit hour, so the text is expected
        // to stop at the largest two-digit value.
        assertEquals("99:59:59", DateUtils.formatDuration(100 * 3600));
    }

    @Test
    public void timeSinceTexts() {
        // now is ten days after the epoch, so new Date(0) below lies ten days back. The expected
        // text still caps at 7 days, and a null time gives an empty text.
        Date now = new Date(10L * 24 * 3600 * 1000);
        assertEquals("30秒前登录", DateUtils.describeTimeSince(now, new Date(now.getTime() - 30_000)));
        assertEquals("2分钟前登录", DateUtils.describeTimeSince(now, new Date(now.getTime() - 120_000)));
        assertEquals("3小时前登录", DateUtils.describeTimeSince(now, new Date(now.getTime() - 3 * 3600_000)));
        assertEquals("2天前登录", DateUtils.describeTimeSince(now, new Date(now.getTime() - 2 * 86400_000L)));
        assertEquals("7天前登录", DateUtils.describeTimeSince(now, new Date(0)));
        assertEquals("", DateUtils.describeTimeSince(now, null));
    }
}
