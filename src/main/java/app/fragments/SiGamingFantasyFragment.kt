package app.fragments

import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import analytics.WslSnackbar
import app.common.UiUtils
import app.content.UserSession
import app.core.env.Environment
import app.core.env.SIGamingSDK
import app.ui2.FantasySdkListener
import app.util.collect.MapUtils2
import com.lorbebex.android.AspApplication
import com.lorbebex.android.R

/**
 * Host fragment for the SI-Gaming Surfing Fantasy game, rendered via Compose.
 */
class SiGamingFantasyFragment : SingleActivityFragment() {

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_si_gaming_fantasy, container, false)

        val composeView = view.findViewById<ComposeView>(R.id.compose_view)

        // The returned insets keep the side and bottom values but report no top inset, so content
        // laid out from them is not pushed down from the top edge.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            val systemBars = windowInsets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
            val displayCutout = windowInsets.getInsets(androidx.core.view.WindowInsetsCompat.Type.displayCutout())

            // Keep the left, right and bottom insets of system bars and display cutout,
            // but zero out the top ones.
            val builder = androidx.core.view.WindowInsetsCompat.Builder(windowInsets)
            builder.setInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars(), androidx.core.graphics.Insets.of(systemBars.left, 0, systemBars.right, systemBars.bottom))
            builder.setInsets(androidx.core.view.WindowInsetsCompat.Type.displayCutout(), androidx.core.graphics.Insets.of(displayCutout.left, 0, displayCutout.right, displayCutout.bottom))

            builder.build()
        }

        // The SDK must be configured before the screen is composed; without it nothing is
        // composed.
        val sdkInitialized = setupSdk()

        if (sdkInitialized) {
            // The composition is disposed when the view tree's lifecycle is destroyed, not when
            // the view is detached from its window.
            composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            composeView.setContent { SiGamingFantasyScreen() }
        } else {
            // SDK setup failed and `setupSdk` already showed an error, so go to the home screen.
            singleActivity?.setFragment(HomeFragment())
        }

        return view
    }

    override fun isContentFrameOverlay() = true

    override fun isFullScreen() = true

    override fun getLogTag(): String = "SIGamingFantasyFragment"

    override fun setupActionBar() {
        UiUtils.setUpActionBarTitled(singleActivity, R.drawable.asp_actionbar)
        singleActivity?.supportActionBar?.setTitle(getString(R.string.drawer_item_fantasy_surfing))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a screen view is tracked each time the fragment comes back
        // to the foreground.
        AspApplication.getInstance().tracker.logScreenView(logTag, pageName)
        singleActivity?.onFragmentResumed()
    }

    /**
     * Configures the SI-Gaming SDK, hands it the stored session's auth token and registers
     * the listener. Returns `true` on success; on failure shows an error and returns `false`.
     */
    private fun setupSdk(): Boolean {
        // An exception from configure, restoreSession, setToken or addListener is logged and shown
        // as an error, and the result is false.
        return try {
            val context = requireContext()
            SIGamingSDK.configure(
                context,
                "WSLFantasy",
                MapUtils2.sdkKey(),
                Environment.PRODUCTION
            )

            val account = UserSession.restoreSession(context)
            // If there is no stored session, the SDK stays configured without a token and the
            // listener is still added.
            if (account != null) {
                SIGamingSDK.setToken(account.authToken)
            }
            SIGamingSDK.addListener(FantasySdkListener())
            true
        } catch (e: Exception) {
            AspApplication.logInfo("SIGamingFantasyFragment", "SDK setup failed: ${e.message}")
            WslSnackbar.showError(requireContext(), getString(R.string.generic_error), 0)
            false
        }
    }

    companion object
}
