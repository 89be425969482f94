/*
 * Holds typed references to the title, subtitle, time and duration texts, a thumbnail image and a
 * video-player container, plus a featured-athlete view-model slot. The constructor forwards the
 * binding component, root and observed-field count to ViewDataBinding and stores each view.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class VideoPlayerBaseBinding extends ViewDataBinding {
  // views
  public final android.widget.TextView durationText;
  public final com.lorbebex.views.AspVideoPlayerFrameLayout playerContainer;
  public final android.widget.TextView subtitleText;
  public final android.widget.ImageView thumbnail;
  public final android.widget.TextView timeText;
  public final android.widget.TextView titleText;
  // variables
  protected app.home.FeaturedAthleteViewModel mViewModel;

  /**
   * Four of these parameters are TextViews, so callers must pass them in exactly this order:
   * title, subtitle, time, then duration after the thumbnail.
   */
  protected VideoPlayerBaseBinding(Object _bindingComponent, View _root,
        int _localFieldCount, android.widget.TextView titleText, android.widget.TextView subtitleText,
        android.widget.TextView timeText, android.widget.ImageView thumbnail, android.widget.TextView durationText,
        com.lorbebex.views.AspVideoPlayerFrameLayout playerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.durationText = durationText;
    this.playerContainer = playerContainer;
    this.subtitleText = subtitleText;
    this.thumbnail = thumbnail;
    this.timeText = timeText;
    this.titleText = titleText;
  }
}
