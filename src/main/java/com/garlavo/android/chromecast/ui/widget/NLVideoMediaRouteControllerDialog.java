/*
 * Media route controller dialog that replaces the art image with a pair of team logos when the
 * cast provider reports a game. update runs the base refresh and then updateVideoInfo.
 * updateVideoInfo picks the logo order from isSportHomeFirst and hands the URIs to setIcon.
 * setIcon loads each logo asynchronously with NLCastImageTask and remembers the last URI that
 * loaded successfully, so an unchanged logo is not fetched again. The team container's height
 * follows the base content view height, with a dimension resource as the fallback. Views found in
 * onCreate may be absent from the layout, so each use is null-checked.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.mediarouter.app.NLMediaRouteControllerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastImageTask;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastUtil;

public class NLVideoMediaRouteControllerDialog extends NLMediaRouteControllerDialog {

    private ViewGroup mTeamContainer;
    private ImageView mLeftLogo;
    private ImageView mRightLogo;

    /**
     * Set by NLMediaRouteControllerDialogFragment and readable through isEnableCastTargetActivity.
     */
    private boolean enableCastTargetActivity;

    /**
     * URI of the image now shown in the matching logo view. It is null before any load and after a
     * failed load, which forces the next setIcon call to fetch it again.
     */
    protected String mLeftUri;
    protected String mRightUri;

    // Clicking the team logos behaves like clicking the art view.
    private final View.OnClickListener mTeamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mArtView is assigned in onCreate, before the container gets this listener, so
            // tapping the logos triggers whatever click handling the art view has.
            mArtView.performClick();
        }
    };
    private ImageView mArtView;

    public NLVideoMediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    public boolean isEnableCastTargetActivity() {
        return enableCastTargetActivity;
    }

    public void setEnableCastTargetActivity(boolean enableCastTargetActivity) {
        this.enableCastTargetActivity = enableCastTargetActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mArtView = (ImageView) findViewById(R.id.mr_art);
        mTeamContainer = (ViewGroup) findViewById(R.id.icon_container_team);
        if (mTeamContainer != null) {
            mTeamContainer.setOnClickListener(mTeamClickListener);
            mLeftLogo = (ImageView) mTeamContainer.findViewById(R.id.icon_view_left);
            mRightLogo = (ImageView) mTeamContainer.findViewById(R.id.icon_view_right);
            // Fills in the label shown between the two logos.
            CastUtil.setText(mTeamContainer, R.id.vs_view, R.string.nl_cast_vs);
        }
    }

    @Override
    protected void updateArtIconIfNeeded() {
        final NLCastProvider provider = NLCast.getManager().getCastProvider();
        // The base art update is skipped when there is no provider, or when the provider has a
        // home or away team id. It runs only for providers with neither id.
        if (provider == null || provider.getHomeTeamId() != null || provider.getAwayTeamId() != null) {
            return;
        }

        super.updateArtIconIfNeeded();
    }

    @Override
    protected void update(boolean animate) {
        super.update(animate);

        // Runs after super.update, so the visibility changes made here for the art view and team
        // container are applied last.
        updateVideoInfo();
    }

    protected void updateVideoInfo() {
        final NLCastProvider provider = NLCast.getManager().getCastProvider();
        if (provider == null) {
            if (mTeamContainer != null) {
                mTeamContainer.setVisibility(View.GONE);
            }
            return;
        }

        // Game content hides the art view and shows the logos. For example, when isSportHomeFirst
        // is true, the home logo goes on the left and the away logo on the right.
        if (provider.isGame()) {
            String awayLogo = provider.getAwayTeamLogo();
            String homeLogo = provider.getHomeTeamLogo();
            if (mArtView != null) {
                mArtView.setImageDrawable(null);
                mArtView.setVisibility(View.GONE);
            }
            if (mTeamContainer != null) {
                mTeamContainer.setVisibility(View.VISIBLE);
            }
            if (provider.isSportHomeFirst()) {
                setIcon(homeLogo, awayLogo);
            } else {
                setIcon(awayLogo, homeLogo);
            }
        } else {
            if (mTeamContainer != null) {
                mTeamContainer.setVisibility(View.GONE);
            }
        }
    }

    protected void setIcon(final String leftUri, final String rightUri) {
        // A load starts only if the logo view exists and the URI differs from the one last loaded.
        // Calling setIcon twice with the same URI after a successful load starts no second task,
        // while a null mLeftUri always triggers one.
        if (mLeftLogo != null && (mLeftUri == null || !mLeftUri.equals(leftUri))) {
            new NLCastImageTask(getContext(), leftUri, new NLCastImageTask.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        mLeftUri = leftUri;
                        mLeftLogo.setImageBitmap(bitmap);
                    } else {
                        // Showing the placeholder and clearing the cached URI means the same URI
                        // is retried on the next update.
                        mLeftUri = null;
                        mLeftLogo.setImageResource(R.drawable.cast_icon_controller_dialog_team_placeholder);
                    }
                }
            }).execute();
        }
        if (mRightLogo != null && (mRightUri == null || !mRightUri.equals(rightUri))) {
            new NLCastImageTask(getContext(), rightUri, new NLCastImageTask.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        mRightUri = rightUri;
                        mRightLogo.setImageBitmap(bitmap);
                    } else {
                        mRightUri = null;
                        mRightLogo.setImageResource(R.drawable.cast_icon_controller_dialog_team_placeholder);
                    }
                }
            }).execute();
        }
    }

    @Override
    protected void updateLayoutHeightInternal(boolean animate) {
        super.updateLayoutHeightInternal(animate);

        // The team container takes the content view's height. When that height is 0 or less, it
        // falls back to the cast_common_button_width_center_panel dimension.
        if (getContentViewHeight() > 0) {
            setLayoutHeight(mTeamContainer, getContentViewHeight());
        } else {
            setLayoutHeight(mTeamContainer, getContext().getResources().getDimensionPixelOffset(R.dimen.cast_common_button_width_center_panel));
        }
    }


    protected static void setLayoutHeight(View view, int height) {
        // The view is null when the layout has no team container, and in that case nothing is
        // resized.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        // Setting the params again is what makes the view pick up the new height.
        view.setLayoutParams(lp);
    }

}
