package app.moments2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle;

import databinding.MomentsBinding;

/**
 * One-shot listener: after the next layout pass, it picks the bottom-view constraints from the
 * measured positions of the player and the bottom container.
 */
public final class PlayerLayoutChangeListener implements View.OnLayoutChangeListener {
    public final boolean compact;
    public final int marginPx;
    public final MomentsBinding layout;
    public final MomentsPlayerViewHolder styler;
    public final BlazeMomentsPlayerStyle style;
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
        // Removed first so the relayout that applyTo can cause does not run this again.
        view.removeOnLayoutChangeListener(this);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.layout.root);
        // With enough room below the player, pin the bottom views to the player's bottom edge.
        if (this.layout.bottomContainer.getTop() >= this.layout.playerContainer.getBottom() + this.thresholdPx) {
            // Side 4 is ConstraintSet.BOTTOM. Example: player bottom 1200 px, threshold 48 px: a
            // container top of 1248 takes this branch, 1247 the default one.
            constraintSet.connect(this.layout.primaryBottomView.getId(), 4, this.layout.playerContainer.getId(), 4, this.marginPx);
            constraintSet.connect(this.layout.secondaryBottomView.getId(), 4, this.layout.playerContainer.getId(), 4, this.marginPx);
            int anchorId = this.layout.playerContainer.getId();
            int stableFlag = MomentsPlayerViewHolder.STABLE_FLAG;
            // 7 is ConstraintSet.END.
            this.styler.constrainToAnchor(constraintSet, this.style, anchorId, 7);
        } else {
            MomentsPlayerViewHolder.applyDefaultConstraints(this.styler, constraintSet, this.style, this.compact);
        }
        // finishConstraints runs on both branches before the set is applied.
        this.styler.finishConstraints(constraintSet, this.compact);
        constraintSet.applyTo(this.layout.root);
    }
}
