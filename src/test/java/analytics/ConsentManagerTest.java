/*
 * Writes IAB consent keys to the default shared preferences and compares them with the whole map
 * that getConsentParams returns, so any extra or missing key fails the test.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * B7: the consent the CMP stored (IAB keys) becomes the ad requests' consent parameters: GDPR with
 * its TC string where GDPR applies, the US privacy string elsewhere, and GPP with its section ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentManagerTest {

    /**
     * The activity is only built, never created; it serves as the Context for the preferences and
     * the manager.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    @Test
    public void gdprConsentGoesWithItsTcStringAndEmptyValuesAreLeftOut() {
        // commit writes at once, before the manager reads. Where GDPR applies, only gdpr and
        // gdpr_consent come out. The stored US privacy string and GPP section id are dropped, and
        // no gpp appears because no GPP string is stored.
        prefs.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "abc")
                .putString("IABUSPrivacy_String", "1YNN").putString("IABGPP_GppSID", "2").commit();
        Map<String, String> expected = new HashMap<>();
        expected.put("gdpr", "1");
        expected.put("gdpr_consent", "abc");
        assertEquals(expected, new ConsentManager(activity).getConsentParams());
    }

    @Test
    public void outsideGdprUsPrivacyAndGppWithSectionIds() {
        // Without the GDPR flag, the US privacy string and the GPP string with its section ids
        // come out as us_privacy, gpp and gpp_sid.
        prefs.edit().putString("IABUSPrivacy_String", "1YNN").putString("IABGPP_HDR_GppString", "DBAB")
                .putString("IABGPP_GppSID", "7").commit();
        Map<String, String> expected = new HashMap<>();
        expected.put("us_privacy", "1YNN");
        expected.put("gpp", "DBAB");
        expected.put("gpp_sid", "7");
        assertEquals(expected, new ConsentManager(activity).getConsentParams());
    }
}
