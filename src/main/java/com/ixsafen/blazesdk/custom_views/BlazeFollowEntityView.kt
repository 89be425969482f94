/*
 * setupView reads the follow state once from the SDK's follow registry and shows it as the
 * selected state, the label and the content description. A click passes the opposite state to
 * params.onClick. The view does not change on its own, so it shows the new state only after
 * setupView runs again.
 */
package com.ixsafen.blazesdk.custom_views

import android.content.Context
import android.util.AttributeSet
import app.follow.FollowEntityParams
import com.ixsafen.blazesdk.R
import com.ixsafen.blazesdk.shared.BlazeSDK

/** The follow button of a moment's entity: it shows whether the viewer follows it and toggles that. */
class BlazeFollowEntityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BlazeTextView(context, attrs) {

    fun setupView(params: FollowEntityParams) {
        // A missing registry counts as not followed.
        val followed = BlazeSDK.followEntitiesInternal?.isFollowed(params.entity) == true
        isSelected = followed
        text = context.getString(if (followed) R.string.bz_following else R.string.bz_follow)
        contentDescription = params.entity.description
        setOnClickListener { params.onClick(!followed, params.entity) }
    }
}
