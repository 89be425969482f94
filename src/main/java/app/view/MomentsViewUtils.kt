package app.view

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import app.content.mapping.Captionable
import app.models.CtaModel
import app.webview.language.LanguageModelRepository
import com.ixsafen.blazesdk.custom_views.BlazeCtaButton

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
    var parent = parent as? ViewGroup
    while (parent != null && parent.id != rootId) parent = parent.parent as? ViewGroup
    return parent
}

/** The CTA's colours, as its content gives them ("#RRGGBB"); a colour that can't be read keeps the style's. */
fun BlazeCtaButton.applyBorderStyle(cta: CtaModel) {
    runCatching { Color.parseColor(cta.backgroundColor) }.onSuccess { box.setColor(it) }
    runCatching { Color.parseColor(cta.textColor) }.onSuccess { setTextColor(it) }
}

/** The CTA's icon takes [tint], or the CTA's text colour without one. */
fun BlazeCtaButton.applyCtaIconStyle(tint: Int?, cta: CtaModel?) {
    val color = tint ?: cta?.let { runCatching { Color.parseColor(it.textColor) }.getOrNull() } ?: return
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
}

/** Turning captions on takes the item's first caption language; turning them off clears it. */
object CaptionsUtils {
    fun toggleCaptions(activity: Activity?, captionable: Captionable) {
        LanguageModelRepository.cachedModel =
            if (LanguageModelRepository.cachedModel != null) null else captionable.items?.firstOrNull { it.details != null }?.language
    }
}
