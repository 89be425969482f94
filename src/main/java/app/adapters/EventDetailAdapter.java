/*
 * Builds an expandable list for one event of a joint event, where each group is a section: a
 * spacer over the event image, a status ribbon with an optional watch-live row, up to five
 * countdown widgets, a banner ad, tour tabs, two event buttons, round results, news and a key art
 * card. The ordered sectionTypes list drives everything, because group count, group and child
 * types, and the view built for each position all switch on the section constant stored at that
 * index. The constructor fills most sections. setNews and setKeyArt append theirs later,
 * addHomeWidget can append a countdown section while its view is created, and onFinished removes a
 * countdown section when its timer ends. Clicks either push a fragment onto the hosting
 * SingleActivity, open a web view, or hand a chosen Event to the OnEventSelectedListener, which is
 * expected to rebuild the screen for it.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import analytics.ImageCaches;
import app.ui.binding.RowBindingBase;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.tabs.TabLayout;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.WebViewActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.R;

import app.ui2.EventViews;
import app.ui2.JointEventHelper;
import app.ui2.AdTags;
import app.ui2.ContentCardBinder;

import app.content.Content;
import app.content.Event;
import app.content.Heat2;
import app.content.Tour;
import app.content.EventInfo;
import app.content.JointEvent;

import analytics.AnalyticsTracker;
import app.fragments.EventRoundFragment;
import app.broadcast.LiveBroadcastEventFragment;
import app.home.CountdownViewModel;
import app.common.UiUtils;
import app.feed.CountdownListener;
import app.listeners.OnEventSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own child click handler through onChildClick once registered on the list, and as the
 * CountdownListener passed to every countdown view model that starts a timer.
 */
public class EventDetailAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener, CountdownListener {
    /**
     * Besides inflating views, this is cast to SingleActivity to show round and live broadcast
     * fragments, so those clicks need it to be one.
     */
    Context context;
    /**
     * Created lazily by getBannerAd; the same instance is returned for the ad group and for
     * refreshAd.
     */
    WslAdView adView;
    /**
     * The event on screen; its id decides which event button is styled as selected, and its heats
     * become rounds.
     */
    Event event;
    JointEvent dataSource;
    String adUnitId;
    Content keyArt;
    /**
     * Ordered section constants as boxed Integers, one per group; list position is the group
     * position, so adding or removing an entry shifts every later group.
     */
    List sectionTypes = new ArrayList();
    /**
     * Heats of the shown event, indexed by child position in the round results section.
     */
    List rounds = new ArrayList();
    List newsItems = new ArrayList();
    OnEventSelectedListener listener;

    /**
     * Countdown widget locations keyed by widget id; its size sets how many countdown sections the
     * constructor adds, and its keys are read by position in addHomeWidget.
     */
    private final Map homeWidgets;
    /**
     * Widget id to section constant for countdowns that were started, so onFinished can find the
     * section to drop.
     */
    private final Map pendingWidgetIds = new HashMap();
    /**
     * Binding of the most recently inflated widget row; addHomeWidget attaches the new view model
     * to whatever this holds at call time.
     */
    private RowBindingBase widgetBinding;
    /**
     * Counts widget rows inflated so far and picks which widget key the next new row shows.
     */
    private int nextWidgetIndex = 0;
    private Tour selectedTour;
    private List tours;
    /**
     * Gender of the shown event, reused when a tour tab switch looks up the event of the other
     * tour.
     */
    private Tour.Gender selectedPhase;
    /**
     * Genders that have events for the selected tour type; more than one makes the event buttons
     * section appear.
     */
    private List tourHeats;


    /**
     * Sections are appended in display order, so the order of these checks is the order of the
     * groups on screen.
     */
    public EventDetailAdapter (Context context, JointEvent dataSource, Event event, String adUnitId, OnEventSelectedListener listener) {
        this.context = context;
        this.dataSource = dataSource;
        this.event = event;
        // Round results read this list directly, so child positions match the event's heat order.
        rounds = event.getHeats();

        this.adUnitId = adUnitId;
        this.listener = listener;


        // The spacer is added when either a horizontal image or a GIF video URL is present.
        if (!TextUtils.isEmpty(dataSource.getHorizontalImageUrl()) || !TextUtils.isEmpty(dataSource.getGifVideoUrl())) {
            sectionTypes.add(SECTION_EVENT_IMAGE);
        }

        sectionTypes.add(SECTION_EVENT_TABS_AND_STATUS);

        homeWidgets = this.dataSource.getWidgetLocations();

        // Adds one countdown section per widget location, at most five; indexes past 4 match no
        // case, so extra locations get no section. With three locations, COUNTDOWN_0, 1 and 2 are
        // added.
        if (homeWidgets != null && !homeWidgets.isEmpty()) {
            for(int i = 0; i < homeWidgets.size(); i++) {
                switch(i) {
                    case 0:
                        sectionTypes.add(SECTION_JOINT_EVENT_COUNTDOWN_0);
                        break;
                    case 1:
                        sectionTypes.add(SECTION_JOINT_EVENT_COUNTDOWN_1);
                        break;
                    case 2:
                        sectionTypes.add(SECTION_JOINT_EVENT_COUNTDOWN_2);
                        break;
                    case 3:
                        sectionTypes.add(SECTION_JOINT_EVENT_COUNTDOWN_3);
                        break;
                    case 4:
                        sectionTypes.add(SECTION_JOINT_EVENT_COUNTDOWN_4);
                        break;
                }

            }
        }

        // No ad section without an ad unit id, which also keeps getBannerAd from ever building an
        // ad view.
        if (adUnitId != null) {
            sectionTypes.add(SECTION_AD_VIEW);
        }

        tours = this.dataSource.getEventTypes();
        selectedTour = event.getTourEvent();
        // The event's tour must be present here, since its gender and type are read straight away.
        selectedPhase = selectedTour.getGender();
        tourHeats = this.dataSource.getTypesFor(selectedTour.getType());

        List specEvents = this.dataSource.getSpecEvents();

        // Tour tabs only make sense when there is a second tour to switch to.
        if (tours.size() > 1) {
            sectionTypes.add(SECTION_TOUR_TABS);
        }

        // Without heats, neither the event buttons nor round results appear. SPEC tours show the
        // buttons only with exactly two spec events; other tours need more than one gender.
        if (event.getHeats().size() > 0) {
            if ("SPEC".equals(selectedTour.getType())) {
                if (specEvents.size() == 2) {
                    sectionTypes.add(SECTION_EVENT_TABS);
                }
            } else {
                if (tourHeats.size() > 1) {
                    sectionTypes.add(SECTION_EVENT_TABS);
                }
            }

            sectionTypes.add(SECTION_ROUND_RESULTS);
        }
    }

    /**
     * Appends the news section once, after the sections already present; a later empty list keeps
     * the section but gives it zero children.
     */
    public void setNews(List newsItems) {
        this.newsItems = newsItems;
        if (newsItems.size() > 0 && !sectionTypes.contains(SECTION_NEWS)) {
            sectionTypes.add(SECTION_NEWS);
        }
        notifyDataSetChanged();
    }

    /**
     * Like setNews, the key art section is added once; passing null later leaves an existing
     * section in place.
     */
    public void setKeyArt(Content keyArt) {
        this.keyArt = keyArt;
        if (keyArt != null && !sectionTypes.contains(SECTION_KEY_ART)) {
            sectionTypes.add(SECTION_KEY_ART);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onFinished(CountdownViewModel viewModel) {
        String widgetId = viewModel.getContentId();
        if (pendingWidgetIds.containsKey(widgetId)) {
            // The Integer type makes the later remove call remove by value, not by index; an int
            // there would remove the group at that position instead.
            Integer sectionType = (Integer)pendingWidgetIds.remove(widgetId);
            if (null != (sectionType)) {
                if (sectionTypes.remove(sectionType)) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        boolean isSelectable = true;

        return isSelectable;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Bundle args = new Bundle();
        int sectionType = (Integer) sectionTypes.get(groupPosition);
        switch(sectionType) {
            case SECTION_ROUND_RESULTS:
                Heat2 heat = (Heat2)rounds.get(childPosition);

                // Inactive rounds swallow the click, so the list does nothing and no fragment
                // opens.
                if (!EventViews.isRoundActive(heat)) {
                    return true;
                }

                args.putString("eventId", event.getId());
                args.putString("roundId", heat.getKey());

                AnalyticsTracker.getInstance().trackEventsPageClick("round_filter_click", heat.getName(), null, null, null, "heat", heat.getState().toString(), null, null, null, null, "results", null);


                EventRoundFragment fragment = new EventRoundFragment();
                fragment.setArguments(args);

                ((SingleActivity)context).showFragment(fragment);
                return true;

            case SECTION_NEWS:
                // Child positions map straight into newsItems because getChildrenCount returns its
                // size for this section.
                Content content = (Content) newsItems.get(childPosition);

                ContentCardBinder.onContentClick(v.getContext(), content);

                // Analytics position is one-based, so the first card reports "1".
                AnalyticsTracker.getInstance().trackEventsPageClick("event_content_click", content.getId(), null, null, null, "heat", null, content.getProviderVideoId(), null, content.getContentType().toString().toLowerCase(), content.getTitleOrParentTitle(), "main", String.valueOf(childPosition + 1));
                return true;
        }

        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        StringBuilder uniqueId = new StringBuilder();
        uniqueId.append(Integer.toString(groupPosition)).append(Integer.toString(childPosition));
        return Integer.parseInt(uniqueId.toString());
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int viewType;

        switch((Integer) sectionTypes.get(groupPosition)) {
            case SECTION_EVENT_IMAGE: {
                viewType = VIEW_TYPE_SPACER;
                break;
            }
            case SECTION_ROUND_RESULTS: {
                viewType = VIEW_TYPE_ROUND_RESULT;
                break;
            }
            case SECTION_KEY_ART: {
                viewType = VIEW_TYPE_KEY_ART;
                break;
            }
            case SECTION_NEWS: {
                viewType = VIEW_TYPE_NEWS;
                break;
            }
            case SECTION_TOUR_TABS: {
                viewType = VIEW_TYPE_TOUR_SELECTOR;
                break;
            }
            case SECTION_EVENT_TABS: {
                viewType = VIEW_TYPE_EVENT_SELECTOR;
                break;
            }

            case SECTION_JOINT_EVENT_COUNTDOWN_0:
                viewType = VIEW_TYPE_JOINT_EVENT_COUNTDOWN_0;
                break;
            case SECTION_JOINT_EVENT_COUNTDOWN_1:
                viewType = VIEW_TYPE_JOINT_EVENT_COUNTDOWN_1;
                break;
            case SECTION_JOINT_EVENT_COUNTDOWN_2:
                viewType = VIEW_TYPE_JOINT_EVENT_COUNTDOWN_2;
                break;
            case SECTION_JOINT_EVENT_COUNTDOWN_3:
                viewType = VIEW_TYPE_JOINT_EVENT_COUNTDOWN_3;
                break;
            case SECTION_JOINT_EVENT_COUNTDOWN_4:
                viewType = VIEW_TYPE_JOINT_EVENT_COUNTDOWN_4;
                break;
            case SECTION_EVENT_TABS_AND_STATUS:
                if (childPosition == 0) {
                    viewType = VIEW_TYPE_STATUS_RIBBON;
                } else if (childPosition == 1) {
                    viewType = VIEW_TYPE_WATCH_LIVE;
                } else {
                    viewType = VIEW_TYPE_ROUND_RESULT;
                }
                break;
            // Sections with no case here, such as the ad, use the base adapter's type.
            default:
                viewType = super.getChildType(groupPosition, childPosition);
                break;
        }

        return viewType;
    }

    @Override
    public int getChildTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        int sectionType = (Integer) sectionTypes.get(groupPosition);

        switch(sectionType) {

            case SECTION_EVENT_IMAGE: {
                convertView = getSpacerView(parent);
                break;
            }

            case SECTION_EVENT_TABS_AND_STATUS: {
                if (childPosition == 0) {
                    convertView = getStatusRibbonView(convertView, parent);
                } else if (childPosition == 1) {
                    convertView = getWatchLiveView(convertView, parent);
                } else {
                    convertView = getLinkCardView(convertView, parent);
                }
                break;
            }

            case SECTION_ROUND_RESULTS: {
                convertView = getRoundResultView(childPosition, convertView, parent);
                break;
            }

            case SECTION_EVENT_TABS: {
                convertView = getEventSelectorView(convertView, parent);
                break;
            }

            case SECTION_NEWS: {
                Content newsItem = (Content) newsItems.get(childPosition);

                // News rows reuse hub cards, whose holder is stored as the view tag by
                // createHubCard.
                if (convertView == null) {
                    convertView = ContentCardBinder.createHubCard(parent);
                }

                ContentCardBinder.HubCardHolder cardHolder = (ContentCardBinder.HubCardHolder) convertView.getTag();
                // Each news row is rebound every time, so recycled cards always show the current
                // item.
                ContentCardBinder.bindHubCard(context, cardHolder, newsItem, null, 0, false);
                break;
            }

            case SECTION_TOUR_TABS: {
                convertView = getTourSelectorView(convertView, parent);
                break;
            }

            case SECTION_KEY_ART: {
                convertView = getLinkCardView(convertView, parent);
                break;
            }

            // Each countdown section passes its own constant so a widget that starts counting can
            // be tied back to that section.
            case SECTION_JOINT_EVENT_COUNTDOWN_0:
                convertView = getHomeWidgetView(SECTION_JOINT_EVENT_COUNTDOWN_0, convertView, parent);
                break;
            case SECTION_JOINT_EVENT_COUNTDOWN_1:
                convertView = getHomeWidgetView(SECTION_JOINT_EVENT_COUNTDOWN_1, convertView, parent);
                break;
            case SECTION_JOINT_EVENT_COUNTDOWN_2:
                convertView = getHomeWidgetView(SECTION_JOINT_EVENT_COUNTDOWN_2, convertView, parent);
                break;
            case SECTION_JOINT_EVENT_COUNTDOWN_3:
                convertView = getHomeWidgetView(SECTION_JOINT_EVENT_COUNTDOWN_3, convertView, parent);
                break;
            case SECTION_JOINT_EVENT_COUNTDOWN_4:
                convertView = getHomeWidgetView(SECTION_JOINT_EVENT_COUNTDOWN_4, convertView, parent);
                break;

            // The ad section has no children, so this only covers unknown constants.
            default:
                convertView = null;
                break;
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        switch ((Integer) sectionTypes.get(groupPosition)) {
            case SECTION_EVENT_IMAGE:
            case SECTION_EVENT_TABS:
            case SECTION_KEY_ART:
            case SECTION_JOINT_EVENT_COUNTDOWN_0:
            case SECTION_JOINT_EVENT_COUNTDOWN_1:
            case SECTION_JOINT_EVENT_COUNTDOWN_2:
            case SECTION_JOINT_EVENT_COUNTDOWN_3:
            case SECTION_JOINT_EVENT_COUNTDOWN_4:
            case SECTION_TOUR_TABS:
                return 1;
            case SECTION_EVENT_TABS_AND_STATUS:
                // The watch live row is only shown while the event is live
                if (dataSource.isLive() && dataSource.getLiveEvent() != null) {
                    return 2;
                }
                return 1;
            case SECTION_ROUND_RESULTS:
                // Every heat of the shown event is one row.
                return rounds.size();
            case SECTION_NEWS:
                return newsItems.size();
            default:
                return 0;
        }
    }

    /**
     * Tabs are built and the listener attached only when the view is first inflated; a recycled
     * view keeps its tabs, and only the selection is refreshed.
     */
    private View getTourSelectorView(View view, ViewGroup parent) {
        final TabLayout tabLayout;
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_item_joint_event_tour_selector, parent, false);

            tabLayout = (TabLayout)view.findViewById(R.id.tour_tab_layout);

            // Each tab carries its Tour as the tag, which the listener and selectCurrentTab read
            // back.
            for (Tour tour: (List<Tour>)tours) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(dataSource.getEventTypeLabel(tour));
                tab.setTag(tour);

                tabLayout.addTab(tab);
            }

            // Attached before selectCurrentTab runs, so selecting the current tour can call
            // onTabChanged, which ignores a tour of the selected type.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Tour tour = (Tour)tab.getTag();
                    if (tour != null) {
                        int color = tour.getIndicatorColor();
                        // The indicator colour comes from the tour, so it changes as soon as the
                        // user taps, before any new event loads.
                        tabLayout.setSelectedTabIndicatorColor(context.getResources().getColor(color));
                    }
                    onTabChanged(tour);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }

        // Runs on every bind, so a recycled tab bar still points at the tour of the shown event.
        selectCurrentTab(view);

        return view;
    }

    /**
     * The widget is bound only on first inflation. The widget shown is the one at nextWidgetIndex
     * among the homeWidgets keys, so it follows the order in which rows are created, not the
     * section constant.
     */
    private View getHomeWidgetView(int type, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewDataBinding binding = DataBindingUtil.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.rv_item_home_widget, parent, false);
            convertView = binding.getRoot();

            // Stored so addHomeWidget binds its view model into the row just inflated.
            widgetBinding = DataBindingUtil.bind(convertView);
            addHomeWidget(type, nextWidgetIndex);
            nextWidgetIndex++;
        }

        return convertView;
    }

    /**
     * Creates a countdown view model, binds it to the current widget row and, when the widget at
     * widgetIndex is a countdown, starts it and records its section for onFinished.
     */
    public void addHomeWidget(int type, int widgetIndex) {
        if (homeWidgets == null || homeWidgets.isEmpty()) {
            return;
        }
        CountdownViewModel viewModel = new CountdownViewModel();
        // A null binding still lets the widget be looked up and started, but nothing shows it.
        if (widgetBinding != null) {
            widgetBinding.setViewModel(viewModel);
            widgetBinding.executePendingBindings();
        }

        // Keys are taken in the map's iteration order, so index 0 is whichever key iterates first.
        List list = new ArrayList(homeWidgets.keySet());

        // An index past the last key leaves the view model unbound and not started.
        if (widgetIndex < list.size()) {
            String widgetId = (String)list.get(widgetIndex);
            viewModel.bind(widgetId);

            // Only widgets whose footer equals the countdown type get a listener and a timer;
            // others stay bound but static.
            if (EventInfo.CountdownType.Countdown.getValue().equals(viewModel.footer.get())) {
                viewModel.setListener(this);
                // The section is added only if missing, which keeps repeated calls from
                // duplicating the group.
                if (!sectionTypes.contains(type)) {
                    sectionTypes.add(type);
                }
                pendingWidgetIds.put(widgetId, type);
                viewModel.start();
            }
        }
    }

    /**
     * Spec event button handler; a null event, for example one that could not be read, does
     * nothing.
     */
    private void onMensEventClick(Event event, View view) {
        if (event != null) {
            listener.onEventSelected(event);
        }
    }

    /**
     * Same as the men's handler, for the second spec event.
     */
    private void onWomensEventClick(Event event, View view) {
        if (event != null) {
            listener.onEventSelected(event);
        }
    }

    /**
     * Switching to the tour already shown does nothing; otherwise it picks an event of the new
     * tour with the same gender, or the first gender that tour has.
     */
    private void onTabChanged(Tour tour) {
        if (tour != null && selectedTour != null && !selectedTour.getType().equals(tour.getType())) {
            Event event = dataSource.findEvent(tour.getType(), selectedPhase);
            // With selectedPhase M and a new tour holding only F events, the first lookup fails
            // and the F event from getTypesFor is used.
            if (event == null) {
                List types = dataSource.getTypesFor(tour.getType());
                if (!types.isEmpty()) {
                    event = dataSource.findEvent(tour.getType(), (Tour.Gender) types.get(0));
                }
            }
            // When the new tour has no matching event, nothing is selected and the tab stays moved
            // without a reload.
            if (event != null) {
                listener.onEventSelected(event);
            }
        }
    }

    /**
     * Looks up the men's event of the selected tour type; a missing event skips both selection and
     * tracking.
     */
    private void onMensHeatsClick(View view) {
        Event event = dataSource.findEvent(selectedTour.getType(), Tour.Gender.M);
        if (event != null) {
            listener.onEventSelected(event);
            AnalyticsTracker.getInstance().trackEventsPageClick("heat_details_click", "men's heats", dataSource.getTitle(), null, selectedTour != null ? selectedTour.getCode() : "", "heat", null, null, null, null, null, "results", null);
        }
    }

    /**
     * Women's counterpart of onMensHeatsClick, with its own analytics label.
     */
    private void onWomensHeatsClick(View view) {
        Event event = dataSource.findEvent(selectedTour.getType(), Tour.Gender.F);
        if (event != null) {
            listener.onEventSelected(event);
            AnalyticsTracker.getInstance().trackEventsPageClick("heat_details_click", "women's heats", dataSource.getTitle(), null, selectedTour != null ? selectedTour.getCode() : "", "heat", null, null, null, null, null, "results", null);
        }
    }

    /*
       Use this view type to handle clicks on the event selector
    */
    private View getEventSelectorView(View view, ViewGroup parent) {
        final Button mensEventButton;
        final Button womensEventButton;

        // Buttons are looked up and their listeners set on every bind, because a recycled view may
        // last have shown the other mode.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_item_joint_event_event_selector, parent, false);
        }
        mensEventButton = (Button)view.findViewById(R.id.mens_event);
        womensEventButton = (Button)view.findViewById(R.id.womens_event);

        boolean specType = "SPEC".equals(selectedTour.getType());

        List specEvents = dataSource.getSpecEvents();
        // With exactly two spec events, the first is shown as the men's button and the second as
        // the women's, each labelled with its event name.
        if (specType && specEvents.size() == 2) {
            final Event mensEvent = (Event)specEvents.get(0);
            final Event womensEvent = (Event)specEvents.get(1);

            mensEventButton.setOnClickListener((view1) -> onMensEventClick(mensEvent, view1));
            womensEventButton.setOnClickListener((view1) -> onWomensEventClick(womensEvent, view1));

            styleEventButton(mensEventButton, mensEvent, mensEvent.getName());
            styleEventButton(womensEventButton, womensEvent, womensEvent.getName());

        } else {
            // For other tours, both buttons look up events of the selected tour type by gender and
            // use the fixed men and women labels.
            mensEventButton.setOnClickListener((view1) -> onMensHeatsClick(view1));
            womensEventButton.setOnClickListener((view1) -> onWomensHeatsClick(view1));

            Event mensEvent = dataSource.findEvent(selectedTour.getType(), Tour.Gender.M);
            Event womensEvent = dataSource.findEvent(selectedTour.getType(), Tour.Gender.F);

            String mensHeatsTitle = context.getResources().getString(R.string.men);
            String womensHeatsTitle = context.getResources().getString(R.string.women);

            styleEventButton(mensEventButton, mensEvent, mensHeatsTitle);
            styleEventButton(womensEventButton, womensEvent, womensHeatsTitle);
        }

        return view;
    }

    /**
     * Styles the button for the shown event as selected and the rest as unselected, adding a live
     * suffix when the event is on and broadcasting live.
     */
    private void styleEventButton(Button button, Event event, String title) {
        // A null event leaves the button exactly as it was.
        if (event == null) {
            return;
        }
        boolean isLiveBroadcast = Event.EventStatus.ON.equals(event.getStatus()) && event.isLiveBroadcast();
        // Selection is by event id, not by object identity.
        if (this.event.getId().equals(event.getId())) {
            button.setBackground(context.getResources().getDrawable(R.drawable.joint_event_event_button_selected_bg));
            if (isLiveBroadcast) {
                SpannableString span = new SpannableString(title + " \u2022" + " LIVE");
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.joint_event_selected_event_text_color)), 0, title.length(), 0);
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.joint_event_event_live_text_color)), title.length(), span.length(), 0);
                button.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                button.setText(title);
                button.setTextColor(context.getResources().getColor(R.color.joint_event_selected_event_text_color));
            }
        } else {
            if (isLiveBroadcast) {
                SpannableString span = new SpannableString(title + " \u2022" + " LIVE");
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.joint_event_unselected_event_text_color)), 0, title.length(), 0);
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.joint_event_event_live_text_color)), title.length(), span.length(), 0);
                button.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                button.setText(title);
            }
            // Unselected buttons always get the plain background and unselected text colour,
            // whether live or not.
            button.setBackground(context.getResources().getDrawable(R.drawable.joint_event_event_button_bg));
            button.setTextColor(context.getResources().getColor(R.color.joint_event_unselected_event_text_color));
        }
    }

    /**
     * Sets the indicator colour and selects the first tab whose tour type matches the selected
     * tour; no match leaves the current selection.
     */
    private void selectCurrentTab(View view) {
        if (selectedTour != null) {
            final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tour_tab_layout);

            int color = selectedTour.getIndicatorColor();
            tabLayout.setSelectedTabIndicatorColor(context.getResources().getColor(color));

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    Tour tour = (Tour) tab.getTag();
                    // Matching is by tour type, as in onTabChanged, so two Tour objects with the
                    // same type count as the same tab.
                    if (tour != null && tour.getType().equals(selectedTour.getType())) {
                        tab.select();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The row has no changing content, so only a new view needs its click handler.
     */
    private View getWatchLiveView(View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_item_joint_event_watch_live, parent, false);

            View button = view.findViewById(R.id.event_watch_live_cta);
            // The live event is looked up when tapped, not when the row is built.
            button.setOnClickListener(this::showEventFragment);
        }

        return view;

    }

    /**
     * The status ribbon is rebound on every call, so a recycled row shows the data source's
     * current status.
     */
    private View getStatusRibbonView(View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_item_joint_event_event_status_ribbon, parent, false);
        }

        JointEventHelper.bindStatusRibbon(view, dataSource);

        return view;
    }

    /**
     * Image and click handler are set only when the view is first inflated, and keyArt must
     * already be set by then.
     */
    private View getLinkCardView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_joint_event_link_card, parent, false);

            ((SlyImageView)view.findViewById(R.id.content_keyart)).loadImage(keyArt.getKeyArt(), ImageCaches.getImageLoader(context));

            // The whole card opens the key art article through openWebPage.
            view.setOnClickListener(this::openWebPage);
        }

        return view;
    }

    /**
     * Opens the key art content's article body, as a URL, in the in-app web view.
     */
    private void openWebPage(View view) {
        Intent webViewIntent = new Intent(context, WebViewActivity.class);
        // keyArt is read at click time, so the URL comes from the most recent setKeyArt call.
        webViewIntent.putExtra("url", keyArt.getArticleBody());
        context.startActivity(webViewIntent);
    }

    /**
     * Does nothing when the data source has no live event at click time; otherwise opens the live
     * broadcast fragment for it.
     */
    private void showEventFragment(View view) {
        Event event = dataSource.getLiveEvent();
        if (event == null) {
            return;
        }
        LiveBroadcastEventFragment fragment = new LiveBroadcastEventFragment();
        Bundle args = new Bundle();
        args.putString("eventId", event.getId());
        fragment.setArguments(args);

        ((SingleActivity)context).showFragment(fragment);
    }

    /**
     * Returns null when there is no ad unit id; otherwise one ad view is built on first use and
     * kept.
     */
    public WslAdView getBannerAd() {
        if (adView == null && adUnitId != null) {
            adView = AdTags.createAdView(context, AdSize.BANNER, "top", adUnitId);
            adView.setBackgroundColor(context.getResources().getColor(R.color.asp_white_background));
            adView.setAdPadding(8);
        }

        return adView;
    }

    /**
     * Uses a view holder stored in the tag so recycled rows skip view lookups; rowId indexes
     * rounds.
     */
    private View getRoundResultView(int rowId, View view, ViewGroup parent) {
        final RoundResultHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_item_event_round_result, parent, false);

            holder = new RoundResultHolder();
            holder.icon = (ImageView) view.findViewById(R.id.event_round_result_icon);
            holder.roundName = (SlyTextView) view.findViewById(R.id.event_round_result_round_name);
            holder.heatScore = (SlyTextView) view.findViewById(R.id.event_round_result_highest_heat_score);
            holder.heatScoreLabel = (SlyTextView) view.findViewById(R.id.event_round_result_highest_heat_score_label);

            view.setTag(holder);
        } else {
            holder = (RoundResultHolder)view.getTag();
        }

        Heat2 heat = (Heat2) rounds.get(rowId);
        int iconDrawable = heat.getIconResId(context);

        // A zero resource id from the heat means no icon, so the upcoming icon is shown instead.
        if (iconDrawable == 0) {
            iconDrawable = R.drawable.ic_upcoming;
        }

        holder.icon.setImageDrawable(context.getResources().getDrawable(iconDrawable));

        // A SPEC tour with a single round shows the event title instead of the round name.
        if ("SPEC".equals(selectedTour.getType()) && rounds.size() == 1) {
            holder.roundName.setText(event.getTitle());
        } else {
            holder.roundName.setText(heat.getRoundName());
        }

        Float maxHeatScore = heat.getScore();
        if (maxHeatScore != null) {
            // Scores are printed with two decimals in US format, so 8.5 shows as "8.50" whatever
            // the device locale.
            holder.heatScore.setText(String.format(Locale.US, "%.02f", maxHeatScore));
            holder.heatScore.setVisibility(View.VISIBLE);
            holder.heatScoreLabel.setText(R.string.event_max_heat_score);
        }  else {
            // Without a score, only an upcoming heat that has not started shows a label; every
            // other case hides both views.
            if (heat.isStarted()) {
                // score = null, started -> No header text, no score
                holder.heatScore.setVisibility(View.GONE);
                holder.heatScoreLabel.setVisibility(View.GONE);
            } else {
                if (Heat2.HeatState.UPCOMING.equals(heat.getState())) {
                    // score = null, upcoming -> header shows upcoming, no score
                    holder.heatScoreLabel.setText(R.string.event_round_heat_header_upcoming);
                    holder.heatScoreLabel.setVisibility(View.VISIBLE);
                    holder.heatScore.setVisibility(View.GONE);
                } else {
                    // score = null, !upcoming -> No header text, no score
                    holder.heatScore.setVisibility(View.GONE);
                    holder.heatScoreLabel.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    /**
     * Cached row views for round results, created once per inflated row.
     */
    private class RoundResultHolder {
        ImageView icon;
        SlyTextView roundName;
        SlyTextView heatScore;
        SlyTextView heatScoreLabel;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        int groupCount = sectionTypes.size();

        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        int groupType = (Integer)sectionTypes.get(groupPosition);

        return groupType;
    }

    @Override
    public int getGroupTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup parent) {
        int sectionType = (Integer)sectionTypes.get(groupPosition);
        Resources resources = context.getResources();
        Event.EventStatus status = event.getStatus();
        switch (sectionType) {
            case SECTION_AD_VIEW: {
                view = getBannerAd();
                break;
            }

            case SECTION_EVENT_IMAGE:
            case SECTION_EVENT_TABS_AND_STATUS:
            case SECTION_JOINT_EVENT_COUNTDOWN_1:
            case SECTION_JOINT_EVENT_COUNTDOWN_2:
            case SECTION_JOINT_EVENT_COUNTDOWN_3:
            case SECTION_JOINT_EVENT_COUNTDOWN_4:
            case SECTION_JOINT_EVENT_COUNTDOWN_0:
            case SECTION_EVENT_TABS:
            case SECTION_TOUR_TABS: {
                // A recycled view is kept as it is; only a new placeholder is made invisible.
                if (view == null) {
                    view = createEmptyView(parent);
                    view.setVisibility(View.INVISIBLE);
                }

                break;
            }

            case SECTION_ROUND_RESULTS:
                String statsHeader = resources.getString(R.string.event_header_event_progress);

                // The header reads as results once the event is over and as progress otherwise.
                if (Event.EventStatus.OVER.equals(status)) {
                    statsHeader = resources.getString(R.string.event_header_results);
                }

                view = getHeaderView(view, true, parent, statsHeader, null);
                break;

            case SECTION_NEWS: {
                String newsHeader = resources.getString(R.string.event_header_news);
                view = getHeaderView(view, true, parent, newsHeader, null);
                break;
            }

            case SECTION_KEY_ART: {
                // The key art title is upper-cased unless it is null or empty, which is passed on
                // unchanged.
                String keyArtHeader = keyArt.getTitleOrParentTitle();
                if (!TextUtils.isEmpty(keyArtHeader)) {
                    keyArtHeader = keyArtHeader.toUpperCase();
                }
                view = getHeaderView(view, true, parent, keyArtHeader, null);
                break;
            }

            default:
                view = null;
                break;
        }

        return view;
    }


    /**
     * Reuses the given view only when its id matches the root of the layout it needs, otherwise
     * inflates a new header; the right text appears when rhs is set and the event format is not
     * finals.
     */
    private View getHeaderView(View view, boolean fullBleed, ViewGroup parent, String title, String rhs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (fullBleed) {
            if (view == null || view.getId() != R.id.header_container) {
                view = inflater.inflate(R.layout.listview_header_full_bleed, parent, false);
            }
        } else {
            if (view == null || view.getId() != R.id.listview_header) {
                view = inflater.inflate(R.layout.listview_header, parent, false);
            }
        }

        // Title is set on every call, so recycled headers show the current section's text.
        TextView headerText = (TextView) view.findViewById(R.id.header_text_left);
        headerText.setText(title);

        if (rhs != null && !Event.EventFormat.FINALS.equals(event.getFormat())) {
            TextView headerTextRight = (TextView) view.findViewById(R.id.header_text_right);
            headerTextRight.setText(rhs);
            headerTextRight.setVisibility(View.VISIBLE);
        }

        // The container gets the white background on each bind, whichever layout was used.
        View container = view.findViewById(R.id.header_container);
        container.setBackgroundColor(context.getResources().getColor(R.color.asp_white_background));

        return view;
    }


    @Override
    public boolean hasStableIds() {
        boolean hasStableId = false;

        return hasStableId;
    }

    /**
     * Refreshes the banner, building it first if needed; nothing happens without an ad unit id.
     */
    public void refreshAd() {
        WslAdView adView = getBannerAd();
        if (adView != null) {
            adView.refresh();
        }
    }

    /**
     * One spacer view is shared for the event image section and built only once; its height is
     * reset on every call.
     */
    protected View getSpacerView(ViewGroup parent) {
        if (emptyView == null) {
            emptyView = createEmptyView(parent);
            // Transparent
            emptyView.setBackgroundColor(0x00000000);
            emptyView.setClickable(false);
        }

        // Height is derived from the screen width by UiUtils with a factor of 1.78.
        int headerHeight = UiUtils.getScreenWidthDp(context, 1.78f);
        emptyView.getLayoutParams().height = headerHeight;

        return emptyView;
    }

    /**
     * Inflates a fresh empty header; callers set its visibility or background.
     */
    protected View createEmptyView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listview_header_empty, parent, false);
        return view;
    }


    /**
     * Child view types, kept in 0 to VIEW_TYPE_COUNT - 1 as recycling requires.
     */
    static final int VIEW_TYPE_SPACER = 0;
    static final int VIEW_TYPE_STATUS_RIBBON = 1;
    static final int VIEW_TYPE_WATCH_LIVE = 2;
    static final int VIEW_TYPE_EVENT_SELECTOR = 3;
    static final int VIEW_TYPE_ROUND_RESULT = 4;
    static final int VIEW_TYPE_NEWS = 5;
    static final int VIEW_TYPE_KEY_ART = 6;
    static final int VIEW_TYPE_JOINT_EVENT_COUNTDOWN_0 = 7;
    static final int VIEW_TYPE_JOINT_EVENT_COUNTDOWN_1 = 8;
    static final int VIEW_TYPE_JOINT_EVENT_COUNTDOWN_2 = 9;
    static final int VIEW_TYPE_JOINT_EVENT_COUNTDOWN_3 = 10;
    static final int VIEW_TYPE_JOINT_EVENT_COUNTDOWN_4 = 11;
    static final int VIEW_TYPE_TOUR_SELECTOR = 12;
    /**
     * Must stay one above the highest view type and section constant, since group types use the
     * section values.
     */
    static final int VIEW_TYPE_COUNT = 13;

    /**
     * Section constants stored in sectionTypes; their values are also used as group view types.
     */
    static final int SECTION_EVENT_IMAGE = 0;
    static final int SECTION_EVENT_TABS_AND_STATUS = 1;
    static final int SECTION_AD_VIEW = 2;
    static final int SECTION_EVENT_TABS = 3;
    static final int SECTION_ROUND_RESULTS = 4;
    static final int SECTION_NEWS = 5;
    static final int SECTION_KEY_ART = 6;

    /**
     * One countdown section per widget slot, matching the five cases in the constructor.
     */
    static final int SECTION_JOINT_EVENT_COUNTDOWN_0 = 7;
    static final int SECTION_JOINT_EVENT_COUNTDOWN_1 = 8;
    static final int SECTION_JOINT_EVENT_COUNTDOWN_2 = 9;
    static final int SECTION_JOINT_EVENT_COUNTDOWN_3 = 10;
    static final int SECTION_JOINT_EVENT_COUNTDOWN_4 = 11;

    static final int SECTION_TOUR_TABS = 12;

    /**
     * The shared spacer built by getSpacerView; null until first needed.
     */
    protected View emptyView;
}
