/*
 * Helpers for the player's controls: seek-bar margins and padding, finding the page root that
 * holds the shared player view, CTA colours read from content strings, and the captions button.
 * The margin helpers use the checked setters, so they do nothing for a view without margin params.
 * Caption state lives in LanguageModelRepository.cachedModel. toggleCaptions either flips that
 * state directly or hands the choice to the caption sheet, and it calls onChanged once the state
 * may have changed.
 */
package app.view

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.content.mapping.Captionable
import app.event.PlayerViewModel
import app.models.CtaModel
import app.models.LanguageOption
import app.player.ClosedCaptionsBottomSheetFragment
import app.webview.language.LanguageModelRepository
import com.ixsafen.blazesdk.custom_views.BlazeCtaButton
import kotlinx.coroutines.launch

/** The seek bar sits [px] above the bottom of its anchor. */
fun View.setTimeBarBottomMargin(px: Int) = setMarginBottomCompat(px)

/** The seek bar keeps [px] from both sides of the screen. */
fun View.setHorizontalSeekBarMargin(px: Int) {
    setMarginStartCompat(px)
    setMarginEndCompat(px)
}

/** The seek bar's track keeps [px] from both of its ends, its touch area unchanged. */
fun View.setHorizontalSeekBarPaddingOnly(px: Int) = setPaddingRelative(px, paddingTop, px, paddingBottom)

/**
 * The page whose root has [rootId] and holds this view (the shared player view), or null when it
 * is in none; the caller takes the view out of it.
 */
fun View.unbindParentAndInsertIn(rootId: Int): View? {
    // The walk starts at the direct parent, so the view itself never matches. It stops at the
    // first ancestor whose id is rootId. It returns null once it reaches a parent that is not a
    // ViewGroup, such as the top of the view hierarchy.
    var parent = parent as? ViewGroup
    while (parent != null && parent.id != rootId) parent = parent.parent as? ViewGroup
    return parent
}

/** The CTA's colours, as its content gives them ("#RRGGBB"); a colour that can't be read keeps the style's. */
fun BlazeCtaButton.applyBorderStyle(cta: CtaModel) {
    // parseColor throws on text it can't read. runCatching turns that into a skipped step, so each
    // of the two colours is applied or skipped on its own.
    runCatching { Color.parseColor(cta.backgroundColor) }.onSuccess { box.setColor(it) }
    runCatching { Color.parseColor(cta.textColor) }.onSuccess { setTextColor(it) }
}

/** The CTA's icon takes [tint], or the CTA's text colour without one. */
fun BlazeCtaButton.applyCtaIconStyle(tint: Int?, cta: CtaModel?) {
    // tint wins. Without it, the CTA's text colour is parsed; with neither, the call returns and
    // the existing tint stays. For example, a null tint and a textColor of "#FFFFFF" give a white
    // icon.
    val color = tint ?: cta?.let { runCatching { Color.parseColor(it.textColor) }.getOrNull() } ?: return
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
}

/**
 * The captions button. An item with one caption language turns its captions on in it, or off; one
 * with more opens the caption-language sheet over [activity], and [onChanged] follows its choice.
 */
object CaptionsUtils {
    fun toggleCaptions(activity: Activity?, captionable: Captionable, onChanged: () -> Unit) {
        val languages = captionable.items?.filter { it.details != null }?.map { it.language }.orEmpty()
        // Only items with details count. The sheet needs a FragmentActivity, so with one or no
        // language, or with another activity type, the button toggles instead.
        if (languages.size > 1 && activity is FragmentActivity) {
            // The sheet lists the languages of its view model's options, and reports a choice as a fragment result.
            val sheetViewModel = ViewModelProvider(activity)[PlayerViewModel::class.java]
            sheetViewModel.viewModelScope.launch {
                sheetViewModel.availableLanguageOptions.emit(
                    languages.map { LanguageOption.AvailableLang(it, it == LanguageModelRepository.cachedModel) })
            }
            // FragmentManager keeps one result listener per key, so repeated taps replace the
            // listener rather than stack new ones. The listener is tied to the activity's
            // lifecycle.
            activity.supportFragmentManager.setFragmentResultListener("ClosedCaptionBottomSheetRequestKey", activity) { _, _ -> onChanged() }
            ClosedCaptionsBottomSheetFragment().show(activity.supportFragmentManager, null)
            return
        }
        // Turning on picks the first listed language, and turning off clears the choice; with no
        // languages, off stays off. For example, with languages [en] and nothing cached, the
        // choice becomes en; a second press clears it. onChanged runs either way.
        LanguageModelRepository.cachedModel =
            if (LanguageModelRepository.cachedModel != null) null else languages.firstOrNull()
        onChanged()
    }
}
