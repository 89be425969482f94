/*
 * WebView subclass with the constructors for code and for layout inflation; everything else is
 * inherited unchanged from WebView.
 */
package com.ixlerex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view, for in-app pages and embedded social posts.
 */
public class SlyWebView extends WebView {

    public SlyWebView(Context context) {
        super(context);
    }

    public SlyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
