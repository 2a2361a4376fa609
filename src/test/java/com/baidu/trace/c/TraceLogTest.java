/*
 * Checks that TraceLog.log writes the message under the tag it is given at INFO level, even when
 * that tag reads Error.
 */
package com.baidu.trace.c;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TraceLogTest {
    @Test
    public void logsAtInfo() {
        TraceLog.log("Error", "boom");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Error").get(0);
        assertEquals(Log.INFO, item.type);
        assertEquals("boom", item.msg);
    }
}
