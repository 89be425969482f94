/*
 * Chrome client for EmbedVideoPlayer that drives the activity's loading indicator: progress below
 * 100 turns loading on, and exactly 100 turns it off.
 */
package analytics;

import android.app.Activity;
import android.webkit.WebView;

import com.lorbebex.activities.SingleActivity;

class ProgressChromeClient extends EmbedVideoPlayer.CustomViewChromeClient {

	final EmbedVideoPlayer player;
	final SingleActivity singleActivity;

	ProgressChromeClient(EmbedVideoPlayer player, Activity activity, SingleActivity singleActivity) {
		// The qualified super call binds the inner CustomViewChromeClient to this player instance.
		player.super(activity);
		this.player = player;
		this.singleActivity = singleActivity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			singleActivity.setLoading(true);
		} else if (newProgress == 100) {
			singleActivity.setLoading(false);
		}
	}
}
