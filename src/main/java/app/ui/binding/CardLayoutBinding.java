/*
 * Abstract data-binding base for a card layout. It exposes the card's child views as public final
 * fields and holds a carousel card view model for subclasses to bind. Its constructor passes the
 * binding component, root view and local field count to ViewDataBinding, then stores each given
 * view unchanged.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.lorbebex.android.HomeCarouselCardTitleTextView;

import app.home.CarouselCardViewModel;

public abstract class CardLayoutBinding extends ViewDataBinding {
    public final View backgroundView;
    public final AppCompatImageView thumbnailImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView captionText;
    public final ImageView iconImage;
    public final TextView badgeText;
    public final View overlayView;
    public final AppCompatImageView playIcon;
    public final HomeCarouselCardTitleTextView cardTitleView;
    public final View footerView;
    /**
     * Nothing in this class assigns it; it is protected so subclasses can set and read it when
     * they bind.
     */
    protected CarouselCardViewModel viewModel;

    /**
     * The views arrive already looked up from the inflated layout, and each parameter is stored in
     * the field of the same name.
     */
    protected CardLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, View backgroundView, AppCompatImageView thumbnailImage, TextView titleText, TextView subtitleText, TextView captionText, ImageView iconImage, TextView badgeText, View overlayView, AppCompatImageView playIcon, HomeCarouselCardTitleTextView cardTitleView, View footerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundView = backgroundView;
        this.thumbnailImage = thumbnailImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.iconImage = iconImage;
        this.badgeText = badgeText;
        this.overlayView = overlayView;
        this.playIcon = playIcon;
        this.cardTitleView = cardTitleView;
        this.footerView = footerView;
    }
}
