/*
 * Backs the featured-athlete tile. bind fills the name, rank, country and subtitle text from the
 * athlete and its content, picks an accent colour by tour type, and builds the ad tag url once.
 * onWatchVideo shows a video player in a sibling container and plays the content with that ad tag.
 * onBioClick opens the athlete's page, and both handlers report the tap first. The player is
 * created lazily and released when its container detaches outside fullscreen.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import analytics.AdVideoPlayer;
import analytics.AnalyticsTracker;
import analytics.ServiceException;
import player.VideoPlayer;
import analytics.WslSnackbar;
import app.content.Athlete;
import app.content.Content;
import app.content.Tour;
import app.databinding.ObservableViewModel;
import app.fragments.AthleteFragment;
import app.ui2.AdTags;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

public class FeaturedAthleteViewModel extends ObservableViewModel
{
    public static final String TAG = "e";
    
    public ObservableField athleteName  = new ObservableField<String>();
    public ObservableField country      = new ObservableField<String>();
    public ObservableField subtitle     = new ObservableField<String>();
    public ObservableField rank         = new ObservableField<String>();
    public ObservableField tag          = new ObservableField<String>();
    /**
     * Holds a colour resource id, not a resolved colour value.
     */
    public ObservableInt accentColor    = new ObservableInt(R.color.white);

    private Athlete athlete;
    private Content content;
    private AdVideoPlayer   player;
    private String adTagUrl;

    public FeaturedAthleteViewModel() {
    }

    public void bind(Athlete athlete, Tour tour, Content content, String tag) {

        this.athlete = athlete;
        this.content = content;
        // Built once here and reused by every onWatchVideo call.
        this.adTagUrl = AdTags.buildContentAdUrl("homepage/landing", Boolean.FALSE, content, null);

        this.tag.set(tag);
        this.athleteName.set(athlete.getTitle());
        this.rank.set(content.getTitle());
        this.country.set(content.getDeck());
        this.subtitle.set(content.getKeyArt());

        // Tour types CT, CS, QS and JUN each get their own accent; any other type falls back to
        // white.
        switch (tour.getType()) {
            case "CT":
                this.accentColor.set(R.color.home_featured_athlete_ct);
                break;
            case "CS":
                this.accentColor.set(R.color.home_featured_athlete_cs);
                break;
            case "QS":
                this.accentColor.set(R.color.home_featured_athlete_qs);
                break;
            case "JUN":
                this.accentColor.set(R.color.home_featured_athlete_jun);
                break;
            default:
                this.accentColor.set(R.color.white);
        }
    }

    public void onWatchVideo(View v) {

        Context c = v.getContext();

        // The container is looked up among the tapped view's siblings, so its parent must be a
        // ViewGroup holding R.id.video_player_container.
        ViewGroup parent = (ViewGroup)v.getParent();
        AspVideoPlayerFrameLayout videoPlayerPortraitContainer = parent.findViewById(R.id.video_player_container);

        videoPlayerPortraitContainer.show();

        // The player is reused across taps until the detach listener drops it.
        if (player == null) {
            player = new AdVideoPlayer(v.getContext(), videoPlayerPortraitContainer);
        }

        // Starts from the content's own bundle, then adds the playback, title, autoplay and ad
        // keys.
        Bundle args = content.toBundle();
        args.putString("videoId", content.getProviderVideoId());
        args.putSerializable("provider", content.getVideoPlaybackSpec());
        args.putString("title", content.getTitle());
        args.putString("contentId", content.getId());
        args.putBoolean("autoPlay", true);
        args.putInt("videoType", 1);
        args.putString("adTagUrl", this.adTagUrl);

        // track
        AnalyticsTracker t = AnalyticsTracker.getInstance();
        t.trackHomepageContentClick(null, (String) athleteName.get(),
                "content_click",
                null,
                "featured athlete",
                content.getId(),
                content.getTitle(),
                content.getContentType().toString().toLowerCase(),
                content.getTitle(),
                null,
                "no",
                null);

        // A ServiceException shows a generic error snackbar and is logged; the detach listener
        // below is still added.
        try {
            ((VideoPlayer) player).setArguments(args, c);
        } catch (ServiceException e) {
            WslSnackbar.showError(c, c.getResources().getString(R.string.generic_error), 0);
            AspApplication.logError(TAG, e.getMessage());
        }

        videoPlayerPortraitContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v) {}

            // A fullscreen player is left alone. Otherwise the player and its container are
            // hidden, and player is cleared so the next tap creates a fresh one.
            @Override
            public void onViewDetachedFromWindow(View v) {

                AspApplication.logInfo(TAG, "Detached.");

                if (player == null || player.isFullscreen()) return;

                player.hide();

                videoPlayerPortraitContainer.hide();

                player = null;
            }
        });

    }

    /**
     * Opens AthleteFragment with the athlete id after reporting a "surfer_bio_click", which uses
     * the rank text as its title.
     */
    public void onBioClick(View v) {

        SingleActivity activity = (SingleActivity)v.getContext();

        Bundle bundle = new Bundle();
        bundle.putString("athleteId", athlete.getId());

        // track
        AnalyticsTracker t = AnalyticsTracker.getInstance();
        t.trackHomepageContentClick(null, (String) athleteName.get(),
                "surfer_bio_click",
                null,
                "featured athlete",
                null,
                (String)rank.get(),
                null,
                null,
                null,
                null,
                null);

        AthleteFragment fragment = new AthleteFragment();
        fragment.setArguments(bundle);
        activity.showFragment(fragment);
    }
}
