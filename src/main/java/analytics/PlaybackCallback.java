/*
 * Callback contract for playback start and stop notifications.
 */
package analytics;

public interface PlaybackCallback {
	public void onStart();
	public void onStop();
}
