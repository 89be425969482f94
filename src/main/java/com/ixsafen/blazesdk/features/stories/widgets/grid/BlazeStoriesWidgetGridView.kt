package com.ixsafen.blazesdk.features.stories.widgets.grid

import android.content.Context
import android.util.AttributeSet
import com.ixsafen.blazesdk.features.stories.widgets.BlazeStoriesWidget

/** A grid of stories from one data source; its layout's viewType is GRID_VIEW. */
open class BlazeStoriesWidgetGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BlazeStoriesWidget(context, attrs, defStyleAttr)
