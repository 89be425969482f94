/*
 * Checks that fakeDragPager starts the drag and returns at once: isFakeDragging is true right
 * after the call and false once the main looper has run 200 ms of posted steps.
 */
package app.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The fake pager drag: its steps run on the UI thread's looper, not in one blocking call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FakeDragPagerTest {

    @Test
    fun theCallReturnsWithTheDragUnderWayAndItEndsAfter200ms() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = ViewPager2(activity)
        activity.setContentView(pager)

        pager.fakeDragPager(FakeDragDirection.FORWARD)
        assertTrue(pager.isFakeDragging)

        // Robolectric's main looper runs a posted step only when its clock is advanced, so the
        // drag can only end here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(pager.isFakeDragging)
    }
}
