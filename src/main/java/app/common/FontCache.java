/*
 * Caches typefaces from the assets folder fonts/, creating each name's Typeface once and returning
 * that same instance afterward; a null or empty name returns null before the context is used.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public abstract class FontCache {
    private static HashMap typefaceCache = new HashMap();

    public static Typeface getTypeface(Context context, String fontName) {
        if (fontName == null || fontName.length() == 0) {
            return null;
        }
        if (!(typefaceCache.containsKey(fontName))) {
            typefaceCache.put(fontName, Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
        return (Typeface)typefaceCache.get(fontName);
    };

}
