package app.playerbuttons

import android.widget.ImageView
import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import playerviews.setCustomImage

/** The button shows the style's image of its state (selected or not), when the style has images. */
internal fun ImageView.loadCustomStateIcon(states: BlazePlayerButtonCustomImageStates?) = setCustomImage(this, states)
