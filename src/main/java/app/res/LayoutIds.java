package app.res;

import com.ixsafen.blazesdk.R;

/**
 * The players' layouts, named by the adapters that inflate them.
 */
public abstract class LayoutIds {
    /** One page of the videos player. */
    public static final int videosPlayerItem = R.layout.blaze_item_videos_player;
    /** One story of the stories player. */
    public static final int storyPlayerItem = R.layout.story_player_item;
    /** The players' shared video view on a SurfaceView. */
    public static final int playerView = R.layout.blaze_player_view;
    /** The players' shared video view on a TextureView. */
    public static final int playerViewAlt = R.layout.blaze_player_view_texture;
    /** One page of the first-time slide. */
    public static final int itemSlide = R.layout.blaze_item_slide;
    /** One moment of the moments player. */
    public static final int moments = R.layout.blaze_item_moment;
}
