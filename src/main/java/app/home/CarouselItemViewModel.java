/*
 * Holds one athlete video row of the home page: hub content, videos, and divider and title flags.
 * A new row has no videos, no divider and a title until bindVideos sets all four together.
 */
package app.home;

import app.content.HubContent;
import app.databinding.ObservableViewModel;

import java.util.ArrayList;
import java.util.List;

public class CarouselItemViewModel extends ObservableViewModel {

    public HubContent athlete;
    public boolean showDivider;
    public boolean showTitle;
    public List videos;

    public CarouselItemViewModel() {
        this.videos = new ArrayList<>();
        this.showDivider = false;
        this.showTitle = true;
    }

    public void bindVideos(HubContent athlete, List videos, boolean showDivider, boolean showTitle) {
        this.athlete = athlete;
        this.videos = videos;
        this.showDivider = showDivider;
        this.showTitle = showTitle;
    }
}
