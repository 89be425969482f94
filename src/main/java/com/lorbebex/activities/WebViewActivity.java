/*
 * Full-screen in-app browser that opens the URL passed in the launching intent. It has a header
 * showing the title and current URL, back, forward and close buttons, and a progress bar. onCreate
 * sets up the layout, WebView settings and clients but loads nothing; the first onResume reads the
 * url and title extras, loads the page and records a page view. getPageType maps three fixed URLs
 * to their own analytics page names for both page-view and screen-view tracking. Non-HTTPS links
 * followed inside the page go to other apps instead.
 */
package com.lorbebex.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.app.NavUtils;

import analytics.AnalyticsTracker;
import analytics.WebserviceRequest;

import app.ui2.EdgeToEdgeHelper;

import com.ixlerex.views.SlyTextView;
import com.ixlerex.views.SlyWebView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

public class WebViewActivity extends Activity
{
    public static final String TAG = WebViewActivity.class.getSimpleName();
    private Boolean isResumed = false;
    protected ProgressBar progressBar;
    protected SlyWebView webView;
    protected Button backButton;
    protected Button forwardButton;
    protected SlyTextView urlTextView;
    protected SlyTextView titleTextView;
    protected String title;
    protected String url;

    // ----------------------------------------------------------
    public AnalyticsTracker.PageName getPageType() {
        // The url field is compared as an exact string, so a URL differing only in case or query
        // falls through to WEB_VIEW. Before loadUrlFromIntent runs, url is null and the result is
        // also WEB_VIEW.
        if( "https://www.sports.example/pages/privacy-policy?noHeader=1".equals( url )) {
            return AnalyticsTracker.PageName.SETTINGS_PRIVACY;
        } else if( "https://www.sports.example/pages/terms-of-use?noHeader=1".equals( url )) {
            return AnalyticsTracker.PageName.SETTINGS_TERMS_CONDITIONS;
        } else if( "http://www.shop.example/".equals( url )) {
            return AnalyticsTracker.PageName.WSL_STORE;
        } else {
            return AnalyticsTracker.PageName.WEB_VIEW;
        }
    }
    
    // ----------------------------------------------------------
    void loadUrlFromIntent()
    {
        Intent intent = getIntent();
        Bundle values = intent.getExtras();
        // With no extras or no url extra nothing loads and url stays null, so onResume tries again
        // on the next resume.
        if( values != null )
        {
            this.url = values.getString( "url" );
            if( this.url != null )
            {
                this.title = values.getString( "title" );
                // A non-empty title extra becomes the activity title. onPageFinished then blanks
                // the header title instead of showing the page's own title.
                if( this.title != null && this.title.isEmpty() == false)
                {
                    setTitle( title );
                }
                // A URL containing javascript: in any letter case is never loaded or tracked. url
                // is still set, so onResume will not retry it.
                if( this.url.toLowerCase().contains( "javascript:" ) == false )
                {
                    AspApplication.logInfo( TAG, String.format( "Loading URL: %s", this.url ) );
                    webView.loadUrl( this.url );
                    
                    // The three fixed pages are tracked by page name alone. Every other URL is
                    // tracked as WEB_VIEW with the URL attached under the url key.
                    if( "https://www.sports.example/pages/privacy-policy?noHeader=1".equals( url )
                        || "https://www.sports.example/pages/terms-of-use?noHeader=1".equals( url )
                            || "http://www.shop.example/".equals( url ) ) {
                        AspApplication.getInstance().getTracker().trackPageView(getPageType(), null, null);
                    } else {
                        Bundle map = new Bundle();
                        map.putString( "url", url );
                        AspApplication.getInstance().getTracker().trackPageView( getPageType(), null, map );
                    }
                }
            }
        }
    }
    
    // ----------------------------------------------------------
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.activity_web_view );

        // Apply edge-to-edge insets
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        View headerView = findViewById( R.id.webview_header );
        // Both views are optional in the layout; insets are applied only where they exist.
        if (headerView != null) {
            EdgeToEdgeHelper.applyStatusBarInsets(headerView);
        }
        View navigationButtonsLayout = findViewById( R.id.webViewNavigationButtonsLayout );
        if (navigationButtonsLayout != null) {
            EdgeToEdgeHelper.applyNavigationBarInsets(navigationButtonsLayout);
        }

        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
        progressBar = (ProgressBar)findViewById( android.R.id.progress );
        titleTextView = (SlyTextView)findViewById( R.id.webViewTitle );
        urlTextView = (SlyTextView)findViewById( R.id.webViewUrlText );
        
        try
        {
            Intent intent = getIntent();
            Bundle values = intent.getExtras();
            // Missing extras or a missing hideUrl key unboxes null. The catch below turns that
            // into leaving the URL line visible.
            boolean hideUrl = (boolean)values.get("hideUrl");
            if( hideUrl )
            {
                // Hiding the URL line moves the title down with a top padding of 15 pixels and
                // sets its bottom padding to 0.
                titleTextView.setPadding( titleTextView.getPaddingLeft(), 15, titleTextView.getPaddingRight(), 0 );
                urlTextView.setVisibility( View.GONE );
            }
        }
        catch( NullPointerException npe )
        {
            //nothing
        }

        webView = (SlyWebView)findViewById( R.id.webView );
        // JavaScript and DOM storage are enabled and file access is disabled. Wide viewport makes
        // the WebView honour the page's viewport meta tag.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        // progress bar
        webView.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged( WebView view, int progress )
            {
                // The progress meter will automatically disappear when we reach 100%
                ProgressBar progressBar = WebViewActivity.this.progressBar;
                // The bar is re-shown only when loading restarts while it is hidden, and it is
                // hidden again exactly at 100.
                if( progress < 100 && progressBar.getVisibility() == View.GONE )
                {
                  progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                if( progress == 100 )
                {
                  progressBar.setVisibility(View.GONE);
                }
            }
        });
        
        webView.setWebViewClient(new WebViewClient() 
        {
            public void onPageStarted( WebView view, String url, Bitmap favicon )
            {
                // Each new page shows a placeholder title and the page's URL until onPageFinished
                // replaces the title.
                titleTextView.setText( "Loading..." );
                urlTextView.setText( url );
            }

            public void onPageFinished( WebView view, String url )
            {
                String webTitle = view.getTitle();
                if( WebViewActivity.this.title == null && webTitle != null && webTitle.isEmpty() == false )
                {
                    titleTextView.setText( webTitle );
                }
                else
                {
                    titleTextView.setText( "" );
                }
                
                // The buttons are assigned later in onCreate, but pages load only from onResume,
                // so both are set by the time this runs. They stay enabled even with no history,
                // because the click handlers check canGoBack and canGoForward.
                backButton.setEnabled( true );
                forwardButton.setEnabled( true );
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e( TAG, String.format( "Error Code: %d, Description: %s, Url: %s", errorCode, description, failingUrl ) );
            }

            public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm){
                // Credentials are given only to hosts containing the host of the second entry in
                // webHosts.
                if ( host.contains(WebserviceRequest.webHosts.get(1).host) ) {
                    handler.proceed("USERNAME", "PASSWORD");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any non-HTTPS URL, including plain http and custom schemes, is opened by another
                // app via ACTION_VIEW. Returning true keeps the WebView from loading it, and if no
                // app can handle it the exception is only logged. HTTPS and null URLs return false
                // and load in place.
                if ((url != null) && !URLUtil.isHttpsUrl(url)) {
                    try {
                        Intent outsideAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(outsideAppIntent);
                    } catch (Exception ex) {
                        AspApplication.logError(TAG, "shouldOverrideUrlLoading Exception:" + ex);
                    }
                    return true;
                }
                return false;
            }

            
        });

        backButton = (Button)findViewById( R.id.webViewBackButton );
        backButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if( webView.canGoBack() ) {
                    webView.goBack();
                }
            }
        });

        forwardButton = (Button)findViewById( R.id.webViewForwardButton );
        forwardButton.setOnClickListener(new Button.OnClickListener() {
             @Override
             public void onClick( View v ) {
                 if( webView.canGoForward() ) {
                     webView.goForward();
                 }
                 }
        });

        Button closeButton = (Button)findViewById( R.id.webViewCloseButton );
        closeButton.setOnClickListener( new Button.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        });
    }
    
    // ----------------------------------------------------------
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int id = item.getItemId();
        
        if( id == android.R.id.home )
        {
            // Up navigates to the parent activity declared in the manifest, within the same task.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    // ----------------------------------------------------------
    @Override
    protected void onPause()
    {
        // A null webView only raises the caught exception here, so super.onPause still runs.
        try {
            webView.onPause();
        }
        catch( NullPointerException npe )
        {
            //nothing
        }
        super.onPause();
        isResumed = false;
    }
    
    // ----------------------------------------------------------
    @Override
    protected void onResume()
    {
        super.onResume();
        // On the first resume url is still null, so this screen view is logged as WEB_VIEW even
        // for the fixed pages. Later resumes use the mapped name.
        AspApplication.getInstance().getTracker().logScreenView(TAG, getPageType());
        
        try {
            webView.onResume();
        }
        catch( NullPointerException npe )
        {
            //nothing
        }

        // Loading only while url is null keeps later resumes from reloading the page and tracking
        // the view again.
        if( this.url == null )
        {
            loadUrlFromIntent();
        }
        isResumed = true;
    }
    
}
