/*
 * Reports the video item the user picked from the list.
 */
package app.broadcast;

import app.content.Content;
import app.databinding.ViewCallback;

interface WatchVideoListCallback extends ViewCallback {
    public void onVideoSelected(Content mediaItem);
}
