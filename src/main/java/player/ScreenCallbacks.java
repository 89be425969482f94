/*
 * A single callback that receives the ContentItem2 picked from the playlist.
 */
package player;

import app.feed.ContentItem2;

/**
 * The playlist screen that plays the video picked from its list.
 */
public interface ScreenCallbacks {

    void onVideoSelected(ContentItem2 item);
}
