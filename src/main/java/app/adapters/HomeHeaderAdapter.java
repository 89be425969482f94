/*
 * Builds and binds the rows at the top of the home screen: a rankings header with CT/CS tour
 * toggles and a sliding overflow panel, a horizontal event strip, a vertical video carousel, a
 * spacer row that also reloads a stories widget, and a stories bar. The work is split between two
 * hooks that the base item adapter calls. createBinding wires click listeners and layout managers
 * once per inflated layout, chosen by layout id. bindItem then fills data into the view each time
 * a row is bound, chosen by the item's class. Clicks log a "homepage_header_click" analytics
 * event, then either notify the TourListener or show a fragment through the hosting activity.
 */
package app.adapters;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import app.content.AthleteEntry;
import app.content.Content;
import app.content.ContentItem2;
import app.content.Event;
import app.content.Heat;
import app.content.JointTour;
import app.content.Tour;
import app.databinding2.ItemAdapter;
import app.common.UiUtils;
import app.fragments.RankingsFragment;
import app.fragments.ScheduleFragment;
import app.home.CarouselItemViewModel;
import app.home.ItemListViewModel;
import app.home.RankedAthletesViewModel;
import app.home.EmptyViewModel;
import app.ui.binding.StoriesWidgetBinding;
import app.ui2.ContentCardBinder;
import app.ui2.PageIndicatorDecoration;
import app.userstories.StoriesWidgetBinder;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the home header rows; sets up each row's views when its binding is created or bound.
 */
public class HomeHeaderAdapter extends ItemAdapter implements CarouselAdapter.OnContentClickListener {

    /**
     * Used as the log tag for every logInfo call in this class.
     */
    public static final String TAG = "o0";

    /**
     * Receives tour selections from the CT and CS buttons; when it is null a toggle only logs and
     * activates the tapped button.
     */
    private TourListener listener;

    /**
     * Created lazily on the first carousel bind and exposed through getCarouselAdapters; the
     * contains check only skips an adapter that equals one already stored.
     */
    private List carouselAdapters;
    /**
     * Remembered so that a spacer bound later picks up the last value passed to setSpacerVisible.
     */
    private boolean spacerVisible = false;
    /**
     * Root of the most recently bound spacer row; null until bindSpacer runs.
     */
    private View rootView;

    /**
     * Callback for the CT/CS toggle, supplied through the constructor.
     */
    public interface TourListener {
        void onTourSelected(JointTour jointTour);
    }

    public HomeHeaderAdapter(TourListener listener) {
        this.listener = listener;
    }

    /**
     * Creates a fresh CarouselAdapter on each bind from the item's athlete and videos, registers
     * this adapter as its click listener and shows it in a vertical list. The page indicator, snap
     * helper and impression listener are added only when there is more than one video and no fling
     * listener is set yet. LinearSnapHelper installs itself as the fling listener, so the check
     * stops a recycled view from stacking decorations and listeners on rebind.
     */
    private void bindCarousel(View v, CarouselItemViewModel item) {

        Context context = v.getContext();
        final CarouselAdapter adapter = new CarouselAdapter(context, item.athlete, item.videos, true);
        if (carouselAdapters == null) {
            carouselAdapters = new ArrayList<>();
        }

        if (!carouselAdapters.contains(adapter)) {
            carouselAdapters.add(adapter);
        }

        adapter.setOnContentClickListener(this);

        adapter.setUseDetailLayout(true);

        // showDivider drives expandability and showTitle drives caption visibility.
        adapter.setExpandable(item.showDivider);
        adapter.setShowCaption(item.showTitle);
        RecyclerView carouselView = v.findViewById(R.id.carousel_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        carouselView.setLayoutManager(linearLayoutManager);
        carouselView.setAdapter(adapter);

        if (item.videos.size() > 1 && carouselView.getOnFlingListener() == null) {

            // The selected dot is filled, while unselected dots are outlined with a 2 dp stroke
            // converted by the system density, e.g. 2 × 3.0 = 6 px on a density-3 screen.
            Paint selectedPaint = new Paint();

            selectedPaint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.black_100, null));
            selectedPaint.setStrokeCap(Paint.Cap.ROUND);
            selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            selectedPaint.setAntiAlias(true);

            Paint unselectedPaint = new Paint();

            unselectedPaint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.black_100, null));
            unselectedPaint.setStrokeCap(Paint.Cap.ROUND);
            unselectedPaint.setStrokeWidth(2 * Resources.getSystem().getDisplayMetrics().density);
            unselectedPaint.setStyle(Paint.Style.STROKE);
            unselectedPaint.setAntiAlias(true);

            PageIndicatorDecoration decoration = new PageIndicatorDecoration(selectedPaint, unselectedPaint);

            carouselView.addItemDecoration(decoration);
            new LinearSnapHelper().attachToRecyclerView(carouselView);

            // Reports an impression for the first fully visible card on each scroll callback; the
            // position is -1 while no card is fully visible, so those callbacks are skipped.
            carouselView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition >= 0) {
                        ((CarouselAdapter) recyclerView.getAdapter()).trackImpression(firstVisibleItemPosition);
                    }
                }
            });
        }

        // Resets to the first card so a recycled view does not keep the previous item's scroll
        // offset.
        carouselView.scrollToPosition(0);
    }

    /**
     * The tour type is read from the heat of the first ranking entry. When the list is null or
     * empty, or that heat or its tour is null, the whole row is hidden with GONE. Otherwise a CS
     * tour gets the CS header colour and the activated CS button, and any other type gets the CT
     * styling. The ranking views are then tagged and the athletes adapter is attached.
     */
    private void bindRankingsHeader(View v, RankedAthletesViewModel item) {

        Context context = v.getContext();

        RecyclerView rankedAthletesView = v.findViewById(R.id.rank_athletes);
        View headerStrip = v.findViewById(R.id.header_strip);
        Button ctButton = v.findViewById(R.id.ct_button);
        Button csButton = v.findViewById(R.id.cs_button);

        Heat heat = null;
        List rankings = item.rankings;
        if (rankings != null && rankings.size() > 0) {

            AthleteEntry entry = (AthleteEntry) rankings.get(0);
            heat = entry.getHeat();
        }

        if (heat != null && heat.getTour() != null) {

            Tour tour = heat.getTour();

            // The constant-first equals is null-safe, so a tour with a null type takes the CT
            // branch.
            if ("CS".equals(tour.getType())) {
                headerStrip.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.color.header_rank_schedule_cs, null));
                csButton.setActivated(true);
                ctButton.setActivated(false);
            }
            else {
                headerStrip.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.color.header_rank_schedule_ct, null));
                ctButton.setActivated(true);
                csButton.setActivated(false);
            }

            //For rankings
            v.findViewById(R.id.mens_ranking).setTag(tour.getTourEventStatus());
            v.findViewById(R.id.womens_ranking).setTag(tour.getTourEventStatus());

            // The layout manager for this list is set once in setupRankingsOverflow; each bind
            // only replaces the adapter.
            AthleteAdapter adapter = new AthleteAdapter(item.rankings);
            rankedAthletesView.setAdapter(adapter);
            // Visibility is restored explicitly because a recycled row may have been set GONE by
            // an earlier empty bind.
            v.setVisibility(View.VISIBLE);
        }
        else {
            //empty rankings, hide header
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the root so setSpacerVisible can toggle spacer_view later, applies the remembered
     * flag at once, then reloads the stories widget if the root is a data-binding layout.
     */
    private void bindSpacer(View v) {
        this.rootView = v;
        setSpacerVisible(spacerVisible);

        // DataBindingUtil.bind returns null when the view is not a data-binding layout, hence the
        // null check.
        StoriesWidgetBinding binding = DataBindingUtil.bind(v);
        if (binding != null) {
            StoriesWidgetBinder.reload(binding);
        }
    }

    /**
     * Shared by every rankings header this adapter creates. It logs the toggle, passes a new CT
     * JointTour to the listener and activates the tapped button. Both buttons' activated states
     * are set together in bindRankingsHeader on the next bind.
     */
    private View.OnClickListener ctClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Bundle bundle = new Bundle();
            bundle.putString("tour_codes", "CT");
            bundle.putString("click_type", "tour_toggle");
            bundle.putString("click_text", "ct joint tour click");
            AnalyticsTracker.getInstance().logEventWithUser("homepage_header_click", bundle);

            if (listener != null) {
                listener.onTourSelected(new JointTour("CT"));
            }
            view.setActivated(true);
        }
    };

    /**
     * Mirrors ctClickListener with the CS tour code and analytics text.
     */
    private View.OnClickListener csClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Bundle bundle = new Bundle();
            bundle.putString("tour_codes", "CS");
            bundle.putString("click_type", "tour_toggle");
            bundle.putString("click_text", "cs joint tour click");
            AnalyticsTracker.getInstance().logEventWithUser("homepage_header_click", bundle);

            if (listener != null) {
                listener.onTourSelected(new JointTour("CS"));
            }

            view.setActivated(true);
        }
    };

    /**
     * Runs once per inflated event strip to wire the arrows, the slide-in overflow panel and the
     * full schedule link; the data is attached later by bindEventStrip. The arrows read the layout
     * manager at click time because it is set only when the strip is bound.
     */
    private void setupEventStrip(View v) {

        final Context context = v.getContext();
        Point screenSize = UiUtils.getScreenSize(context);

        final RecyclerView events = v.findViewById(R.id.events);

        v.findViewById(R.id.left_scroll).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("click_type", "event_nav_click");
            bundle.putString("click_text", "event strip left scroll click");
            bundle.putString("navigation_element", "prev_arrow");
            AnalyticsTracker.getInstance().logEventWithUser("homepage_header_click", bundle);

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)events.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }

            // The target is relative to the first fully visible event; e.g. when event 3 is first,
            // the strip scrolls toward event 2.
            int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            events.smoothScrollToPosition(firstVisibleItemPosition - 1);
        });

        v.findViewById(R.id.right_scroll).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("click_type", "event_nav_click");
            bundle.putString("click_text", "event strip right scroll click");
            bundle.putString("navigation_element", "next_arrow");
            AnalyticsTracker.getInstance().logEventWithUser("homepage_header_click", bundle);

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)events.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }

            int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            // Same as the left arrow but one position forward; e.g. with event 3 first, it scrolls
            // toward event 4.
            events.smoothScrollToPosition(firstVisibleItemPosition+1);
        });

        //events overflow menu
        View events_overflow = v.findViewById(R.id.events_overflow);

        View event_strip_overflow_container = v.findViewById(R.id.event_strip_overflow_container);

        // The panel starts parked one screen width to the right, off screen, and is shown by
        // animating translationX to 0.
        event_strip_overflow_container.setTranslationX(screenSize.x);

        //Consume all the click events dispatched to the overflow menu
        event_strip_overflow_container.setOnClickListener(view -> {

        });

        View event_strip_overflow_container_overflow = v.findViewById(R.id.event_strip_overflow_container_overflow);

        //show overflow menu
        events_overflow.setOnClickListener((view) -> {
            // The panel is sized to the full width and the current height of the overflow button's
            // parent, so it covers the header it slides over.
            View header = (View)view.getParent();
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)event_strip_overflow_container.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = header.getHeight();
            event_strip_overflow_container.setLayoutParams(layoutParams);

            // Posting delays the reveal until the new layout params have been applied, so the
            // slide runs on the resized panel.
            event_strip_overflow_container.post(() -> {
                event_strip_overflow_container.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(event_strip_overflow_container, "translationX", 0).setDuration(200).start();
            });
        });

        //hide events strip overflow
        event_strip_overflow_container_overflow.setOnClickListener((view) -> {
            // Slides back to the same off-screen offset, screenSize.x, captured when the strip was
            // set up; visibility stays VISIBLE.
            ObjectAnimator.ofFloat(event_strip_overflow_container, "translationX", screenSize.x).setDuration(200).start();
        });

        //dispatch the click to the full schedule fragment
        View fullSchedule = v.findViewById(R.id.event_strip_fullschedule);
        fullSchedule.setOnClickListener((view) -> {
            Bundle bundle = new Bundle();
            bundle.putString("click_type", "full_schedule_click");
            bundle.putString("click_text", "full schedule click");
            bundle.putString("navigation_element", "event_header");
            AnalyticsTracker.getInstance().logEventWithUser("homepage_header_click", bundle);

            // When the tag is null the schedule fragment gets an empty argument bundle.
            ContentItem2 item = (ContentItem2)view.getTag();

            Bundle args = new Bundle();
            if (item != null) {
                args.putSerializable("modelType", item.getType().toString());
                args.putSerializable("modelId", item.getId());
            }

            // The view's context must be the hosting SingleActivity, or the cast throws
            // ClassCastException.
            SingleActivity activity = (SingleActivity)view.getContext();
            ScheduleFragment scheduleFragment = new ScheduleFragment();
            scheduleFragment.setArguments(args);
            activity.showFragment(scheduleFragment);
        });
    }
    /**
     * Runs once per inflated rankings header. It wires the overflow panel toggle, the ranking
     * links and the tour buttons, and gives the athletes list a horizontal layout manager. The
     * panel's open state is kept as a Boolean in the overflow icon's tag, starting FALSE for
     * closed.
     */
    private void setupRankingsOverflow(View v) {

        final Context context = v.getContext();

        final ImageView rank_athletes = v.findViewById(R.id.rankings_overflow);
        final View bottomBorder = v.findViewById(R.id.bottom_border);
        rank_athletes.setTag(Boolean.FALSE);

        //show overflow menu
        rank_athletes.setOnClickListener(view -> {

            // The icon's parent is the panel itself; its empty click listener keeps taps from
            // reaching the views beneath.
            final ConstraintLayout overflowMenu = (ConstraintLayout)view.getParent();
            overflowMenu.setOnClickListener(view1 -> {
                // no-op, consumes event
            });

            //Mainpane will be translated whether it was open or closed so use isExpand to determine what we should do next
            //and mark the opposite
            Boolean isExpanded = (Boolean)view.getTag();

            // isExpanded holds the state from before this click, so the border shows when the
            // panel closes and hides when it opens.
            bottomBorder.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            Point screenSize = UiUtils.getScreenSize(context);
            // Closing parks the panel at the screen width minus 32 dp, leaving a 32 dp strip with
            // the icon on screen; e.g. a 1080 px screen at density 3 gives 1080 − 96 = 984 px.
            // Opening slides the panel to 0.
            float translate = isExpanded ? Math.round(screenSize.x - UiUtils.dpToPx(context, 32)) : 0;

            // The tag is flipped before the animation starts, so a second tap during the animation
            // already sees the new state.
            view.setTag(!isExpanded);
            // Fades the background between the two state colours; ArgbEvaluator interpolates each
            // colour channel separately instead of treating the packed colour as one integer.
            ObjectAnimator colorFade = ObjectAnimator.ofInt(overflowMenu, "backgroundColor",
                    context.getResources().getColor(isExpanded ? R.color.header_rank_schedule_overflow_menu_expanded : R.color.header_rank_schedule_overflow_menu_collapsed),
                    context.getResources().getColor(!isExpanded ? R.color.header_rank_schedule_overflow_menu_expanded : R.color.header_rank_schedule_overflow_menu_collapsed));
            colorFade.setEvaluator(new ArgbEvaluator());

            AnimatorSet mainPaneSlide = new AnimatorSet();
            mainPaneSlide.playTogether(ObjectAnimator.ofFloat(overflowMenu, "translationX", translate), colorFade);
            mainPaneSlide.setDuration(200).start();
        });

        // Each time the panel is attached to a window it is reset to the closed offset and made
        // visible.
        final ConstraintLayout overflowLayout = (ConstraintLayout)rank_athletes.getParent();
        overflowLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                Point screenSize = UiUtils.getScreenSize(context);

                float translationX = screenSize.x - UiUtils.dpToPx(context, 32);
                overflowLayout.setTranslationX(translationX);
                overflowLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });

        //For rankings
        v.findViewById(R.id.mens_ranking).setOnClickListener((view) -> {
            // The view's tag must hold a JointTour; its tour id goes to analytics and its id
            // selects the tour on the rankings screen.
            JointTour jointTour = (JointTour)view.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("tour_codes", jointTour.getTourId());
            bundle.putString("click_type", "rankings_click");
            bundle.putString("click_text", "men rankings click");
            bundle.putString("navigation_element", "mens_rankings");
            AnalyticsTracker.getInstance().logEventWithUser("homepage_header_click", bundle);

            SingleActivity activity = (SingleActivity)view.getContext();
            Bundle args = new Bundle();
            RankingsFragment rankingsFragment = new RankingsFragment();
            args.putString("selectedJointTourId", jointTour.getId());
            rankingsFragment.setArguments(args);
            activity.showFragment(rankingsFragment);
        });

        v.findViewById(R.id.womens_ranking).setOnClickListener((view) -> {
            JointTour jointTour = (JointTour)view.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("tour_codes", jointTour.getTourId());
            bundle.putString("click_type", "rankings_click");
            bundle.putString("click_text", "women rankings click");
            bundle.putString("navigation_element", "womens_rankings");
            AnalyticsTracker.getInstance().logEventWithUser("homepage_header_click", bundle);

            RankingsFragment rankingsFragment = new RankingsFragment();

            Bundle args = new Bundle();
            // Differs from the men's link only in passing "F" as selectedGender; the men's link
            // passes no gender.
            args.putString("selectedGender", "F");
            args.putString("selectedJointTourId", jointTour.getId());
            rankingsFragment.setArguments(args);

            SingleActivity activity = (SingleActivity)view.getContext();
            activity.showFragment(rankingsFragment);
        });

        Button ct_button_layout = v.findViewById(R.id.ct_button);
        ct_button_layout.setOnClickListener(ctClickListener);

        Button cs_button_layout = v.findViewById(R.id.cs_button);
        cs_button_layout.setOnClickListener(csClickListener);

        final RecyclerView rankedAthletesView = v.findViewById(R.id.rank_athletes);
        // This horizontal layout manager is set once here; bindRankingsHeader only swaps the
        // adapter.
        final RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rankedAthletesView.setLayoutManager(linearLayoutManager);

        //Start a smooth scroll to the first athlete
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(rankedAthletesView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 50000F / displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(0);
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Can be called at any time: the flag is stored and applied at once only if a spacer row has
     * already been bound, otherwise bindSpacer applies it later.
     */
    public void setSpacerVisible(boolean spacerVisible) {
        this.spacerVisible = spacerVisible;

        if (this.rootView != null) {
            this.rootView.findViewById(R.id.spacer_view).setVisibility(spacerVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds the stories bar once, when its layout is created; bindSpacer reloads the widget
     * instead of binding it.
     */
    private void bindUserStories(View root) {
        StoriesWidgetBinding binding = DataBindingUtil.bind(root);
        if (binding != null) {
            StoriesWidgetBinder.bind(binding);
        }
    }

    /**
     * Finds the featured event by comparing each event's id with the featured id from the first
     * event's tour event; the first match wins, and index 0 is used when none match. If that
     * event's venue has its own featured event, the adapter receives that one as featured, but the
     * scroll target stays at the matched index. The items list must be non-empty and hold only
     * Event objects, since get(0) and the casts throw otherwise.
     */
    private void bindEventStrip(View v, ItemListViewModel itemListViewModel) {

        final Context context = v.getContext();
        boolean isTablet = UiUtils.isTablet(context);

        List listViewModels = itemListViewModel.items;
        String featuredEventId = ((Event)listViewModels.get(0)).getTourEvent().getFeaturedEventId();
        int pendingEventIndex = 0;
        for (int i=0; i < listViewModels.size(); i++) {
            Event event = (Event)listViewModels.get(i);
            if (event.getId().equals(featuredEventId)) {
                pendingEventIndex = i;

                AspApplication.logInfo(TAG, String.format("Featured event is: %d: %s - %s", i, event.getId(), event.getDisplayName()));
                break;
            }
        }

        Event featuredEvent = (Event)listViewModels.get(pendingEventIndex);
        if (featuredEvent.getVenue() != null) {
            Event e = featuredEvent.getVenue().getFeaturedEvent();
            if (e != null) {
                featuredEvent = e;
            }
        }

        EventStripAdapter eventStripAdapter = new EventStripAdapter(listViewModels, featuredEvent);

        final View v_leftScroll = v.findViewById(R.id.left_scroll);
        final View v_rightScroll = v.findViewById(R.id.right_scroll);
        final RecyclerView events = v.findViewById(R.id.events);
        final RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        events.setLayoutManager(linearLayoutManager);
        events.setAdapter(eventStripAdapter);

        View fullScheduleButton = v.findViewById(R.id.event_strip_fullschedule);
        if (fullScheduleButton != null) {
            //Tag used to navigate to full schedule
            fullScheduleButton.setTag(featuredEvent.getTourEvent().getTourEventStatus());
        }

        //Start a smooth scroll to the featured event
        final int finalPendingEventIndex = pendingEventIndex;
        // Spends 5000000 / densityDpi ms per pixel, about 10417 ms at 480 dpi. The
        // scrollToPosition call below stops any running scroll and jumps straight to the index.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 5000000F / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(finalPendingEventIndex);
        linearLayoutManager.startSmoothScroll(smoothScroller);

        // Snapping and arrow visibility apply only on phones; on tablets the arrows keep whatever
        // visibility they already have.
        if (!isTablet) {

            LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
            // attachToRecyclerView throws IllegalStateException when a fling listener is already
            // set, so this check avoids a second attach on a recycled strip.
            if (events.getOnFlingListener() == null) {
                linearSnapHelper.attachToRecyclerView(events);
            }

            events.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int firstPartiallyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (firstPartiallyVisibleItemPosition < 0 || firstPartiallyVisibleItemPosition > listViewModels.size()) {
                        return;
                    }

                    AspApplication.logInfo(TAG, "Event Strip - Scrolled to Position: " + firstPartiallyVisibleItemPosition);

                    final EventStripAdapter.EventStripViewHolder holder = (EventStripAdapter.EventStripViewHolder)recyclerView.findViewHolderForAdapterPosition(firstPartiallyVisibleItemPosition);

                    // The first matching rule wins: a featured card hides both arrows, position 0
                    // shows only the right arrow, the last position shows only the left, and any
                    // other position shows both. E.g. with 5 events, position 4 shows only the
                    // left arrow.
                    if (holder.featured) {
                        v_leftScroll.setVisibility(View.GONE);
                        v_rightScroll.setVisibility(View.GONE);
                    }
                    else if (firstPartiallyVisibleItemPosition == 0) {
                        v_leftScroll.setVisibility(View.GONE);
                        v_rightScroll.setVisibility(View.VISIBLE);
                    }
                    else if (firstPartiallyVisibleItemPosition == listViewModels.size()-1) {
                        v_leftScroll.setVisibility(View.VISIBLE);
                        v_rightScroll.setVisibility(View.GONE);
                    }
                    else {
                        v_leftScroll.setVisibility(View.VISIBLE);
                        v_rightScroll.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The arrows hide while the strip is dragged or settling; once it is idle
                    // their visibility is recomputed by calling onScrolled with zero deltas.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        v_leftScroll.setVisibility(View.GONE);
                        v_rightScroll.setVisibility(View.GONE);
                    }
                    else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onScrolled(recyclerView, 0, 0);
                    }

                    AspApplication.logInfo(TAG, "Event Strip - Scroll state: " + newState);
                }
            });
        }

        AspApplication.logInfo(TAG, "Will scroll to position: " + pendingEventIndex);
        // Jumps to the featured index now, and again after the next global layout when the strip
        // has its real size; the listener removes itself so it runs only once.
        events.scrollToPosition(pendingEventIndex);
        events.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                events.scrollToPosition(finalPendingEventIndex);
                events.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Returns null until a carousel has been bound.
     */
    public List getCarouselAdapters() {
        return this.carouselAdapters;
    }

    @Override
    public void onContentClicked(Content content) {
        ContentCardBinder.trackCardClick(content, 0);
    }

    @Override
    public void bindItem(ViewDataBinding binding, int layoutId, int type, int position, Object item) {
        super.bindItem(binding, layoutId, type, position, item);

        if (item instanceof RankedAthletesViewModel) {
            bindRankingsHeader(binding.getRoot(), (RankedAthletesViewModel)item);
        }
        else if (item instanceof ItemListViewModel) {
            bindEventStrip(binding.getRoot(), (ItemListViewModel)item);
        }
        else if (item instanceof CarouselItemViewModel) {
            bindCarousel(binding.getRoot(), (CarouselItemViewModel)item);
        }
        else if (item instanceof EmptyViewModel) {
            bindSpacer(binding.getRoot());
        }

        AspApplication.logInfo(TAG, "bound binding: " + binding + " at position: " + position + ", item is: " + item);
    }

    @Override
    public ViewDataBinding createBinding(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        ViewDataBinding binding = super.createBinding(inflater, layoutId, parent);

        if (R.layout.listview_item_rank_athletes_header == layoutId) {
            //initialize rankings overflow menu, event header etc
            setupRankingsOverflow(binding.getRoot());
        }
        else if (R.layout.listview_item_event_strip == layoutId) {
            setupEventStrip(binding.getRoot());
        }
        else if (R.layout.user_stories_bar == layoutId) {
            bindUserStories(binding.getRoot());
        }

        AspApplication.logInfo(TAG, "created binding: " + binding);
        return binding;
    }
}
