package playerviews

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import app.content.mapping.LayerContent
import app.view.VisibilityState
import app.view.hide
import app.view.makeInvisible
import app.view.show

import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle

/**
 * Applies visibility to a view based on playable item type and ad visibility settings.
 * Shows the view only if it's visible AND the visibility conditions are met.
 *
 * @receiver The view to apply visibility to
 * @param isVisible Whether the view should be visible in general
 * @param isVisibleForAds Whether the view should be visible during ads
 * @param isAd Whether the current item is an ad
 * @param allowShow Permission to be visible
 * @param disappearanceMode Disappearance mode when hidden.
 */
internal fun View.setPlayableItemViewVisibility(
    isVisible: Boolean,
    isVisibleForAds: Boolean,
    isAd: Boolean,
    allowShow: Boolean = true,
    disappearanceMode: VisibilityState = VisibilityState.GONE
) {
    // An ad hides the view unless isVisibleForAds is set, and non-ad items ignore that flag. For
    // example, isVisible=true, allowShow=true, isAd=true and isVisibleForAds=false gives false.
    val shouldBeVisible = isVisible
            && allowShow
            && !(isAd && !isVisibleForAds)

    // By default a hidden view is GONE and frees its layout space; any other mode keeps the space
    // through makeInvisible.
    if (shouldBeVisible) show() else if (disappearanceMode == VisibilityState.GONE) hide() else makeInvisible()
}

/**
 * Sets the custom image for a view based on its selected state.
 *
 * @param view The ImageView to set the image for
 * @param states The custom image states containing unselected and selected drawable resource IDs
 */
internal fun setCustomImage(view: ImageView, states: BlazePlayerButtonCustomImageStates?) {
    states?.let {
        val unselectedDrawable = ContextCompat.getDrawable(view.context, it.imageUnselectedPathResId)
        // The selected image is optional. When it is absent and the view is selected, the image is
        // cleared.
        val selectedDrawable = it.imageSelectedPathResId?.let { id ->
            ContextCompat.getDrawable(view.context, id)
        }

        // Nothing is applied when the unselected drawable can't be resolved, even if a selected
        // one exists. The image is chosen once from the current selection state.
        unselectedDrawable?.let { drawable ->
            view.setImageDrawable(if (view.isSelected) selectedDrawable else drawable)
        }
    }
}

/**
 * Applies the given player item button style to the receiver view.
 *
 * If the style is null, nothing is changed.
 * Otherwise this function sets:
 * - The view's scale type
 * - Custom image (if provided in the style)
 * - Custom tint color (from the style)
 * - Layout params width and height (converted to pixels) to match the style's width and height
 * - Visibility based on the style's [IPlayerItemButtonStyle.isVisible] property
 *   and the content type of the item (whether it is an Ad)
 *
 * @receiver The [ImageView] to set the style attributes on.
 * @param style The desired player item button style configuration.
 */
internal fun ImageView.setPlayerButtonUi(
    style: IPlayerItemButtonStyle?,
    allowShow: Boolean = true,
    playableItemType: LayerContent,
    disappearanceMode: VisibilityState = VisibilityState.GONE
) {
    // A null style leaves the view untouched, including its visibility.
    style ?: return
    
    scaleType = style.scaleType
    setCustomImage(this, style.customImage)
    setColorFilter(style.color, PorterDuff.Mode.MULTIPLY)
    // The layout params are changed in place, so the view must already have them.
    layoutParams.width = style.width.toPx
    layoutParams.height = style.height.toPx
    
    // Apply visibility based on playable item type and ad visibility settings
    setPlayableItemViewVisibility(
        style.isVisible,
        style.isVisibleForAds,
        playableItemType is LayerContent.AdContent,
        allowShow,
        disappearanceMode
    )
}
