package com.garlavo.android.chromecast.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.chromecast.R;

/**
 * Theme helpers for the MediaRouter dialogs and controls.
 *
 */
public class NLMediaRouterThemeHelper {

    /**
     * Constructor
     */
    private NLMediaRouterThemeHelper() {

    }

    /**
     * Creates a context for the MediaRouter library with the appropriate theme.
     *
     * @param context the Context
     * @param forceDarkTheme if true and the context has a light theme, a dark theme is used instead.
     * @return a new ContextThemeWrapper with the MediaRouter theme applied
     */
    public static Context createThemedContext(final Context context, final boolean forceDarkTheme) {
        // Forcing dark first wraps the context in Theme_AppCompat. The MediaRouter theme is then
        // layered on a dark base rather than the caller's light one.
        boolean isLightTheme = isLightTheme(context);
        Context fixedContext = context;
        if (isLightTheme && forceDarkTheme) {
            fixedContext = new ContextThemeWrapper(context, R.style.Theme_AppCompat);
            isLightTheme = false;
        }

        return new ContextThemeWrapper(fixedContext, isLightTheme
                ? R.style.Theme_MediaRouter_Light : R.style.Theme_MediaRouter);
    }

    /**
     * Gets a attribute resource of the specified theme.
     *
     * @param context the Context
     * @param attr the attribute to retrieve
     * @return the resource id of the attribute, or 0 if the attribute wasn't found
     */
    public static int getThemeResource(final Context context, final int attr) {
        final TypedValue value = new TypedValue();
        // An attribute that resolves to an inline value, not a resource, also yields 0.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static Drawable getThemeDrawable(final Context context, final int attr) {
        final int resId = getThemeResource(context, attr);
        // Returns null when the attribute is missing or holds no resource.
        return resId == 0 ? null : context.getResources().getDrawable(resId);
    }

    /**
     * Returns whether the theme is light or dark.
     *
     * @return <code>true</code> if the Context indicates a light theme.
     */
    public static boolean isLightTheme(final Context context) {
        final TypedValue value = new TypedValue();
        // A theme that does not define the attribute is treated as dark.
        return context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true) && value.data != 0;
    }

    /**
     * Sets background color of controller interface if a valid context is provided.
     */
    public static void setCustomControlsBackgroundColor(final Context context, final View parentLayout) {
        if (context == null || parentLayout == null) {
            return;
        }

        final int color = isLightTheme(context) ? context.getResources().getColor(
                R.color.cast_dialog_bg) :
                context.getResources().getColor(R.color.cast_dialog_bg_dark);

        parentLayout.setBackgroundColor(color);
        // The applied color is kept as the view's tag, so it can be read back from the view later.
        parentLayout.setTag(color);
    }

    /**
     * Gets a color from a given styleId and attrId.
     *
     * @param context the Context
     * @param styleId if 0, look up attribute in current theme
     * @param attrId the attribute to retrieve
     */
    private static int getThemeColor(final Context context, final int styleId, final int attrId) {
        if (styleId != 0) {
            final TypedArray a = context.obtainStyledAttributes(styleId, new int[] {
                    attrId
            });
            final int color = a.getColor(0, 0);
            a.recycle();
            if (color != 0) {
                return color;
            }
        }

        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        if (value.resourceId != 0) {
            return context.getResources().getColor(value.resourceId);
        }
        return value.data;
    }

    /**
     * Sets Title view color of the controller.
     */
    public static void setTitleViewColor(final Context context, final TextView titleView) {
        if (titleView == null) {
            return;
        }

        // Black text on light themes and white on dark ones, matching the backgrounds chosen
        // above.
        if (isLightTheme(context)) {
            titleView.setTextColor(Color.BLACK);
        } else {
            titleView.setTextColor(Color.WHITE);
        }
    }
}
