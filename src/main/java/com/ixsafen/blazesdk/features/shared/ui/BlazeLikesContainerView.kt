/*
 * Shows a like button and a like count for one playable item and handles liking. bind fills the
 * views from the item's moment or video, styles the button, and sets visibility from the style and
 * from whether the content is an ad. A tap toggles the shared Likeable in place, refreshes the
 * views, then calls onLikeClicked.
 */
package com.ixsafen.blazesdk.features.shared.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import app.view.animateAndVibrate
import com.ixsafen.blazesdk.custom_views.BlazeTextView
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerButtonStyle
import databinding.LikesContainerBinding
import app.content.mapping.LayerContent
import app.content.mapping.Likeable
import app.content.mapping.Playable
import app.content.mapping.momentOrVideo
import playerviews.setCustomImage
import playerviews.setPlayableItemViewVisibility
import playerviews.setPlayerButtonUi

@StabilityInferred(parameters = 0)
class BlazeLikesContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views are added to this LinearLayout at
     * construction.
     */
    private val binding =
        LikesContainerBinding.inflate(LayoutInflater.from(context), this, true)
    fun bind(
        playable: Playable,
        buttonStyle: BlazeMomentsPlayerButtonStyle,
        onLikeClicked: (Likeable) -> Unit
    ) {
        // Set up Like
        // Like state and the click handler are set only when the playable resolves to a moment or
        // video.
        playable.momentOrVideo?.let {
            binding.likeButton.isSelected = it.isLiked
            updateLikeCount(it)
            binding.likeButton.setOnClickListener { view ->
                handleLikeClick(it, binding.likeButton, buttonStyle, this, onLikeClicked, view)
            }
        }
        // Styling and visibility run even when the playable is not a moment or video, so the
        // button still shows, just without a click handler.
        binding.likeButton.setPlayerButtonUi(
            buttonStyle,
            playableItemType = playable.content
        )
        setPlayableItemViewVisibility(
            buttonStyle.isVisible,
            buttonStyle.isVisibleForAds,
            (playable.content is LayerContent.AdContent)
        )
    }

    private fun updateLikeCount(currentMoment: Likeable) {
        with(binding.likesCount) {
            text = currentMoment.likeCount.toString()
            contentDescription = "${currentMoment.likeCount} likes"

            // The count stays hidden unless it strictly exceeds the threshold; with threshold 0, a
            // count of 0 is INVISIBLE and a count of 1 is VISIBLE. INVISIBLE keeps the layout
            // space.
            val isVisible = currentMoment.likeCount > currentMoment.likeCountThreshold
            if (isVisible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }
    }

    private fun handleLikeClick(
        currentMoment: Likeable,
        likeButton: ImageView,
        buttonStyle: IPlayerItemButtonStyle,
        container: BlazeLikesContainerView,
        onLikedClick: (Likeable) -> Unit,
        view: View,
    ) {
        view.animateAndVibrate()
        // The captured Likeable is changed in place before the callback, so the callback receives
        // the toggled flag and adjusted count; a liked item with 5 likes becomes unliked with 4.
        currentMoment.isLiked = !currentMoment.isLiked

        if (currentMoment.isLiked) {
            currentMoment.likeCount = currentMoment.likeCount + 1
        } else {
            currentMoment.likeCount = currentMoment.likeCount - 1
        }

        likeButton.isSelected = currentMoment.isLiked
        // Re-applies the style's custom image after the selected state changes.
        setCustomImage(likeButton, buttonStyle.customImage)
        container.updateLikeCount(currentMoment)
        // Called last, after the views already show the new state.
        onLikedClick(currentMoment)
    }
}
