/*
 * Calls ShareHelper.shareText on a started activity and inspects the chooser intent it starts.
 * addTextApp registers fake plain-text share targets in the shadow package manager, so the test
 * controls which apps the helper can find. The second test registers none, which shows how the
 * mail intent looks when no mail app is present.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * D5: sharing opens a chooser over an e-mail intent pinned to the mail app, with a text intent
 * for each known messaging or social app, each given the text that app takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareHelperTest {

    /**
     * Registers one activity that answers ACTION_SEND with text/plain. Its component name is the
     * package plus ".Share", and the package given here becomes the target's package.
     */
    private static void addTextApp(Activity activity, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.nonLocalizedLabel = packageName;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void chooserCarriesMailIntentAndOneTextIntentPerKnownApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Four targets: the mail package, two known apps, and one unknown package that must be
        // left out of the initial intents.
        addTextApp(activity, "com.android.email");
        addTextApp(activity, "com.whatsapp");
        addTextApp(activity, "com.facebook.katana");
        addTextApp(activity, "org.unknown.notes");

        ShareHelper.shareText(activity, "Short", "Line one\nLine two", "Subject");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("com.android.email", mail.getPackage());
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Parcelable[] extras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Two intents, not four, because the mail package goes into the main intent and the
        // unknown package is dropped. The first known app gets the long text and the second gets
        // the short one.
        assertEquals(2, extras.length);
        Intent whatsapp = (Intent) extras[0];
        Intent facebook = (Intent) extras[1];
        assertEquals("com.whatsapp", whatsapp.getComponent().getPackageName());
        assertEquals("Line one\nLine two", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.facebook.katana", facebook.getComponent().getPackageName());
        assertEquals("Short", facebook.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noSubjectLeavesTheMailIntentWithout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no subject and no mail app registered, the mail intent carries neither a subject
        // extra nor a package.
        ShareHelper.shareText(activity, "Short", "Body", null);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(mail.getPackage());
    }
}
