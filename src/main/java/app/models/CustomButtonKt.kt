package app.models

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.content.mapping.Playable
import app.content.mapping.mergedExtraInfo
import app.view.VisibilityState
import com.ixsafen.blazesdk.style.players.IPlayerCustomActionButton
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import playerviews.setPlayerButtonUi

/**
 * Create an ImageView for a custom button by its ID from the available custom buttons.
 *
 * @param context The context to use for view creation.
 * @param customButtonId The ID of the custom button to create.
 * @param allUserCustomButtons The list of all user's custom buttons to search in.
 * @return An ImageView with LayoutParams and OnClickListener set, or null if not found.
 */
fun createCustomButtonView(
    context: Context,
    customButtonId: String,
    allUserCustomButtons: List<IPlayerCustomActionButton>,
    onClick: (BlazePlayerCustomActionButtonParams) -> Unit
): ImageView? {
    // On duplicate ids the first match wins. No match yields null and no view.
    val customButton = allUserCustomButtons.find { it.customParams.id == customButtonId }
        ?: return null

    val (width, height) = customButton.style.width.toPx to
            customButton.style.height.toPx

    return ImageView(context).apply {
        // A generated id gives the view a unique identity, which ConstraintLayout constraints
        // require.
        id = View.generateViewId()
        // bindCustomButtons finds this view by tag, so the tag must stay the button id.
        tag = customButtonId
        layoutParams = ConstraintLayout.LayoutParams(width, height)
        // The click reports the customParams of the button captured here, not a fresh lookup.
        setOnClickListener { onCustomButtonClick(onClick, customButton, it) }
    }
}


/**
 * Bind all custom buttons to this ViewGroup container.
 *
 * For each button in the list, finds the corresponding ImageView by tag
 * and applies the button styling via PlayerViewUtils.
 *
 * @param customButtons The list of custom buttons to bind.
 * @param playable The Playable item contains extra_info for visibility evaluation.
 * @param disappearanceMode The VisibilityState mode for when buttons should disappear.
 */
fun ViewGroup.bindCustomButtons(
    customButtons: List<IPlayerCustomActionButton>,
    playable: Playable,
    disappearanceMode: VisibilityState
) {
    // Buttons with no matching tagged view in this container are skipped silently.
    customButtons.forEach { buttonModel ->
        findViewWithTag<ImageView>(buttonModel.customParams.id)?.let { buttonView ->

            val buttonStyle = buttonModel.style
            val feedItem = playable.content

            val extraInfo = feedItem.mergedExtraInfo()

            // If the evaluator throws, the button is hidden instead of the exception propagating.
            val shouldShowButton = buttonModel.customParams.visibilityEvaluator?.let { evaluator ->
                try {
                    evaluator(extraInfo)
                } catch (_: Exception) {
                    false
                }
            } ?: true // ✅ no visibilityEvaluator → always show

            // Styling is applied even when the button is hidden, so visibility and style stay in
            // one call.
            buttonView.setPlayerButtonUi(
                style = buttonStyle,
                allowShow = shouldShowButton,
                playableItemType = feedItem,
                disappearanceMode = disappearanceMode
            )
        }
    }
}

/**
 * Handle click events on a custom button.
 *
 * @param button The custom button model that was clicked.
 * @param view The view that was clicked.
 */
fun onCustomButtonClick(onClick: (BlazePlayerCustomActionButtonParams) -> Unit, button: IPlayerCustomActionButton, view: View) {
    onClick.invoke(button.customParams)
}
