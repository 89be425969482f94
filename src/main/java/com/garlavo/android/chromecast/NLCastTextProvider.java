/*
 * Resolves string resources with an optional override. A shared instance asks a pluggable adapter
 * for text keyed by the resource entry name, and falls back to the app's own resources.
 */
package com.garlavo.android.chromecast;

import android.content.Context;
import androidx.annotation.StringRes;
import android.text.TextUtils;

public class NLCastTextProvider {

    private ITextAdapter mAdapter;
    private static NLCastTextProvider sInstance;

    public static NLCastTextProvider getInstance() {
        if (sInstance == null) {
            sInstance = new NLCastTextProvider();
        }
        return sInstance;
    }

    public ITextAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ITextAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public String getString(Context context, @StringRes int id) {

        if (context == null) {
            return null;
        }

        // The key is the resource entry name with dots turned into underscores, so an entry named
        // a.b is looked up as a_b.
        String key = context.getResources().getResourceEntryName(id).replace(".", "_");
        String text = null;

        if (mAdapter != null) {
            text = mAdapter.getText(key);
        }

        // Adapter text is used only when it is non-null, non-empty and different from the key.
        // With no adapter, or one that echoes the key back, the resource string is returned.
        return (text == null) || text.isEmpty() || TextUtils.equals(text, key) ? context.getResources().getString(id) : text;
    }

    public interface ITextAdapter {

        String getText(String key);

    }

}
