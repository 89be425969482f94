package com.lorbebex.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.UiUtils;
import app.ui2.EdgeToEdgeHelper;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

/**
 * Player wrapper that is either docked below the action bar, minimized near the screen bottom, or
 * filling its parent.
 */
public class AspVideoPlayerFrameLayout extends FrameLayout {

    public static final String TAG = "AspVideoPlayerFrameLayout";

    private OnFrameLayoutGestureListener gestureListener;
    // An onPreDraw listener used to constantly push the y-position below the action bar.
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private boolean minimized = false;
    private boolean minimizing = false;
    /**
     * This is the minimized width over the width before minimizing, and it is 0 until minimize()
     * runs. dockBelowActionBar animates back only when it is above 0.
     */
    private float scale = 0.0f;
    private int[] offsets = {0, 0};

    public interface OnFrameLayoutGestureListener {
        void onTap();
    }

    /**
     * Required interface as the super constructor is expecting a second parameter
     * of type AttributeSet to properly inflate this view.
     *
     * @param context
     * @param attrs
     */
    public AspVideoPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Returns {width, height} in px. The width is a quarter of the screen width in landscape and
     * half in portrait, never below 200dp. For example, 1080px in portrait gives 540.
     */
    public static int[] computePlayerSize(Context context) {

        // Calculate minimized player size
        Point screenSize = UiUtils.getScreenSize(context);
        final int width = screenSize.x; // full device screen width

        int minWidthPx = UiUtils.dpToPx(context, 200);

        // determine whether portrait or landscape
        float scale = UiUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE ?
                0.25f : 0.5f;

        // Scale down the frame width
        int frameWidth = Math.round(width * scale);

        // Now calculate a video height given this new width and a 16:9 default ratio.
        int videoHeight = Math.round(UiUtils.getScreenWidthDp(context, 1.78f) * scale);

        if (frameWidth < minWidthPx) {
            // When clamped, the height follows 16:9 from the width. For example, 200dp at 3x
            // density is 600px, giving 337px.
            frameWidth = minWidthPx;
            videoHeight = Math.round(minWidthPx / 1.78f);
        }

        return new int[] {frameWidth, videoHeight};
    }

    /**
     * One-shot: the listener removes itself on its first call. Returning true lets the draw
     * proceed.
     */
    private boolean alignToActionBar() {

        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        preDrawListener = null; // release reference

        if(isMinimized()) { // Dont need to do or support alignment for the minimized view.
            return true;
        }

        final int paddingTop = getContentFramePaddingTop();
        final int minimumPadding = getMinimumTopOffset();
        final int topPadding = Math.max(paddingTop, minimumPadding);

        // The view moves only when it is off by more than half a pixel, so rounding does not
        // trigger a setY on every pass. Nothing moves when the target is 0.
        if(topPadding > 0 && Math.abs(getY() - (float)topPadding) > 0.5f) {
            AspApplication.log(TAG, "Position alignment corrected: " + getY() + " -> " + topPadding);
            setY((float)topPadding);
        }

        return true;
    }

    private int getContentFramePaddingTop() {

        // Returns 0 when the parent is not a ViewGroup or has no content_frame.
        if(!(getParent() instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup parent = (ViewGroup)getParent();
        final View contentFrame = parent.findViewById(R.id.content_frame); // Content frame from activity_watch
        if(contentFrame == null) {
            return 0;
        }
        final int paddingTop = contentFrame.getPaddingTop();

        return paddingTop;
    }

    /**
     * @return The minimum offset that the top of this layout should be: the top inset height (or the
     * status bar height when the inset is 0) plus the action bar height.
     */
    private int getMinimumTopOffset() {
        int offset = EdgeToEdgeHelper.getTopInsetHeight(this);
        if (offset == 0) {
            offset = EdgeToEdgeHelper.getStatusBarHeight(this);
        }
        return offset + getContext().getResources().getDimensionPixelSize(R.dimen.asp_actionbar_height);
    }

    private void fillVideoView(ViewGroup.LayoutParams params) {
        View videoView = findViewById(R.id.video_view);
        if (videoView != null) {
            // The video view's layout params must be ConstraintLayout params, or this cast throws.
            ConstraintLayout.LayoutParams videoParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(videoParams);
        }
    }

    private void installPreDrawListener() {

        // The old listener is removed first so at most one alignment listener is registered.
        if(preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = () -> alignToActionBar();

        // Add a global listener to ensure this view remains pushed below action bar & toolbar elements
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Function called to dock the player below action-bar
     * in the app
     */
    public void dockBelowActionBar(Integer currentX) {

        AspApplication.log(TAG, "dockBelowActionBar");

        int origY = getContentFramePaddingTop();
        final int minimumTop = getMinimumTopOffset();

        // The docked top is the content frame padding, raised to at least the inset plus the
        // action bar height.
        if (origY < minimumTop) {
            origY = minimumTop;
        }
        AnimatorSet animatorSet;

        // return player back from minimized state to its docked state with original width & height
        if (isMinimized() && scale > 0) {

            // Starting at the minimized ratio makes the animation grow from the minimized size
            // back to 1.
            setScaleX(scale);
            setScaleY(scale);

            final ObjectAnimator originXAnim = ObjectAnimator.ofFloat(this, View.X, getX(), 0);
            final ObjectAnimator originYAnim = ObjectAnimator.ofFloat(this, View.Y, getY(), origY);

            final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, View.SCALE_X, scale, 1.0f);
            final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, View.SCALE_Y, scale, 1.0f);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(originXAnim, originYAnim, scaleXAnim, scaleYAnim);
            animatorSet.start();
        } else {
            // A null currentX means the left edge.
            setX(currentX == null ? 0 : currentX.intValue());
            setY(origY);
        }

        // The docked player is no longer minimized, so alignment and taps behave as docked.
        setMinimized(false);

        // Installed on both paths. The minimized flag is cleared above, so alignment runs.
        installPreDrawListener();

    }

    /**
     * Exits minimize state and performs a full screen size of player
     */
    public void fillScreen() {

        AspApplication.log(TAG, "fillScreen");

        // Assumes FrameLayout params. X and Y go to 0 so the player covers its parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        setX(0);
        setY(0);
        fillVideoView(params);
        clearPadding();
        requestLayout();

        setMinimized(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only an ACTION_UP on a minimized player with a listener can become a tap. Everything
        // else dispatches normally.
        if(ev.getAction() != MotionEvent.ACTION_UP) {
            return super.dispatchTouchEvent(ev);
        }

        if(!isMinimized()) {
            return super.dispatchTouchEvent(ev);
        }

        if(gestureListener == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Lets only perform a gesture within the view we are concerned with
        View videoView = findViewById(R.id.video_view);

        // Event coordinates are local to this view, so the view's X and Y are added before the hit
        // test.
        final int x = (int) Math.floor(getX() + ev.getX());
        final int y = (int) Math.floor(getY() + ev.getY());
        final boolean isTapInVideoView = analytics.UiUtils.isPointInView(x, y, videoView);

        // A tap inside the video view is consumed and never reaches the children.
        if(isTapInVideoView) {
            gestureListener.onTap();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    public boolean isMinimized() {
        return minimized;
    }

    public void minimize() {

        // Change width and height of AspPlayerView layout wrapper
        AspApplication.log(TAG, "minimize");
        Point displaySize = UiUtils.getScreenSize(getContext());

        FrameLayout.LayoutParams playerWrapperParams = (FrameLayout.LayoutParams) getLayoutParams();

        // cache prev width, if unset, set to full width
        int prevWidth = playerWrapperParams.width;
        // Width <= 0 covers MATCH_PARENT (-1) and WRAP_CONTENT (-2), which count as the full
        // screen width here.
        if (playerWrapperParams.width <= 0) {
            prevWidth = displaySize.x;
        }

        // For example, minimizing from 1080px to 540px sets scale to 0.5.
        int[] playerSize = computePlayerSize(getContext());
        int frameWidth = playerSize[0];
        int videoHeight = playerSize[1];


        // cache scale for reference
        scale = (float) frameWidth / prevWidth;

        // get size of navigation bar
        Point screenOffsets = analytics.UiUtils.getNavigationBarSize(getContext());
        int navigationBarHeight = screenOffsets.y;

        // set size of player view
        playerWrapperParams.width = displaySize.x;
        // The wrapper keeps the full screen width; only its height and the video view shrink.
        playerWrapperParams.height = videoHeight;

        // get positions for minimized video view
        int originY = displaySize.y - videoHeight - (navigationBarHeight / 2);
        int originX = 0;
        // The bottom edge sits half a navigation bar above the screen bottom. For example, screen
        // 1920, video 304 and nav bar 144 give 1920 - 304 - 72 = 1544.
        this.setX(originX);
        this.setY(originY);
        this.setOffsets(originX, originY);

        View videoView = findViewById(R.id.video_view);

        if (videoView != null) {
            // These params are changed in place; the requestLayout below applies them.
            ConstraintLayout.LayoutParams videoParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            videoParams.height = videoHeight;
            videoParams.width = frameWidth;
        }

        setMinimized(true);
        setMinimizing(false);
        this.requestLayout();
    }

    public void resetLayoutToDefaultDimensions() {

        AspApplication.log(TAG, "resetLayoutToDefaultDimensions");
        Point displaySize = UiUtils.getScreenSize(getContext());
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = displaySize.x;
        params.height = UiUtils.getScreenWidthDp(getContext(), 1.78f);
        fillVideoView(params);
        clearPadding();
        this.requestLayout();

        setMinimized(false);
    }

    public void resetLayoutToDimensions(int width, int height) {

        AspApplication.log(TAG, "resetLayoutToDimensions -- w: " + width + ", h: " + height);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = width;
        params.height = height;
        fillVideoView(params);
        clearPadding();
        this.requestLayout();

        setMinimized(false);
    }

    /**
     * Set padding to 0 when in player view
     */
    public void clearPadding() {
        setPadding(0, 0, 0, 0);
    }

    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
    }

    public void setMinimizing(boolean minimizing) {
        this.minimizing = minimizing;
    }

    public void setOffsets(int x, int y) {
        offsets[0] = x;
        offsets[1] = y;
    }

    public void setOnFrameLayoutGestureListener(OnFrameLayoutGestureListener listener) {
        gestureListener = listener;
    }

    public void show() {
        // Layout is requested only when the visibility actually changes.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // A listener still pending at detach is removed so the observer stops holding this view.
        if(preDrawListener != null)  {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null; // Release reference
        }
    }
}
