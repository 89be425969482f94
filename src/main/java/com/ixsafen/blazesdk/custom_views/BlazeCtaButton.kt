/*
 * The button's background is the public GradientDrawable box, so callers style it by changing the
 * box's colours and stroke, and they set its corners with setRadius. The text is centred, and
 * setDrawableStart adds an optional icon before it.
 */
package com.ixsafen.blazesdk.custom_views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes

/** The moments player's call-to-action button: a rounded box with its text and an optional icon. */
class BlazeCtaButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BlazeTextView(context, attrs) {

    /** The box the button's colours and border are drawn in. */
    val box = GradientDrawable()

    init {
        gravity = Gravity.CENTER
        background = box
    }

    fun setRadius(px: Int) {
        box.cornerRadius = px.toFloat()
    }

    fun setDrawableStart(@DrawableRes resId: Int) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
    }
}
