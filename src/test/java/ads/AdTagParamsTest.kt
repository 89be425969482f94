/*
 * Checks the query parameters an IMA ad tag gets. buildAdParams turns custom targeting, the mute
 * flag, an optional ad provider and a context into a map of fixed and device entries.
 * setQueryParam on a Uri.Builder either keeps a value the tag already has or, when told to
 * replace, overwrites it.
 */
package ads

import android.app.Application
import android.net.Uri
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The IMA ad tag: the parameters every request carries, and how they meet the tag's own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdTagParamsTest {

    @Test
    fun requestCarriesMuteFixedValuesAndEncodedCustomParams() = runBlocking {
        val muted = AdParamsBuilder.buildAdParams(mapOf("pos" to "stories top", "t" to "1"), true, null, null)
        assertEquals("1", muted["vpmute"])
        assertEquals("1", muted["gdfp_req"])
        assertEquals("vp", muted["env"])
        assertEquals("1", muted["unviewed_position_start"])
        // Custom params are percent-encoded per value and joined in map order, so "stories top"
        // becomes "stories%20top", giving "pos=stories%20top&t=1".
        assertEquals("pos=stories%20top&t=1", muted["cust_params"])
        // Without a provider, no device entries appear at all.
        assertFalse(muted.containsKey("msid"))

        val plain = AdParamsBuilder.buildAdParams(emptyMap(), false, null, null)
        assertEquals("0", plain["vpmute"])
        assertFalse(plain.containsKey("cust_params"))
    }

    @Test
    fun aProviderAddsTheDeviceEntriesEmptyWithoutAContext() = runBlocking {
        val params = AdParamsBuilder.buildAdParams(emptyMap(), false, BlazeAdProvider.IMA, null)
        // With a provider but a null context, each device entry is still present, as an empty
        // string.
        assertEquals("", params["msid"])
        assertEquals("", params["an"])
        assertEquals("", params["rdid"])
    }

    @Test
    fun theTagKeepsItsOwnValuesUnlessReplacingAll() {
        val builder = Uri.parse("https://ads.example/tag?vpmute=0&iu=%2F1%2Fvideo").buildUpon()
        // With replace false, the tag's own vpmute=0 stays, while env, which the tag lacks, is
        // appended after the existing parameters.
        builder.setQueryParam("vpmute", "1", false)
        builder.setQueryParam("env", "vp", false)
        assertEquals("https://ads.example/tag?vpmute=0&iu=%2F1%2Fvideo&env=vp", builder.build().toString())
        builder.setQueryParam("vpmute", "1", true)
        val uri = builder.build()
        assertEquals("1", uri.getQueryParameter("vpmute"))
        assertEquals("/1/video", uri.getQueryParameter("iu"))
        assertEquals("vp", uri.getQueryParameter("env"))
    }
}
