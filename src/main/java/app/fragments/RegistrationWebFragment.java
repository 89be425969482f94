/*
 * Hosts the sign-up or log-in web flow in a WebView and hands control back to native screens when
 * it ends. onCreate reads auth_type (2 selects the sign-up host, anything else log-in) and source
 * from the arguments. onCreateView configures the WebView and loads the chosen host's base URL
 * through the core host's setcookieandredirect endpoint, sending a bearer token header. The inner
 * SingleDomainWebClient keeps navigation on that host, records the registration step from each
 * path, and on a registrationFinished=1 link swaps in a native screen. Closing logs the abandoned
 * step and goes back; onDestroy releases the WebView.
 */
package app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;
import analytics.WebserviceRequest;
import app.content.UserSession;
import app.ui2.DeepLinkRouter;
import web.AnalyticsWebInterface;

import com.ixlerex.views.SlyWebView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Fragment that displays the registration web interface
 * to allow the user to complete signup and log in.
 * Navigation is restricted to a single host.
 */
public class RegistrationWebFragment extends BaseFragment {
	public static final String TAG8 = "t3";

	protected SlyWebView webView;
	/**
	 * When non-null at onResume it is loaded with native_app=true appended and then cleared.
	 */
	protected String pendingUrl;

	/**
	 * 2 selects the sign-up host config; any other value, including the default 1, selects log-in.
	 */
	private int authType;
	private int source = 0;
	/**
	 * Starts at 1 and is raised to 2 or 3 by SingleDomainWebClient as matching paths load;
	 * reported when the user closes the flow.
	 */
	private int regStep = 1;

	@Override
	public boolean isContentFrameOverlay() {
		return false;
	}

	@Override
	public boolean usesStaticHeader() {
		return false;
	}

	@Override
	public void setupActionBar() {
		SingleActivity activity = getSingleActivity();
		if (activity != null) {
			ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				// The action bar is hidden and the layout's close button takes over exiting;
				// getView() is dereferenced, so the fragment's view must already exist.
				actionBar.hide();
			}
			ImageButton closeButton = getView().findViewById(R.id.btn_close);
			closeButton.setOnClickListener(this::onCloseClicked);
		}
	}

	private String currentBaseUrl() {
		return buildBaseUrl(authType);
	}

	private void trackAbandonAndExit() {
		// Example: authType 2 with regStep 2 logs step "2" named "Complete Profile", screen "Sign
		// Up", status "New Account".
		boolean isNewAccount = (authType == 2);
		String screenName = isNewAccount ? "Sign Up" : "Log In";

		trackRegistrationStep(
				String.valueOf(regStep),
				isNewAccount,
				screenName
		);

		AspApplication.logInfo(TAG8, "Analytics tracked, navigating back");
		goBack();
	}

	public String buildBaseUrl(int authType) {
		WebserviceRequest.HostConfig hostConfig;
		if (authType == 2) {
			hostConfig = WebserviceRequest.configFor(ServiceDataLoader.ApiDomain.SIGNUP);
		} else
			hostConfig = WebserviceRequest.configFor(ServiceDataLoader.ApiDomain.LOGIN);

		String scheme = hostConfig.secure ? "https" : "http";
		return String.format("%s://%s", scheme, hostConfig.host);
	}

	public void trackRegistrationStep(String stepNumber, boolean isNewAccount, String screenName) {
		Bundle params = new Bundle(); // Main parameters bundle

		String stepName = "Unknown";
		// Any step string other than "1", "2" or "3" keeps the name "Unknown".
		switch (stepNumber) {
			case "1":
				stepName = "Create an Account";
				break;
			case "2":
				stepName = "Complete Profile";
				break;
			case "3":
				stepName = "Choose Surfers To Follow";
				break;
		}
		params.putString("reg_step_name", stepName);
		params.putString("reg_step_number", stepNumber);
		params.putString("screen_name", screenName);
		params.putString("user_status", isNewAccount ? "New Account" : "Existing Account");

		AnalyticsTracker.getInstance().logEventWithUser("reg_step_abandoned", params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle savedArgs = getArguments();
		// Missing arguments or keys fall back to log-in (1) and source 0.
		authType = (savedArgs != null) ?
				savedArgs.getInt("auth_type", 1) :
				1;
		source = (savedArgs != null) ?
				savedArgs.getInt("source", 0) :
				0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_registration_webview, container, false);

		webView = v.findViewById(R.id.auth_web_view);
		setupWebView();
		String url = buildBaseUrl(authType);
		AspApplication.logInfo(TAG8, "Loading initial URL: " + url);
		loadRedirectUrl(url);

		return v;
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// Cache and history are cleared before destroy, and the field is nulled so a repeated
			// call skips this block.
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingUrl != null) {
			setupWebView();

			HttpUrl baseUrl = HttpUrl.parse(pendingUrl);
			HttpUrl.Builder newUrl = baseUrl.newBuilder();
			newUrl.addQueryParameter("native_app", "true");

			loadRedirectUrl(newUrl.build().toString());
			pendingUrl = null;
		}
	}

	private boolean handleRegistrationUri(Uri uri) {
		String uriString = uri.toString();
		// Only URIs carrying registrationFinished=1 are handled here; false lets the caller
		// continue normal routing.
		if (!uriString.contains("registrationFinished=1")) {
			return false;
		}
		SingleActivity activity = getSingleActivity();
		if (activity == null || isDetached()) {
			return false;
		}
		// runOnUiThread runs the navigation at once when already on the UI thread and posts it
		// otherwise.
		activity.runOnUiThread(() -> navigateAfterRegistration(activity, uri));
		return true;
	}

	private void setupWebView() {

		webView.setBackgroundColor(Color.WHITE);
		// JavaScript is on and the page can call the AnalyticsWebInterface object under that name;
		// file access is turned off.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		String baseUrl = currentBaseUrl();

		webView.addJavascriptInterface(new AnalyticsWebInterface(this.getContext()), "AnalyticsWebInterface");

		// A new client is built on each call from the current base URL, so the allowed host
		// follows authType.
		webView.setWebViewClient(new PageLoadWebClient(this, baseUrl));
	}

	private void navigateAfterRegistration(SingleActivity activity, Uri uri) {
		try {
			activity.setLoading(true);
			// With a session present, the back stack is cleared so back does not return to the web
			// flow; source 4 or 5 opens SiGamingFantasyFragment, any other source HomeFragment.
			if (UserSession.hasSession(getContext())) {
				activity.clearBackStack();
				if (source == 4 || source == 5) {
					activity.showFragment(new SiGamingFantasyFragment());
				} else {
					activity.showFragment(new HomeFragment());
				}
				activity.refreshToolbar();
			} else {
				AspApplication.logInfo(TAG8, "Error logging user.");
			}
		} catch (Exception e) {
			AspApplication.logInfo(TAG8, "Navigation failed: " + uri);
		} finally {
			// The loading indicator is cleared whether navigation succeeded, found no session or
			// threw.
			activity.setLoading(false);
		}
	}

	private void onCloseClicked(View v) {
		trackAbandonAndExit();
	}

	private void loadRedirectUrl(String url) {
		// Nothing is loaded without a stored session, or when the URL contains "javascript:" in
		// any letter case.
		if (!UserSession.hasSession(getContext()) || url.toLowerCase().contains("javascript:")) {
			return;
		}

		String encodedUrl;
		try {
			encodedUrl = URLEncoder.encode(url, "UTF-8");
			AspApplication.logInfo(TAG8, "Encoded redirect URL: " + encodedUrl);
		} catch (UnsupportedEncodingException e) {
			AspApplication.logInfo(TAG8, "Error encoding URL: " + e.getMessage());
			// On an encoding failure the fragment backs out instead of loading anything.
			goBack();
			return;
		}

		String setCookieAndRedirectUrl = String.format(
				"%s://%s/user/setcookieandredirect?url=%s",
				WebserviceRequest.getScheme(),
				WebserviceRequest.getCoreHost(),
				encodedUrl);

		AspApplication.logInfo(TAG8, "Loading: " + setCookieAndRedirectUrl);

		Map<String, String> extraHeaders = new HashMap<>();
		// WebView sends these headers only with this load; navigations that follow inside the
		// WebView don't carry them.
		extraHeaders.put("Authorization", "Bearer " + UserSession.restoreSession(getContext()).getAuthToken());
		webView.loadUrl(setCookieAndRedirectUrl, extraHeaders);
	}

	private void goBack() {
		SingleActivity activity = getSingleActivity();
		if (activity != null) {
			// onBackPressed is always invoked through runOnUiThread, whichever thread goBack runs
			// on.
			activity.runOnUiThread(() -> activity.onBackPressed());
		}
	}

	@Override
	public boolean isTopLevel() {
		return false;
	}

	abstract class SingleDomainWebClient extends WebViewClient {
		/**
		 * Its host is the only one the WebView may navigate to.
		 */
		private Uri allowedUri;

		public SingleDomainWebClient(String targetUrl) {
			allowedUri = Uri.parse(targetUrl);
			AspApplication.logInfo("SingleDomain", "Restricted to domain: " + allowedUri.getHost());
		}

		private boolean handleUrl(WebView view, Uri uri) {
			String host = uri.getHost();
			// A link with no host or another host makes the view reload allowedUri, and true stops
			// the WebView from following the original link.
			if (host == null || !host.equals(allowedUri.getHost())) {
				Log.d("SingleDomain", "Blocking request to " + uri);
				view.loadUrl(allowedUri.toString());
				return true;
			} else {
				String pthSeg = uri.getPath();
				// A path containing "register-complete" sets step 2 and one containing
				// "register-favourite-surfers" sets step 3; other paths keep the current step.
				if (pthSeg != null) {
					if (pthSeg.contains("register-complete")) {
						regStep = 2;
					} else if (pthSeg.contains("register-favourite-surfers")) {
						regStep = 3;
					}
				}

				Intent intent = new Intent();
				intent.setData(uri);
				// The URI is wrapped as an inline-link intent so DeepLinkRouter can pick a native
				// fragment for it.
				intent.putExtra("fragmentRequestSource", SingleActivity.LaunchSource.INLINE_LINK.ordinal());
				if (uri.toString().contains("registrationFinished=1") && handleRegistrationUri(uri)) {
					return true;
				}

				SingleActivityFragment nextFragment = DeepLinkRouter.fragmentFor(getContext(), intent);
				// When routing yields a regwall or home fragment, false lets the WebView load the
				// link itself; any other result replaces the web flow with that native fragment.
				if (nextFragment instanceof RegwallFragment || nextFragment instanceof HomeFragment) {
					return false;
				}
				getSingleActivity().showFragment(nextFragment);
				return true;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleUrl(view, Uri.parse(url));
		}
	}
}
