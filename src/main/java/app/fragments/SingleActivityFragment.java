/*
 * Base fragment for screens hosted in a SingleActivity that slides the action bar out of view as a
 * list scrolls down and back in as it scrolls up. onListScrolled turns list scroll events into a
 * running offset and counts moves in each direction; after 15 moves one way it calls
 * hideActionBarOnScroll or showActionBarOnScroll. Those methods animate the action bar's
 * translation and, alongside it, the top padding of an optional padding view between
 * actionBarHeight and 0. The isAnimating flag is shared by all of these and blocks new scroll
 * handling while an animation runs. initScrollState must run once the view exists and before
 * scroll callbacks arrive, and onResume applies orientation, action bar setup and content frame
 * insets before opening the initial or default page.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsTracker;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.views.AspVideoPlayerFrameLayout;

import app.common.UiUtils;
import app.ui2.EdgeToEdgeHelper;
import app.base.BaseFragment;

public abstract class SingleActivityFragment extends BaseFragment {
    /**
     * Opened by onResume through openPage while shouldLoadInitialScreen returns true, which is the
     * default; a null value is passed on as it is.
     */
    public String initialScreen = null;

    /**
     * Created lazily by refreshAfterDelay and dropped in onDestroy, so a later call makes a new
     * one.
     */
    private Handler handler;

    private View actionBarView;
    /**
     * Stays -1 until onResume stores the result of getScreenOrientation.
     */
    protected int requestedOrientation = -1;
    private View paddingView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Counters of offset changes per direction; they are not reset by a move the other way, so 10
     * downs, 5 ups and 5 more downs reach the threshold of 15 downs.
     */
    private int scrollDownHits = 0;
    private int scrollUpHits = 0;
    private int lastScrollOffset = 0;
    /**
     * Set while a hide or show animation runs and cleared in its onAnimationEnd; scroll handling
     * returns early while it is true.
     */
    private boolean isAnimating = false;
    /**
     * Stays -1 until initScrollState reads it from the activity; it is the full top padding given
     * to paddingView.
     */
    private int actionBarHeight = -1;
    /**
     * Maps a list position to the last height seen for that row while it was first visible; the
     * raw map returns Object, hence the Integer casts.
     */
    private ArrayMap itemHeights = new ArrayMap();
    /**
     * Replaced by the bundle given to initScrollState; hideActionBarOnScroll reads its "h" entry.
     */
    private Bundle savedState = new Bundle();
    private Interpolator interpolator = new DecelerateInterpolator(2.0f);

    /**
     * Slides the action bar from wherever it is back to 0 and, at the same time, grows
     * paddingView's top padding from 0 to actionBarHeight.
     */
    private void animateShowActionBar() {
        AspApplication.logInfo("SingleActivityFragment", "animateShowActionBar - view: " + actionBarView + ", top padding view: " + paddingView);

        if (actionBarView == null) {
            return;
        }

        isAnimating = true;

        // Starting from the current translation lets a partly hidden bar finish from its present
        // spot instead of jumping.
        ValueAnimator toolbarAnimator = ValueAnimator.ofFloat(actionBarView.getTranslationY(),
                0);
        toolbarAnimator.setInterpolator(interpolator);
        toolbarAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The view may be cleared by onDestroy while the animation is still
                        // running, so each frame checks for null.
                        if (actionBarView != null) {
                            actionBarView.setTranslationY((Float) animation.getAnimatedValue());
                        }
                    }
                }
        );

        ValueAnimator paddingAnimator = null;
        if (paddingView != null) {
            paddingAnimator = ValueAnimator.ofInt(0, actionBarHeight);
            paddingAnimator.setInterpolator(interpolator);
            paddingAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (paddingView != null) {
                                paddingView.setPadding(paddingView.getPaddingLeft(), (Integer) animation.getAnimatedValue(),
                                        paddingView.getPaddingRight(), paddingView.getPaddingBottom());
                            }
                        }
                    }
            );
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (paddingAnimator != null) {
            animatorSet.playTogether(toolbarAnimator, paddingAnimator);
        } else {
            animatorSet.play(toolbarAnimator);
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (paddingView != null) {
                    // Undoes the action bar colour that the hide animation paints on the padding
                    // view when it starts.
                    paddingView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
    }

    /**
     * Needs a live activity; if it has no content_frame view, nothing changes.
     * isContentFrameOverlay picks which insets are applied.
     */
    private void updateContentFrame() {
        final Activity parentActivity = getActivity();
        final View contentFrame = parentActivity.findViewById(R.id.content_frame);
        if (contentFrame != null) {
            if (isContentFrameOverlay()) {
                EdgeToEdgeHelper.applyStatusBarWithActionBarInsetsOverride(contentFrame, true);
            } else {
                EdgeToEdgeHelper.applyStatusBarInsetsOverride(contentFrame, true);
            }
        }
    }

    public static AbsListView.LayoutParams createListHeaderParams(final Context context) {
        final int height = getActionBarOffset(context);
        return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Adds twice UiUtils.dpToPx(context, 8) to the second entry of the array from
     * computePlayerSize; if 8 dp were 24 px, the offset would be that entry plus 48.
     */
    public static int getActionBarOffset(final Context context) {
        final int additionalVerticalPadding = UiUtils.dpToPx(context, 8) * 2;

        return AspVideoPlayerFrameLayout.computePlayerSize(context)[1] + additionalVerticalPadding;
    }

    public static LinearLayout.LayoutParams createLinearHeaderParams(final Context context) {
        final int height = getActionBarOffset(context);
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    public boolean canHideActionBar() {
        return true;
    }

    public boolean canShowActionBar() {
        return true;
    }

    /**
     * Decides in updateContentFrame whether the content frame gets status bar and action bar
     * insets or only status bar insets.
     */
    public boolean isContentFrameOverlay() {
        return true;
    }

    public boolean usesStaticHeader() {
        return true;
    }

    /**
     * Puts the screen back in its fully shown state: bar translation 0 and padding
     * actionBarHeight. savedState is the bundle kept by reference in initScrollState, so clearing
     * it also empties that bundle; afterwards a missing "h" reads as 0.
     */
    public void resetScrollState() {
        scrollDownHits = 0;
        lastScrollOffset = 0;
        scrollUpHits = 0;
        itemHeights.clear();
        isAnimating = false;
        savedState.clear();

        if (actionBarView != null) {
            actionBarView.setTranslationY(0);
        }

        if (paddingView != null) {
            paddingView.setPadding(paddingView.getPaddingLeft(), actionBarHeight,
                    paddingView.getPaddingRight(), paddingView.getPaddingBottom());
        }
    }

    /**
     * savedInstanceState must not be null, and when "t" is nonzero the fragment's view must
     * already exist. actionBarHeight is looked up only on the first call.
     */
    public void initScrollState(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        if (actionBarHeight == -1) {
            actionBarHeight = app.common.UiUtils.getActionBarSize(getActivity());
        }

        // "t" holds the id of the view whose top padding follows the action bar
        int paddingViewId = savedInstanceState.getInt("t", 0);
        if (paddingViewId != 0) {
            paddingView = getView().findViewById(paddingViewId);
        }
        // Taken again on every call, so it follows whichever action bar view the activity has at
        // that moment.
        actionBarView = getSingleActivity().getActionBarView();
    }

    /**
     * Without a refresh layout the activity is always told that refreshing is complete; with one
     * it is told only if a refresh was in progress, so repeated calls give one notice.
     */
    protected void stopRefreshing() {
        final SingleActivity parent = getSingleActivity();
        if (refreshLayout == null) {
            if (parent != null) {
                parent.setRefreshComplete(true);
            }
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            if (parent != null) {
                parent.setRefreshComplete(true);
            }
        }
    }

    public ActionBar getActionBar() {
        return getSingleActivity().getSupportActionBar();
    }

    public AnalyticsTracker.PageName getPageName() {
        return null;
    }

    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    public AbsListView.LayoutParams getHeaderLayoutParams() {
        return SingleActivityFragment.createListHeaderParams(getActivity());
    }

    public String getLogTag() {
        return "SingleActivityFragment";
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Returns null once the fragment is detached; a host activity of another type makes the cast
     * throw ClassCastException.
     */
    public SingleActivity getSingleActivity() {
        return (SingleActivity) super.getActivity();
    }

    public void openDefaultPage() {
        final SingleActivity parent = getSingleActivity();
        // Unlike openPage, this has no null check on the activity.
        parent.showDefaultPage();
    }

    @Override
    public void onDestroy() {
        AspApplication.logInfo("SingleActivityFragment", "onDestroy");
        // Removing the listener and clearing the views means running animators, whose callbacks
        // null-check these fields, stop touching them.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout = null;
        }
        handler = null;
        actionBarView = null;
        paddingView = null;
        try {
            super.onDestroy();
        } catch (Exception ignored) {
            // exceptions from the superclass teardown are ignored
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final SingleActivity parent = getSingleActivity();
        // Orientation is requested before setupActionBar and updateContentFrame run.
        requestedOrientation = getScreenOrientation();
        getActivity().setRequestedOrientation(requestedOrientation);
        parent.getSupportActionBar();
        setupActionBar();
        updateContentFrame();

        // Runs on every resume, so the page is opened again each time the fragment comes back.
        if (shouldLoadInitialScreen()) {
            openPage(initialScreen);
        } else {
            openDefaultPage();
        }
    }

    /**
     * The delay is in milliseconds; 0 or less stops refreshing at once, while 500 stops it about
     * half a second later through a Handler tied to the calling thread's looper.
     */
    public void refreshAfterDelay(final int delay) {
        if (delay > 0) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                }
            }, delay);
        } else {
            stopRefreshing();
        }
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // The layout must not be null, because the colour scheme is set on it right away.
        this.refreshLayout.setColorSchemeResources(R.color.light_blue_700);
    }

    public boolean shouldLoadInitialScreen() {
        return true;
    }

    public abstract void setupActionBar();

    /**
     * A screen has content unless it says otherwise (the round and heat tabs keep this answer).
     */
    public boolean hasContent() {
        return true;
    }

    public boolean usesCustomAnimation() {
        return false;
    }

    public void onViewReady() {
        // no-op.
    }

    /**
     * Reloads the screen: its view is built again from its arguments and stored data.
     */
    public void refresh() {
        // The commit is scheduled rather than done at once, so the rebuilt view appears after the
        // transaction runs.
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Lays the screen's action bar and content frame out again.
     */
    public void refreshView() {
        setupActionBar();
        updateContentFrame();
    }

    /**
     * top is the first visible position from onListScrolled. With "h" at 2, top 3 hides the bar
     * and top 2 does not; a missing key reads as 0, so any top above 0 passes. Returns true only
     * if an animation was started.
     */
    public boolean hideActionBarOnScroll(int top) {
        // "h" holds the header height; -1 means the action bar may always hide
        final boolean canScrollActionBar = savedState.getInt("h") == -1 ||
                savedState.getInt("h") < top;

        if (isAnimating || !canScrollActionBar) {
            return false;
        }

        // Only a fully shown bar, translation exactly 0, is hidden.
        if (actionBarView == null || actionBarView.getTranslationY() != 0) {
            return false;
        }

        isAnimating = true;

        AspApplication.logInfo("SingleActivityFragment", "onContentScrollHideActionBar - Scrolling Down. Will Hide Toolbar.");

        // Moves the bar up by its own height while the padding shrinks from actionBarHeight to 0,
        // so the content rises along with it.
        ValueAnimator toolbarAnimator = ValueAnimator.ofFloat(0, -actionBarView.getHeight());
        toolbarAnimator.setInterpolator(interpolator);
        toolbarAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (actionBarView != null) {
                            actionBarView.setTranslationY((Float) animation.getAnimatedValue());
                        }
                    }
                }
        );

        ValueAnimator paddingAnimator = null;
        if (paddingView != null) {
            paddingAnimator = ValueAnimator.ofInt(actionBarHeight, 0);
            paddingAnimator.setInterpolator(interpolator);
            paddingAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (paddingView != null) {
                                paddingView.setPadding(paddingView.getPaddingLeft(), (Integer) animation.getAnimatedValue(),
                                        paddingView.getPaddingRight(), paddingView.getPaddingBottom());
                            }
                        }
                    }
            );
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (paddingAnimator != null) {
            animatorSet.playTogether(toolbarAnimator, paddingAnimator);
        } else {
            animatorSet.play(toolbarAnimator);
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Paints the padding view in the action bar colour while the bar slides away, so
                // the space it leaves matches the bar.
                if (paddingView != null) {
                    paddingView.setBackgroundColor(getResources().getColor(R.color.asp_actionbar_background));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (paddingView != null) {
                    paddingView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
        return true;
    }

    /**
     * Returns false while an animation runs or when the bar is already at translation 0; the
     * caller uses false to schedule a retry.
     */
    public boolean showActionBarOnScroll() {
        if (isAnimating) {
            return false;
        }

        if (actionBarView != null && actionBarView.getTranslationY() == 0) {
            return false;
        }

        animateShowActionBar();
        return true;
    }

    /**
     * Ignores events during an animation and when the list has no children.
     */
    public void onListScrolled(AbsListView view, int firstVisibleItem) {
        if (isAnimating) {
            return;
        }

        final View child = view.getChildAt(0);
        if (child == null) {
            return;
        }

        // Total scroll offset: the first child's hidden part plus the cached heights of the rows above it
        final int offset = -child.getTop();
        // Rows never seen as first visible add nothing, so the total is an estimate. With rows 0
        // and 1 cached at 100 and 120 and row 2 on top at -30, the total is 30 + 100 + 120 = 250.
        itemHeights.put(view.getFirstVisiblePosition(), child.getHeight());
        int totalOffset = offset;

        for (int i = 0; i < view.getFirstVisiblePosition(); ++i) {
            if (itemHeights.get(i) != null) {
                totalOffset += (Integer) itemHeights.get(i);
            }
        }

        // Equal offsets count in neither direction, and lastScrollOffset changes only when the
        // offset moves.
        if (lastScrollOffset != totalOffset) {
            if (lastScrollOffset < totalOffset) {
                ++scrollDownHits;
                if (scrollDownHits >= 15) {
                    AspApplication.logInfo("SingleActivityFragment", "Scroll down hit count " + scrollDownHits);
                    // Both counters restart, so the next hide or show needs 15 fresh moves.
                    scrollDownHits = 0;
                    scrollUpHits = 0;
                    hideActionBarOnScroll(firstVisibleItem);
                }
            } else if (lastScrollOffset > totalOffset) {
                ++scrollUpHits;
                if (scrollUpHits >= 15) {
                    AspApplication.logInfo("SingleActivityFragment", "Scroll up hit count " + scrollUpHits);
                    scrollDownHits = 0;
                    scrollUpHits = 0;
                    showActionBarOnScroll();
                }
            }
            lastScrollOffset = totalOffset;
        }
    }

    /**
     * Acts only when scrolling stops with position 0 or 1 first visible. A child whose top is
     * within actionBarHeight counts as the list being at the top.
     */
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || view.getFirstVisiblePosition() > 1) {
            return;
        }

        // The adapter position is used as a child index, so at position 1 this reads the second
        // child on screen.
        View childAt = view.getChildAt(view.getFirstVisiblePosition());
        boolean isOnTop = childAt != null && childAt.getTop() <= this.actionBarHeight;
        // If the show could not start, for example because an animation was still running, it is
        // tried once more after 300 ms on a new Handler.
        if (isOnTop && !showActionBarOnScroll()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showActionBarOnScroll();
                }
            }, 300L);
        }
    }

    public void openPage(String pageCode) {
        final SingleActivity parent = getSingleActivity();
        // Does nothing when the fragment has no host activity.
        if (parent != null) {
            parent.openPage(pageCode);
        }
    }
}
