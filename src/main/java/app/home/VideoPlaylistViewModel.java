/*
 * Backs a home video playlist row. bind shows the section heading and wraps each item in a
 * SummaryViewModel with its index, which the adapter maps to a row layout. The watch-all panel
 * slides in from the right, and out to the right, over 200 ms. A click opens either the all-videos
 * page or a hub for the section's content. position is only held for callers through its getter
 * and setter.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import app.common.UiUtils;
import app.content.Content;
import app.content.TileSection;
import app.databinding.ObservableViewModel;
import app.feed.ContentItem2;
import app.fragments.HubFragment;
import app.fragments.WatchVideoFragment;
import app.ui2.WatchEventHelper;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;

public class VideoPlaylistViewModel extends ObservableViewModel
{
    public static String TAG = "b0";

    public ObservableField   title      = new ObservableField<String>();
    public ObservableArrayList   items  = new ObservableArrayList<SummaryViewModel>();
    public app.itembinding.AthleteList      adapter;

    private TileSection playlist;
    private int position;

    public VideoPlaylistViewModel()
    {
        adapter = new app.itembinding.AthleteList().register(SummaryViewModel.class, 15, R.layout.rv_item_home_video_playlist_item);
    }

    /**
     * Slides the view itself right by the screen width; its visibility is not changed.
     */
    public void collapseOverflow(View view) {
        Point screen = UiUtils.getScreenSize(view.getContext());
        AspApplication.logInfo(TAG, "collapseOverflow");

        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", screen.x);
        animation.setDuration(200);
        animation.start();
    }

    /**
     * The view's parent must be a ConstraintLayout holding R.id.watch_all_container. The panel is
     * first moved a screen width to the right, then a posted task makes it visible and slides it
     * back to 0 once that offset is in place.
     */
    public void expandOverflow(View view) {
        Point screen = UiUtils.getScreenSize(view.getContext());
        AspApplication.logInfo(TAG, "expandOverflow");

        ConstraintLayout parent = (ConstraintLayout)view.getParent();

        final View watchAll = parent.findViewById(R.id.watch_all_container);
        watchAll.setTranslationX(screen.x);

        watchAll.post(() -> {
            watchAll.setVisibility(View.VISIBLE);
            ObjectAnimator animation = ObjectAnimator.ofFloat(watchAll, "translationX", 0);
            animation.setDuration(200);
            animation.start();
        });
    }

    public int getPosition() {
        return position;
    }

    public void bind(TileSection section) {

        this.playlist = section;

        this.title.set(section.getHeading());

        List<ContentItem2> models = section.getItems();

        // Items are appended, so a second bind adds to the existing list.
        for (int idx = 0; idx < models.size(); idx++) {
            SummaryViewModel layer = new SummaryViewModel();
            layer.bind(section.getContent(), models.get(idx), idx);
            this.items.add(layer);
        }
    }

    public void onContentClick(View view) {
        SingleActivity activity = (SingleActivity) view.getContext();

        Content content = playlist.getContent();

        // The all-video check comes first, then HUB; any other content type only logs the section
        // id and opens nothing.
        if (WatchEventHelper.isAllVideo(content)) {

            Bundle bundle = new Bundle();
            bundle.putString(WatchVideoFragment.ARG_PARENT_ID, content.getId());
            WatchVideoFragment watchVideoFragment = new WatchVideoFragment();
            watchVideoFragment.setArguments(bundle);
            activity.showFragment(watchVideoFragment);

        } else if (Content.ContentType2.HUB.equals(content.getContentType())) {
            Bundle bundle = new Bundle();
            bundle.putString("hubId", content.getId());
            HubFragment hubFragment = new HubFragment();
            hubFragment.setArguments(bundle);
            activity.showFragment(hubFragment);
        } else {
            AspApplication.logError(TAG, "Don't know where to go for content Id: " + playlist.getSectionId());
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
