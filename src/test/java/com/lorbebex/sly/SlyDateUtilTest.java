/*
 * Checks SlyDateUtil.timeAgo's English wording for times set back from the current clock, given in
 * milliseconds or in seconds, and for future and null input.
 */
package com.lorbebex.sly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlyDateUtilTest {
    private static final long MINUTE = 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timeAgoPicksTheBucketAndFloorsTheCount() {
        long now = System.currentTimeMillis();
        assertEquals("just now", SlyDateUtil.timeAgo(context, now - 10 * 1000L));
        // 90 minutes is 1.5 hours, which floors to one and is worded "an hour ago".
        assertEquals("an hour ago", SlyDateUtil.timeAgo(context, now - 90 * MINUTE));
        assertEquals("2 hours ago", SlyDateUtil.timeAgo(context, now - 150 * MINUTE));
        // 22 days is about 3.1 weeks, floored to three.
        assertEquals("3 weeks ago", SlyDateUtil.timeAgo(context, now - 22 * 24 * 60 * MINUTE));
    }

    @Test
    public void timeAgoReadsSecondsAsSecondsAndRefusesTheFuture() {
        long nowSeconds = System.currentTimeMillis() / 1000L;
        // 5 min 10 s back, given in epoch seconds, floors to five minutes.
        assertEquals("5 minutes ago", SlyDateUtil.timeAgo(context, nowSeconds - 5 * 60 - 10));
        assertNull(SlyDateUtil.timeAgo(context, System.currentTimeMillis() + 60 * MINUTE));
        // Null gives an empty string, while a future time gives null.
        assertEquals("", SlyDateUtil.timeAgo(context, (Long) null));
    }
}
