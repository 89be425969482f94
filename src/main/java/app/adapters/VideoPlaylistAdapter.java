/*
 * rebuildItems flattens the videos into typed rows, inserting an up-next header before the video
 * after the current one. The logo footer is one extra position past that list rather than a stored
 * row. View types are the row kind's ordinal plus a separate footer value, and onCreateViewHolder
 * maps them back to layouts. Video rows keep their position in a view tag, which the click
 * listener uses to look up the video for the ScreenCallbacks listener.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import analytics.ImageCaches;

import app.content.Content;
import app.feed.ContentItem2;
import player.ScreenCallbacks;
import app.ui.SponsorHolder;
import app.fragments.SingleActivityFragment;
import app.ui2.ContentCardBinder;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the watch-details video playlist.
 * Lists the videos with an "up next" header and a logo footer.
 */
public class VideoPlaylistAdapter extends RecyclerView.Adapter {

    /**
     * Flattened rows built by rebuildItems: one VIDEO item per video plus at most one UP_NEXT
     * header; the footer is not stored here.
     */
    List items = new ArrayList();
    List videos;
    int currentVideoIndex;
    /**
     * Adapter position of the up-next header, or of the last video when there is no header, or -1
     * when there are no videos.
     */
    int upNextIndex = -1;
    /**
     * Only its getFirstSponsor result is used, and it is read on every video bind, so it must be
     * set before rows are bound.
     */
    Content playbackListener;
    /**
     * May stay null; taps are then ignored.
     */
    ScreenCallbacks videoClickListener;

    public VideoPlaylistAdapter(List videos, int currentVideoIndex) {
        this.videos = videos;
        this.currentVideoIndex = currentVideoIndex;
        rebuildItems();
    }

    /**
     * Example: four videos with currentVideoIndex 1 give VIDEO 0, VIDEO 1, UP_NEXT, VIDEO 2, VIDEO
     * 3, with upNextIndex 2; the header lands at position i because no earlier header was added.
     */
    public void rebuildItems() {
        items.clear();
        upNextIndex = -1;
        
        for(int i = 0; i < videos.size(); i++) {
            ContentItem2 video = (ContentItem2) videos.get(i);
            if(i == currentVideoIndex + 1) {
                upNextIndex = i;
                items.add(new HeatItem(HeatItem.ItemType.UP_NEXT));
            }
            items.add(new HeatItem(HeatItem.ItemType.VIDEO, video));
        }
        
        // With no video after the current one, such as currentVideoIndex 3 of four videos, no
        // header is added and the index falls back to the last video's position, 3.
        if(upNextIndex == -1 && items.size() > 0) {
            upNextIndex = items.size() - 1;
        }
    }

    public int getUpNextIndex() {
        return upNextIndex;
    }

    public void setPlaybackListener(Content playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setVideoClickListener(ScreenCallbacks videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * Only the field changes; items and upNextIndex keep their old layout until rebuildItems is
     * called.
     */
    public void setCurrentVideoIndex(int currentVideoIndex) {
        this.currentVideoIndex = currentVideoIndex;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1; // +1 for logo footer
    }

    @Override
    public int getItemViewType(int position) {
        if(position == getItemCount() - 1) {
            // 1000 stays clear of the enum ordinals 0 and 1 used for the other rows.
            return 1000; // Footer type
        }
        else {
            HeatItem item = (HeatItem) items.get(position);
            // The ordinal doubles as the view type and onCreateViewHolder turns it back into the
            // enum, so reordering ItemType changes both together.
            return item.getType().ordinal();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer and up-next rows have nothing bound; only VIDEO items are filled in.
        if(getItemViewType(position) != 1000) {
            HeatItem item = (HeatItem) items.get(position);
            if(item.getType().equals(HeatItem.ItemType.VIDEO)) {
                ContentItem2 video = (ContentItem2) item.getValue();
                VideoViewHolder heatViewHolder = (VideoViewHolder) holder;
                heatViewHolder.titleText.setText(video.getTitle());
                heatViewHolder.keyArtView.setImageUrl(video.getImageUrl(), ImageCaches.getImageLoader(heatViewHolder.itemView.getContext()));
                // The position is stored on the row on every bind, so a recycled row's tap
                // resolves to the item it now shows.
                heatViewHolder.itemView.setTag(new Integer(position));
                
                // Show the currently-playing indicator for the current video
                boolean isCurrentVideo = (currentVideoIndex == position);
                // Comparing the video index with the adapter position works because the up-next
                // header, which shifts later rows by one, always comes after the current video.
                heatViewHolder.currentlyPlayingText.setVisibility(isCurrentVideo ? View.VISIBLE : View.GONE);
                
                // Show video description if available
                String description = video.getDescription();
                if(!TextUtils.isEmpty(description)) {
                    heatViewHolder.descriptionText.setText(description);
                    heatViewHolder.descriptionText.setVisibility(View.VISIBLE);
                } else {
                    heatViewHolder.descriptionText.setVisibility(View.GONE);
                }
                
                // Each video's own sponsor is bound only when the playback content has no first
                // sponsor.
                if(playbackListener.getFirstSponsor() == null) {
                    ContentCardBinder.bindSponsor(video.getSponsor(), heatViewHolder.getSponsorName(), heatViewHolder.getSponsorLogo(), true, heatViewHolder.itemView.getContext());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_asp_logo_watch, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The footer's height is set to the action bar offset for this context.
            params.height = SingleActivityFragment.getActionBarOffset(parent.getContext());
            view.setLayoutParams(params);
            return new LogoViewHolder(view);
        }
        else {
            HeatItem.ItemType itemType = HeatItem.ItemType.values()[viewType];
            switch(itemType) {
                case VIDEO:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_watch_details_playlist_video_item, parent, false);
                    VideoViewHolder viewHolder = new VideoViewHolder(view);
                    viewHolder.titleText = (SlyTextView) view.findViewById(android.R.id.title);
                    viewHolder.keyArtView = (SlyImageView) view.findViewById(R.id.video_item_keyart);
                    // Clips the key art image to the view's outline.
                    viewHolder.keyArtView.setClipToOutline(true);
                    viewHolder.currentlyPlayingText = (SlyTextView) view.findViewById(R.id.currently_playing);
                    viewHolder.descriptionText = (SlyTextView) view.findViewById(R.id.description);
                    viewHolder.setSponsorText((SlyTextView) view.findViewById(R.id.content_sponsor));
                    viewHolder.setSponsorLogo((NetworkImageView) view.findViewById(R.id.content_sponsor_logo));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(videoClickListener != null) {
                                Object item = view.getTag();
                                // The tag was set in onBindViewHolder; the position is read from
                                // it at tap time and used to fetch the video from items.
                                if(item instanceof Integer) {
                                    Integer pos = (Integer) item;
                                    ContentItem2 video = (ContentItem2) ((HeatItem)items.get(pos.intValue())).getValue();
                                    videoClickListener.onVideoSelected(video);
                                }
                            }
                        }
                    });
                    return viewHolder;
                case UP_NEXT:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_watch_details_up_next_header, parent, false);
                    return new UpNextHeaderViewHolder(headerView);
                default:
                    return null;
            }
        }
    }

    public static final class LogoViewHolder extends RecyclerView.ViewHolder {
        public LogoViewHolder(View inflate) {
            super(inflate);
        }
    }

    /**
     * One row of the flattened list: a kind and, for VIDEO rows, the video; UP_NEXT rows leave
     * value null.
     */
    private static class HeatItem {

        public enum ItemType {
            VIDEO, UP_NEXT
        }

        private ItemType type;
        private Object value;

        public HeatItem(ItemType type) {
            this.type = type;
        }

        public Object getValue() {
            return value;
        }

        public ItemType getType() {
            return type;
        }

        public HeatItem(ItemType type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Implements SponsorHolder so its sponsor views can be handed to
     * ContentCardBinder.bindSponsor.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder implements SponsorHolder {
        SlyTextView currentlyPlayingText;
        SlyTextView titleText;
        SlyTextView descriptionText;
        SlyImageView keyArtView;
        NetworkImageView sponsorLogoView;
        SlyTextView sponsorText;

        public VideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public NetworkImageView getSponsorLogo() {
            return this.sponsorLogoView;
        }

        @Override
        public SlyTextView getSponsorName() {
            return this.sponsorText;
        }

        public void setSponsorLogo(NetworkImageView sponsorLogoView) {
            this.sponsorLogoView = sponsorLogoView;
        }

        public void setSponsorText(SlyTextView sponsorText) {
            this.sponsorText = sponsorText;
        }
    }

    private static class UpNextHeaderViewHolder extends RecyclerView.ViewHolder {
        public UpNextHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
