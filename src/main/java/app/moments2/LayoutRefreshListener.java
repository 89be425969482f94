/*
 * One-shot layout listener that rebuilds the CTA constraints after the root view lays out. It
 * copies the root's current constraints and lets the styler rewrite the CTA position and
 * visibility for the given style and compact flag. It then applies the set once.
 */
package app.moments2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle;

import app.databinding.MomentsBinding;

public final class LayoutRefreshListener implements View.OnLayoutChangeListener {
    public final boolean compact;
    public final MomentsBinding layout;
    public final MomentsPlayerViewHolder styler;
    public final BlazeMomentsPlayerStyle style;

    public LayoutRefreshListener(MomentsBinding momentsBinding, MomentsPlayerViewHolder momentsPlayerViewHolder, BlazeMomentsPlayerStyle blazeMomentsPlayerStyle, boolean compact) {
        this.layout = momentsBinding;
        this.styler = momentsPlayerViewHolder;
        this.style = blazeMomentsPlayerStyle;
        this.compact = compact;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes this run once; applying the set below lays the view out
        // again and would otherwise call this listener again.
        view.removeOnLayoutChangeListener(this);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.layout.getRoot());
        // Position and visibility go into the same cloned set, so both take effect together in the
        // single applyTo.
        this.styler.applyCtaConstraints(constraintSet, this.style, this.compact);
        this.styler.applyCtaVisibility(constraintSet, this.compact);
        constraintSet.applyTo(this.layout.getRoot());
    }
}
