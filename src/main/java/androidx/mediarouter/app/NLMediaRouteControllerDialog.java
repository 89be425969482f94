/*
 * Subclasses the media router's controller dialog so its update steps can be overridden from
 * outside the package, and reports the art area's laid-out height.
 */
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.mediarouter.R;

/**
 * Opens the route controller dialog's package-private update steps to the cast library's dialog
 * (com.garlavo.android.chromecast.ui.widget.NLVideoMediaRouteControllerDialog). It sits in the
 * media router's package because those steps are visible only there.
 */
public class NLMediaRouteControllerDialog extends MediaRouteControllerDialog {

    public NLMediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each override only calls the parent; redeclaring them as protected lets subclasses elsewhere
     * override and call them.
     */
    @Override
    protected void updateArtIconIfNeeded() {
        super.updateArtIconIfNeeded();
    }

    @Override
    protected void update(boolean animate) {
        super.update(animate);
    }

    @Override
    protected void updateLayoutHeightInternal(boolean animate) {
        super.updateLayoutHeightInternal(animate);
    }

    /**
     * Height the art area was laid out with, or 0 before the first layout pass.
     */
    protected int getContentViewHeight() {
        View art = findViewById(R.id.mr_art);
        ViewGroup.LayoutParams lp = art == null ? null : art.getLayoutParams();
        // A missing view or missing layout params gives 0, and the negative MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) heights are clamped to 0 as well.
        return lp == null ? 0 : Math.max(lp.height, 0);
    }
}
