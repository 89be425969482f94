/*
 * Plays a video inside a WebView that is the first child of the given container, either through
 * embed code or by loading the address directly, and reports playback events to AnalyticsTracker.
 * setArguments must follow construction: it loads the video, shows the player and keeps the screen
 * on. pause, startPlayback and hide then switch the WebView and the screen-on state. The chrome
 * client moves the page's fullscreen view onto the window decor view, switches orientation and
 * records the state through setFullscreen.
 */
package analytics;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import app.display.ScreenKeeper;

import player.VideoPlayer;

import app.ui2.EdgeToEdgeHelper;
import app.ui2.WebViewHelper;

public class EmbedVideoPlayer extends BaseVideoPlayer {

	public static final String TAG2 = "i0";

	private static final String VIDEOID = "videoId";
	private static final String VIDEOTYPE = "videoType";

	/**
	 * Read from the videoType argument; 1 triggers a VOD start event, and 2 sets the boolean flag
	 * passed to the pause and resume tracking calls.
	 */
	private int videoType = 0;
	private String title = null;
	private String contentId = null;

	WebView webView;
	CustomViewChromeClient chromeClient;

	SingleActivity activity;

	public EmbedVideoPlayer(SingleActivity context, final AspVideoPlayerFrameLayout videoContainer) {
		super();
		this.context = context;
		this.activity = context;

		attachContainer(videoContainer);

		// The container must hold a WebView at index 0; any other view makes this cast fail.
		webView = (WebView) videoContainer.getChildAt(0);

		final WebSettings webSettings = webView.getSettings();
		// Embeds need JavaScript, while local file access stays off and nothing is cached, so each
		// load fetches fresh content.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		chromeClient = new ProgressChromeClient(this, activity, context);
		webView.setWebChromeClient(chromeClient);
		// Block all navigation away from the loaded embed
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return true;
			}
		});
	}

	@Override
	public void setArguments(Bundle args, Object data) {
		super.setArguments(args, data);

		// Portrait is requested on every load; only the fullscreen custom view switches to
		// landscape.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		String url = args.getString(VIDEOID);
		// An empty id, or one containing javascript: in any letter case, returns before anything
		// is loaded, shown or tracked, though super.setArguments has already run.
		if (TextUtils.isEmpty(url) || url.toLowerCase().contains("javascript:")) {
			return;
		}

		this.videoId = url;
		this.streamUrl = url;

		AspApplication.logInfo(TAG2, "About to load: " + videoId);
		webView.clearCache(true);

		// An id the helper has embed code for is rendered from that code; otherwise the id itself
		// is loaded as a URL.
		String embedCode = WebViewHelper.getEmbedCode(videoId);
		if (embedCode != null) {
			WebViewHelper.loadEmbedCode(webView, embedCode);
		} else {
			webView.loadUrl(videoId);
		}

		videoType = args.getInt(VIDEOTYPE, 0);
		title = args.getString("title", null);
		contentId = args.getString("contentId", null);
		if (videoType == 1) {
			AnalyticsTracker.getInstance().trackVodStart(title, contentId);
		}
		show();

		ScreenKeeper.setKeepScreenOn(true, activity);
	}

	@Override
	public void startPlayback() {
		webView.onResume();

		ScreenKeeper.setKeepScreenOn(true, activity);

		AnalyticsTracker.getInstance().trackPlayAfterPause(title, contentId, null, videoType == 2);
	}

	@Override
	public void setFullscreen(boolean isFullscreen) {
		fullscreen = isFullscreen;
	}

	abstract class CustomViewChromeClient extends WebChromeClient {

		private View customView;
		private Bitmap defaultPoster;
		private Activity activity;
		private CustomViewCallback customViewCallback;

		public CustomViewChromeClient(Activity activity) {
			// A 1x1 bitmap replaces the default poster the WebView would otherwise draw before
			// playback.
			defaultPoster = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			this.activity = activity;
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return defaultPoster;
		}

		/**
		 * Undoes onShowCustomView: it removes the view, restores the system bars, tells the
		 * WebView through the callback, clears the fullscreen flag and returns to portrait.
		 */
		@Override
		public void onHideCustomView() {
			AspApplication.logInfo(TAG2, "onHideCustomView");
			((FrameLayout) activity.getWindow().getDecorView()).removeView(this.customView);
			this.customView = null;
			EdgeToEdgeHelper.showSystemBars(activity);
			this.customViewCallback.onCustomViewHidden();
			this.customViewCallback = null;
			setFullscreen(false);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		@Override
		public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
			AspApplication.logInfo(TAG2, "onShowCustomView");

			// A second show request while a view is up hides the current view and does not show
			// the new one.
			if (this.customView != null) {
				onHideCustomView();
				return;
			}

			// The page's view is laid over the whole window; -1 by -1 is MATCH_PARENT in both
			// directions.
			this.customView = paramView;
			this.customViewCallback = paramCustomViewCallback;
			((FrameLayout) activity.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(-1, -1));
			EdgeToEdgeHelper.hideSystemBars(activity);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			setFullscreen(true);
		}
	}

	@Override
	public void hide() {
		super.hide();
		// Loading a blank page stops whatever the embed was playing.
		webView.loadUrl("about:blank");

		arguments = null;
		videoId = null;
		streamUrl = null;
		ScreenKeeper.setKeepScreenOn(false, activity);
	}

	@Override
	public VideoPlayer.PlayerType getPlayerType() {
		return VideoPlayer.PlayerType.EMBED;
	}

	@Override
	public void pause() {
		webView.onPause();

		ScreenKeeper.setKeepScreenOn(false, activity);
		AnalyticsTracker.getInstance().trackPause(title, contentId, null, videoType == 2);
	}

}
