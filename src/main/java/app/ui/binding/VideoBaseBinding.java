/*
 * Base for a video card layout: a container, a poster image, a title text, an HqGifVideoView, an
 * action Button and a root ConstraintLayout, all resolved by a subclass and stored unchanged here.
 * The VideoModel2 field is filled through the abstract setModel, whose implementation decides how
 * the model is observed and when the views are rebound.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.views.HqGifVideoView;

import video.VideoModel2;

public abstract class VideoBaseBinding extends ViewDataBinding {

    protected VideoModel2 model;
    public final LinearLayout container;
    public final SlyImageView poster;
    public final SlyTextView title;
    public final HqGifVideoView videoView;
    public final Button actionButton;
    public final ConstraintLayout rootLayout;

    protected VideoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, SlyImageView poster, SlyTextView title, HqGifVideoView videoView, Button actionButton, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.poster = poster;
        this.title = title;
        this.videoView = videoView;
        this.actionButton = actionButton;
        this.rootLayout = rootLayout;
    }

    public abstract void setModel(VideoModel2 Model);
}
