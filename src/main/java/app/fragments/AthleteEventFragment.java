/*
 * Shows one athlete's results for one event. onCreateView reads the athlete and event ids from the
 * arguments, builds the Athlete and adapter, and sets up the expandable list with a hidden footer
 * logo and top padding sized from the keyart aspect ratio. Each onResume logs a screen view and
 * requests the event details. When the response arrives the callback builds the Event, the scroll
 * header and the action bar title, then fills the adapter, expands every group, writes the name,
 * rank and keyart, and reports the page view. The callback uses the list and adapter, so
 * onCreateView must have run before the load.
 */
package app.fragments;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;

import app.adapters.AthleteEventAdapter;
import app.common.CachedDataLoader;
import app.common.HttpRequests;
import app.common.ScrollHeaderListener;
import app.common.UiUtils;
import app.content.Athlete;
import app.content.Event;
import app.ui2.EdgeToEdgeHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerex.views.SlyAspectRatioViewGroup;
import com.ixlerex.views.SlyImageView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;

/**
 * Event details page for an athlete
 */
public class AthleteEventFragment extends SingleActivityFragment {

	/**
	 * Assigned in onCreateView; the load callback and applyAspectRatio dereference it, so both
	 * rely on the view having been created.
	 */
	private ExpandableListView listView;

	// data
	private AthleteEventAdapter adapter;
	/**
	 * Read from the "athleteId" and "eventId" arguments on every onCreateView, and used to build
	 * the model objects and the analytics slugs.
	 */
	private String athleteId;
	private String eventId;
    /**
     * Replaced with a new instance on every successful load, set to keep the title and not hide
     * the header on scroll.
     */
    private ScrollHeaderListener header;

	/**
	 * athlete is created in onCreateView, but event only in the load callback; setActionBarTitle
	 * reads event, so it must not run before that callback.
	 */
	private Athlete athlete;
	private Event   event;
	
	/**
	 * Added to the list as INVISIBLE, so it takes up its space from the start, and made visible
	 * once the event data has been shown.
	 */
	private View footerLogo;

	/**
	 * Load the details of the event and fill the page
	 */
	private void loadEventDetails() {

        // Taken before the request starts so the callback looks up views in the same root view.
        final View rootView = getView();

		HttpRequests.ResponseCallbacks callbacks = new HttpRequests.ResponseCallbacks(new Response.Listener<Boolean>() {

			@Override
			public void onResponse(Boolean modelChanged) {
				// The response can arrive after the fragment is removed; getResources and
				// getSingleActivity below need an attached fragment.
				if (!isAdded()) {
					return;
				}

				AspApplication.logInfo("AthleteEventFragment", String.format(
						"Loading Event Details - onResponse"));

                // The Event is built here, after the load responds, rather than in onCreateView.
                event = new Event(eventId);
                // Ties the action bar, its background drawable, the toolbar shadow view, the
                // keyart container and the list together under the event title.
                header = new ScrollHeaderListener(getSingleActivity().getSupportActionBar(),
                        getResources().getDrawable(R.drawable.asp_actionbar),
                        rootView.findViewById(R.id.athlete_event_toolbar_shadow),
                        rootView.findViewById(R.id.event_keyart_container),
                        listView, event.getTitle());
                header.setKeepTitle(true);
                header.setHideHeaderOnScroll(false);

                // Runs after event is assigned above, because setActionBarTitle dereferences it.
                setActionBarTitle();

                // The adapter gets the new event before the refresh, so getGroupCount below counts
                // the loaded groups.
                adapter.setEvent(event, eventId);
                adapter.notifyDataSetChanged();

				// Expanding the list
				int groupCount = adapter.getGroupCount();
				// Every group is expanded; onCreateView consumes group clicks, so they stay
				// expanded.
				for (int i = 0; i < groupCount; i++) {
					listView.expandGroup(i);
				}

				// Athlete name
				TextView athleteName = (TextView) rootView.findViewById(R.id.athlete_event_name);
				athleteName.setText(athlete.getFullName());

				// Current Stats
                String overallRank = "";
                // The rank is looked up by the event's stats key and may be null, which leaves the
                // text empty. For example, a place of 3 shows "3", and its suffix goes in a
                // separate view.
                Integer rankValue = athlete.getEventPlace(event.getStatsKey());
                if (rankValue != null) {
                    overallRank = Integer.toString(rankValue);
                }
                TextView rankText = (TextView) rootView.findViewById(R.id.athlete_event_status_image);
                rankText.setText(overallRank);

                TextView rankSuffixText = (TextView) rootView.findViewById(R.id.athlete_event_status_image_suffix);
                rankSuffixText.setText(athlete.getOrdinalSuffix(event.getStatsKey()));
                
                // Event keyart
                String keyArtUrl = event.getKeyArtUrl();
                // Keyart is loaded only when a URL exists; otherwise the image view is left as it
                // was.
                if(keyArtUrl != null) {
                    SlyImageView imageView = (SlyImageView) rootView.findViewById(R.id.event_keyart);
                    imageView.setImageUrl(keyArtUrl, ImageCaches.getImageLoader(getActivity()));
                }
                
                // Page view
                updateAdapterData();

                // Reveals the footer only now, so the logo does not show under an empty list.
                if(footerLogo != null) {
                    footerLogo.setVisibility(View.VISIBLE);
                }
            }

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		AspApplication.logInfo("AthleteEventFragment", String.format("Loading Event Details"));

		// The loader is given a five-minute cache setting, so the reload on each resume can be
		// served from cache.
		AspApplication.getInstance().getAppComponent().loadEventDetails(getActivity(),
				CachedDataLoader.FIVE_MINUTES, eventId, callbacks);
	}


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can change the screen width, so the header size and list padding are worked out
        // again; a null view is handled inside.
        applyAspectRatio(getView());
    }

    /**
     * Report the page view with the athlete and event slugs
     */
	private void updateAdapterData() {
		// -- analytics reporting --
        final List<String> zones = AspApplication.getInstance().getTracker().athleteAndEventSlugs(athleteId, eventId);
        // Sends the page view tagged with the athlete and event slugs.
        AspApplication.getInstance().getTracker().trackPageViewWithSlugs(getPageName(), zones, null);
	}
	
    /**
     * Apply the correct event keyart aspect ratio
     */
	private void applyAspectRatio(View rootView) {
        // getView() is null when there is no view yet, for example on a configuration change
        // before onCreateView.
        if (rootView == null) {
            return;
        }

		TypedValue typedValue = new TypedValue();
		// The dimension resource holds a float ratio, read through TypedValue with references
		// resolved.
		getResources().getValue(R.dimen.keyart_aspect_ratio, typedValue, true);
		float aspectRatio = typedValue.getFloat();

		// The value from this helper becomes the list's top padding below, so the list content
		// starts under the keyart container.
		int screenWidth = UiUtils.getScreenWidthDp(getActivity(), aspectRatio);

        SlyAspectRatioViewGroup imageContainer = (SlyAspectRatioViewGroup) rootView.findViewById(R.id.event_keyart_container);
        imageContainer.setAspectRatio(aspectRatio);

		SlyImageView imageView = (SlyImageView) rootView.findViewById(R.id.event_keyart);
		imageView.setAspectRatio(aspectRatio);

		// Only the top padding changes; the other sides are set to zero.
		listView.setPadding(0, screenWidth, 0, 0);

		// Refreshes the list so rows are laid out again with the new padding.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Matches setupActionBar, which hides the toolbar shadow on this page.
	 */
	public boolean hasToolbarShadow() {
		return false;
	}

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarHome(getSingleActivity());
        final ActionBar actionBar = getSingleActivity().getSupportActionBar();

        Drawable background = getResources().getDrawable(R.drawable.asp_actionbar);
        // Alpha 0 gives the action bar a transparent background while the keyart sits behind it.
        background.setAlpha(0);
        actionBar.setBackgroundDrawable(background);

        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
    }

    public void setActionBarTitle() {
        final ActionBar actionBar = getSingleActivity().getSupportActionBar();
        // Requires event to be loaded; it is called only from the load callback.
        actionBar.setTitle(event.getTitle());
        actionBar.setDisplayShowTitleEnabled(true);
    }

 	@Override
 	public AnalyticsTracker.PageName getPageName() {
 		 return AnalyticsTracker.PageName.ATHLETE_EVENT;
 	}

	@Override
	public String getLogTag() {
		return "AthleteEventFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_athlete_event, container, false);
		// The ids come from the arguments bundle, which must be set when the fragment is created.
		this.athleteId = getArguments().getString("athleteId");
		this.eventId = getArguments().getString("eventId");
        this.athlete = new Athlete(athleteId);

		// The adapter is kept if this fragment instance already has one, so a recreated view
		// reuses it.
		if(adapter == null) {
			// Create and set the adapter
			adapter = new AthleteEventAdapter(getActivity());
		}

		this.listView = (ExpandableListView) rootView.findViewById(R.id.athlete_event_listview);

        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(listView);

		// Inflated without a parent, so layout params are set explicitly on the next line.
		footerLogo = (View) inflater.inflate(R.layout.include_asp_logo, null);
		footerLogo.setLayoutParams(getHeaderLayoutParams());
		footerLogo.setVisibility(View.INVISIBLE);
		// Added as a non-selectable footer before setAdapter.
		listView.addFooterView(footerLogo, null, false);

		listView.setAdapter(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so users cannot collapse the groups.
                return true;
            }
        });

		// Run once the list and adapter exist, because it sets list padding and refreshes the
		// adapter.
		applyAspectRatio(rootView);

		return rootView;
	}
	
	/**
	 * Called after onCreateView in the fragment life cycle
	 */
	@Override
    public void onResume() {
	    super.onResume();

		// -- analytics reporting --
	    AspApplication.getInstance().getTracker().logScreenView("AthleteEventFragment", getPageName());

	    // Reloads on every resume; the five-minute cache setting limits repeated requests.
	    loadEventDetails();
	}

	@Override
	public boolean isTopLevel() {
		return false;
	}

	@Override
	public boolean hasContent() {
		return true;
	}
}
