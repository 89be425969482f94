/*
 * Wraps a fragment's permission launcher so a screen asks for POST_NOTIFICATIONS at most once per
 * helper; the launcher is registered in the constructor and requestIfNeeded launches it.
 */
package app.ui2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for the runtime notification permission (Android 13 and up) on behalf of a screen. Must be
 * created before the fragment starts, since it registers the permission request.
 */
public class NotificationPermissionHelper {
    private final Fragment fragment;
    private final ActivityResultLauncher<String> launcher;
    private boolean asked;

    public NotificationPermissionHelper(Fragment fragment) {
        this.fragment = fragment;
        // The callback ignores the answer; registering here matters because a fragment throws when
        // registerForActivityResult is called after it has been created.
        this.launcher = fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> { });
    }

    /** Shows the system prompt once per screen while the permission is not granted. */
    public void requestIfNeeded() {
        // Below Android 13 the permission needs no prompt, and a detached fragment has no context
        // to check with.
        if (asked || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || fragment.getContext() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Set before launching, so a denial is never asked again by this helper.
            asked = true;
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }
}
