/*
 * Extends c_2 with a getter for the host's current Drawable.
 */
package app.render;

import android.graphics.drawable.Drawable;

import i0.c_2;

public interface DrawableHost extends c_2 {
    Drawable getDrawable();
}
