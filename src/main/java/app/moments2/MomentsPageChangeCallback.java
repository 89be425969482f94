/*
 * Turns ViewPager2 paging events into moment selection on the view model. Scrolls and selections
 * ask MomentsSessionKt.preparePage to get a page ready. The selection itself (index updates and
 * onMomentSelected) runs through handlePageSelection. It runs at once when the pager is idle;
 * otherwise it is stored in pendingSelection and run by onPageScrollStateChanged when scrolling
 * returns to idle. User input is switched off while the pager settles and back on at idle.
 */
package app.moments2;

import androidx.viewpager2.widget.ViewPager2;

import app.content.mapping.Playable;
import app.moments3.MomentsViewModel;
import app.view.IterableUtilsKt;
import app.view.ViewExtensionsKt2Kt;

import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection;
import com.ixsafen.blazesdk.shared.BlazeSDK;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.moments3.MomentsSessionKt;

import kotlin.collections.CollectionsKt;

public final class MomentsPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    /**
     * At most one selection waits here; a later onPageSelected replaces it, so only the latest
     * position is applied. It is null when nothing is waiting.
     */
    public Function0<Unit> pendingSelection;
    public final MomentsPlayerFragment fragment;

    public MomentsPageChangeCallback(MomentsPlayerFragment momentsPlayerFragment) {
        this.fragment = momentsPlayerFragment;
    }

    /**
     * Clears the field after running, so the next idle state does not apply the same selection
     * again.
     */
    public static final Unit applyDeferredSelection$lambda$0(MomentsPageChangeCallback momentsPageChangeCallback, int position) {
        momentsPageChangeCallback.handlePageSelection(position);
        momentsPageChangeCallback.pendingSelection = null;
        return Unit.INSTANCE;
    }

    /**
     * Works out the navigation direction by comparing the target position with the current
     * playable's playlist index. It records the position, then reports the moment if the position
     * exists in the playlist.
     */
    public final void handlePageSelection(int position) {
        MomentsViewModel momentsViewModel = this.fragment.getViewModel();
        momentsViewModel.getClass();
        try {
            Integer currentIndex = IterableUtilsKt.indexOfOrNull(momentsViewModel.getPlaylist(), momentsViewModel.getCurrentPlayable());
            // Example: with the current playable at index 3, position 2 gives BACKWARD, and 3 or 4
            // give FORWARD. If the current playable is not in the playlist, the index is -1 and
            // every position counts as FORWARD.
            EventNavigationDirection direction = position < (currentIndex != null ? currentIndex.intValue() : -1)
                    ? EventNavigationDirection.BACKWARD : EventNavigationDirection.FORWARD;
            // Both indexes are updated before the playlist lookup, so an out-of-range position is
            // still recorded even though onMomentSelected is skipped.
            momentsViewModel.updateMaxSeenIndex(position);
            momentsViewModel.setCurrentIndex(position);
            Playable playable = CollectionsKt.getOrNull(momentsViewModel.getPlaylist(), position);
            if (playable == null) {
                return;
            }
            momentsViewModel.onMomentSelected(playable, direction);
        } catch (Throwable throwable) {
            BlazeSDK.INSTANCE.getGlobalThrowableCatcher().invoke(throwable, null);
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Idle: input is enabled again and any deferred selection runs.
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            ViewPager2 viewPager = this.fragment.getBinding().viewPager;
            if (viewPager != null) {
                viewPager.setUserInputEnabled(true);
            }
            Function0<Unit> actionCallback = this.pendingSelection;
            if (actionCallback != null) {
                actionCallback.invoke();
            }
            this.fragment.getViewModel().getClass();
            return;
        }
        // Dragging: input is left enabled.
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            this.fragment.getViewModel().getClass();
        } else {
            // Settling: input stays off until idle, so no new drag starts
            // mid-settle.
            if (state != ViewPager2.SCROLL_STATE_SETTLING) {
                return;
            }
            ViewPager2 viewPager = this.fragment.getBinding().viewPager;
            if (viewPager != null) {
                viewPager.setUserInputEnabled(false);
            }
            this.fragment.getViewModel().getClass();
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // A positive pixel offset means the page after position is partly on screen. For example,
        // dragging from page 2 toward page 3 reports position 2, so page 3 is prepared.
        if (positionOffsetPixels > 0) {
            MomentsSessionKt.preparePage(this.fragment.getViewModel(), position + 1);
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        MomentsSessionKt.preparePage(this.fragment.getViewModel(), position);
        ViewPager2 viewPager = this.fragment.getBinding().viewPager;
        // A missing pager also defers the selection, which then waits for the next idle state.
        if (viewPager != null && ViewExtensionsKt2Kt.isPagerIdle(viewPager)) {
            handlePageSelection(position);
        } else {
            // Run the selection once scrolling settles.
            this.pendingSelection = () -> applyDeferredSelection$lambda$0(this, position);
        }
    }
}
