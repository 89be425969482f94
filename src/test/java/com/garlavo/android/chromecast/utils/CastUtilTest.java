/*
 * Checks three CastUtil helpers: the user type string built from four flags, rebuilding a receiver
 * queue with a new item appended, and MediaInfo equality. MediaInfo values come from
 * NLCastProvider so they match what the library sends.
 */
package com.garlavo.android.chromecast.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.garlavo.android.chromecast.provider.NLCastProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastUtilTest {

    @Test
    public void userTypeRanksSubscriptionOverInAppPurchase() {
        // Traced cases: all four true gives TrialSubscriber with no IAP suffix, the first and
        // fourth alone give SubscriberIAP, and the second alone gives an empty string.
        assertEquals("TrialSubscriber", CastUtil.getUserType(true, true, true, true));
        assertEquals("SubscriberIAP", CastUtil.getUserType(true, false, false, true));
        assertEquals("TrialSubscriberIAP", CastUtil.getUserType(false, true, true, true));
        assertEquals("Member", CastUtil.getUserType(true, false, false, false));
        assertEquals("", CastUtil.getUserType(false, true, false, false));
    }

    @Test
    public void rebuiltQueueDropsReceiverIdsButKeepsTheNewItem() {
        MediaInfo media = media("a");
        MediaQueueItem queued = new MediaQueueItem.Builder(media).setItemId(5).build();
        MediaQueueItem added = new MediaQueueItem.Builder(media("b")).setItemId(9).build();

        MediaQueueItem[] rebuilt = CastUtil.rebuildQueueAndAppend(Arrays.asList(queued), added);

        assertEquals(2, rebuilt.length);
        // The queued item drops its receiver id 5 and comes back with INVALID_ITEM_ID. The new
        // item keeps id 9 and is the very same instance.
        assertEquals(MediaQueueItem.INVALID_ITEM_ID, rebuilt[0].getItemId());
        assertSame(added, rebuilt[1]);
        // A null queue rebuilds to null, not to an empty array.
        assertNull(CastUtil.rebuildQueue(null));
    }

    @Test
    public void mediaIsTheSameWhenItsAppDataIdIs() {
        // Two separately built MediaInfo objects with content id a count as equal, and a null
        // first argument gives false.
        assertTrue(CastUtil.equals(media("a"), media("a")));
        assertFalse(CastUtil.equals(media("a"), media("b")));
        assertFalse(CastUtil.equals((MediaInfo) null, media("a")));
    }

    /**
     * Builds MediaInfo through NLCastProvider, so its identity comes from the provider's content
     * id.
     */
    private static MediaInfo media(String id) {
        NLCastProvider provider = new NLCastProvider();
        provider.setContentId(id);
        return provider.getMediaInfo();
    }
}
