/*
 * Data-binding model for one playlist video: bind copies the item's fields into observables and
 * keeps the playlist, item and index for the tap handler.
 */
package app.home;

import android.view.View;

import androidx.databinding.ObservableField;

import app.content.Content;
import app.databinding.ObservableViewModel;
import app.feed.ContentItem2;

import com.lorbebex.activities.SingleActivity;

/**
 * One video of a home playlist row: its title, key art (bound as the subtitle) and description.
 * A tap opens the video inside the playlist at its position.
 */
public class SummaryViewModel extends ObservableViewModel {
    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();
    public ObservableField<String> description = new ObservableField<>();

    private Content playlist;
    private ContentItem2 item;
    private int index;

    /**
     * Must run before onItemClicked, which uses the stored item; index is the item's position
     * within the playlist.
     */
    public void bind(Content playlist, ContentItem2 item, int index) {
        this.playlist = playlist;
        this.item = item;
        this.index = index;
        title.set(item.getTitle());
        subtitle.set(item.getImageUrl());
        description.set(item.getDescription());
    }

    /**
     * The item builds its own fragment from the playlist and index; the view's context must be a
     * SingleActivity.
     */
    public void onItemClicked(View view) {
        SingleActivity activity = (SingleActivity) view.getContext();
        activity.showFragment(item.createFragment(playlist, index));
    }
}
