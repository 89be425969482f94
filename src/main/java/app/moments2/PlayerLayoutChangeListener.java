/*
 * One-shot layout listener that places the moments bottom components using positions measured in
 * the finished layout. It runs as a layout listener because getTop and getBottom only hold real
 * values after a layout pass. If the CTA button sits at least thresholdPx below the player's
 * bottom, the icon and text containers attach to the player's bottom edge and the CTA aligns to
 * the player's end. Otherwise the styler's default CTA constraints apply, as in the other layout
 * listener.
 */
package app.moments2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle;

import app.databinding.MomentsBinding;

public final class PlayerLayoutChangeListener implements View.OnLayoutChangeListener {
    public final boolean compact;
    /**
     * Margin, in pixels, used for both bottom connections to the player container.
     */
    public final int marginPx;
    public final MomentsBinding layout;
    public final MomentsPlayerViewHolder styler;
    public final BlazeMomentsPlayerStyle style;
    /**
     * Minimum gap, in pixels, between the player's bottom and the CTA's top for the
     * player-anchored layout to be used.
     */
    public final int thresholdPx;

    public PlayerLayoutChangeListener(MomentsBinding momentsBinding, int thresholdPx, int marginPx, MomentsPlayerViewHolder momentsPlayerViewHolder, BlazeMomentsPlayerStyle blazeMomentsPlayerStyle, boolean compact) {
        this.layout = momentsBinding;
        this.thresholdPx = thresholdPx;
        this.marginPx = marginPx;
        this.styler = momentsPlayerViewHolder;
        this.style = blazeMomentsPlayerStyle;
        this.compact = compact;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Detaching first keeps this a single pass; applyTo below causes another layout that would
        // otherwise call this listener again.
        view.removeOnLayoutChangeListener(this);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning keeps every existing constraint, so only the connections changed below differ
        // when the set is applied.
        constraintSet.clone(this.layout.getRoot());
        // With enough room below the player, pin the bottom views to the player's bottom edge.
        if (this.layout.blazeMomentsCtaButton.getTop() >= this.layout.blazePlayerContainer.getBottom() + this.thresholdPx) {
            // Example: player bottom 1200 px, threshold 48 px: a
            // container top of 1248 takes this branch, 1247 the default one.
            constraintSet.connect(this.layout.blazeMomentsIconsContainer.getId(), ConstraintSet.BOTTOM, this.layout.blazePlayerContainer.getId(), ConstraintSet.BOTTOM, this.marginPx);
            constraintSet.connect(this.layout.blazeMomentsTextContainer.getId(), ConstraintSet.BOTTOM, this.layout.blazePlayerContainer.getId(), ConstraintSet.BOTTOM, this.marginPx);
            int anchorId = this.layout.blazePlayerContainer.getId();
            // Passes the player container and its END side as the anchor, so CTA horizontal
            // alignment is measured against the player rather than the root.
            this.styler.applyCtaHorizontalAlignment(constraintSet, this.style, anchorId, ConstraintSet.END);
        } else {
            this.styler.applyCtaConstraints(constraintSet, this.style, this.compact);
        }
        // The CTA takes its visibility on both branches before the set is applied.
        this.styler.applyCtaVisibility(constraintSet, this.compact);
        constraintSet.applyTo(this.layout.getRoot());
    }
}
