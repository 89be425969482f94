/*
 * Ties the registration WebView's page loads to the host activity's loading indicator and logs
 * each loaded URL. The indicator turns on when a page starts and off when it finishes, and the
 * toolbar is refreshed at that point. Extending the fragment's inner SingleDomainWebClient keeps
 * that class's host restriction and link routing for every page this client handles.
 */
package app.fragments;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;

class PageLoadWebClient extends RegistrationWebFragment.SingleDomainWebClient {
	final RegistrationWebFragment fragment;

	PageLoadWebClient(RegistrationWebFragment fragment, String targetUrl) {
		// The superclass is an inner class of RegistrationWebFragment, so it needs an enclosing
		// instance; fragment.super binds it to the given fragment.
		fragment.super(targetUrl);
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		AspApplication.logInfo(RegistrationWebFragment.TAG8, "=== Page Load Started ===");
		AspApplication.logInfo(RegistrationWebFragment.TAG8, "Loading URL: " + url);

		// getSingleActivity() can be null once the fragment is detached, and the indicator is then
		// left untouched.
		SingleActivity activity = fragment.getSingleActivity();
		if (activity != null) {
			activity.setLoading(true);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		AspApplication.logInfo(RegistrationWebFragment.TAG8, "=== Page Load Finished ===");
		AspApplication.logInfo(RegistrationWebFragment.TAG8, "Final URL: " + url);
		AspApplication.logInfo(RegistrationWebFragment.TAG8, "WebView URL: " + fragment.webView.getUrl());
		SingleActivity activity = fragment.getSingleActivity();
		if (activity != null) {
			activity.setLoading(false);
			activity.refreshToolbar();
		}
		super.onPageFinished(view, url);
	}
}
