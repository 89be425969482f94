/*
 * Drives NotificationPermissionHelper through a fragment hosted in a started Robolectric
 * FragmentActivity, and reads the permission requests recorded by the activity's shadow. One test
 * shows that a second call makes no new request. The other grants the permission first and expects
 * no request at all.
 */
package app.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * B6: the prompt Home uses asks for the notification permission once while it is missing, and not
 * at all once it is granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationPermissionHelperTest {

    /**
     * The helper is built before its fragment is added. commitNow attaches the fragment at once,
     * so requestIfNeeded runs against an attached fragment.
     */
    private static NotificationPermissionHelper resumedHelper(FragmentActivity activity) {
        Fragment screen = new Fragment();
        NotificationPermissionHelper helper = new NotificationPermissionHelper(screen);
        activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        return helper;
    }

    @Test
    public void asksOnceWhileNotGranted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationPermissionHelper helper = resumedHelper(activity);
        helper.requestIfNeeded();
        Object first = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        helper.requestIfNeeded();
        // assertSame rather than assertEquals: the last request must be the very object recorded
        // by the first call, which shows that the second call made no request.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantedPermissionIsNotAskedFor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granting the permission on the application shadow makes the check pass, so nothing
        // should be requested.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        resumedHelper(activity).requestIfNeeded();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
