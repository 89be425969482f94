/*
 * Runs three separate checks on cast helpers under Robolectric. NLCastTextProvider is a shared
 * singleton, so the text test resets its adapter in a finally block to keep later tests on
 * resource strings. The image picker is tried against metadata whose images are added one at a
 * time. The activity manager is given lifecycle callbacks by hand instead of being registered with
 * the application.
 */
package com.garlavo.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.common.images.WebImage;
import com.garlavo.android.chromecast.provider.NLCastActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Texts, the image the notification and controller show, and the activity the showcase anchors to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLCastHelpersTest {

    @Test
    public void textAdapterWinsUnlessItEchoesTheKey() {
        NLCastTextProvider texts = NLCastTextProvider.getInstance();
        // The adapter answers the queue key and echoes every other key back. An echoed key counts
        // as no answer, so the resource string is used for it.
        texts.setAdapter(new NLCastTextProvider.ITextAdapter() {
            @Override
            public String getText(String key) {
                return key.equals("nl_cast_queue") ? "Cola" : key;
            }
        });
        try {
            assertEquals("Cola", texts.getString(RuntimeEnvironment.getApplication(), R.string.nl_cast_queue));
            assertEquals("Play now", texts.getString(RuntimeEnvironment.getApplication(), R.string.nl_cast_playnow));
            // A null context gives null, even though the adapter has an answer for this key.
            assertNull(texts.getString(null, R.string.nl_cast_queue));
        } finally {
            texts.setAdapter(null);
        }
    }

    @Test
    public void pickerTakesTheSecondImageUnlessAskedForTheFirstType() {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        NLCastConfiguration.DefaultImagePicker picker = new NLCastConfiguration.DefaultImagePicker();
        // With no images at all, the result is null whatever the hint.
        assertNull(picker.onPickImage(metadata, new ImageHints(0, 0, 0)));

        WebImage small = new WebImage(Uri.parse("https://img/small.jpg"));
        WebImage big = new WebImage(Uri.parse("https://img/big.jpg"));
        metadata.addImage(small);
        // Hint type 1 with one image falls back to that image. With two images, type 0 gets the
        // first and type 1 gets the second.
        assertSame(small, picker.onPickImage(metadata, new ImageHints(1, 0, 0)));
        metadata.addImage(big);
        assertSame(small, picker.onPickImage(metadata, new ImageHints(0, 0, 0)));
        assertSame(big, picker.onPickImage(metadata, new ImageHints(1, 0, 0)));
    }

    @Test
    public void visibleActivityFollowsResumeAndPause() {
        NLCastActivityManager activities = new NLCastActivityManager();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Before any lifecycle callback, setActivityMenuItem reports false.
        assertFalse(activities.setActivityMenuItem(activity, null));

        activities.onActivityCreated(activity, null);
        activities.onActivityStarted(activity);
        activities.onActivityResumed(activity);
        assertSame(activity, activities.getVisibleActivity());

        // Pausing the visible activity clears it.
        activities.onActivityPaused(activity);
        assertNull(activities.getVisibleActivity());
    }
}
