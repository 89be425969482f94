/*
 * Shows the forecast for one event. onCreateView reads "eventId" and an optional "eventName", and
 * onResume starts a load through EventDataLoader that accepts data up to five minutes old and is
 * tied to the fragment's lifecycle. Each emitted Event replaces forecast. On completion, text from
 * an EventSchedule for that event fills the key art, title, subtitle and forecast table, and a
 * page view is tracked. A failed load shows a generic error snackbar.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import analytics.AnalyticsTracker;
import analytics.WslSnackbar;
import analytics.ImageCaches;
import analytics.ServiceDataLoader;

import app.auth.EventDataLoader;
import app.common.CachedDataLoader;
import app.common.UiUtils;
import app.content.Event;
import app.content.EventSchedule;

import com.ixlerex.views.SlyImageView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import io.reactivex.observers.DisposableObserver;

public class EventForecastFragment extends BaseFragment {
	/**
	 * Null until onCreateView gets an event id; loadForecast does nothing while it is null.
	 */
	private Event forecast = null;
	/**
	 * Shown in the action bar before the forecast label.
	 */
	private String title = "";

	@Override
	public AnalyticsTracker.PageName getPageName() {
		return AnalyticsTracker.PageName.EVENT_FORECAST;
	}

    @Override
	public boolean isTopLevel(){
		return false;
	}

	@Override
	public String getLogTag(){
		return EventForecastFragment.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle bundle = getArguments();

		String eventId = bundle.getString("eventId");

		// With no event id no view is made, forecast stays null and nothing is ever loaded.
		if(eventId == null){
			return null;
		}

		final View view = inflater.inflate(R.layout.fragment_event_forecast, container, false);

		forecast = new Event(eventId);
		title = bundle.getString("eventName");
		// Falls back to the event's own name when "eventName" is missing or empty.
		if((title == null || title.isEmpty())) {
			title = forecast.getName();
		}

		return view;
	}

	@Override
	public void setupActionBar() {
		UiUtils.setUpActionBarHome(getSingleActivity());

		// Actionbar background
        UiUtils.setActionBarBackground(getSingleActivity(), R.drawable.asp_actionbar);

        ActionBar actionBar = getSingleActivity().getSupportActionBar();

		// Update the actionbar title
		actionBar.setTitle(String.format("%s - %s", title, getActivity().getString(R.string.event_forecast)));
		actionBar.setDisplayShowTitleEnabled(true);

		analytics.UiUtils.hideToolbarShadow(getSingleActivity());
	}

	private void loadForecast() {
		if (forecast == null) {
			return;
		}

		final ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();

        Bundle bundle = new Bundle();
        bundle.putString("eventId", forecast.getId());
        // Tells the loader which kind of event data to fetch.
        bundle.putSerializable("type", EventDataLoader.DataType.EVENT_FORECAST);
        bundle.putLong("dataAge", CachedDataLoader.FIVE_MINUTES);

        EventDataLoader.load(getActivity(), loader, bundle)
                .compose(this.bindToLifecycle())
                .subscribe(new DisposableObserver<Event>() {

                    @Override
                    public void onNext(Event value) {
                        onValue(value);
                    }

                    public void onValue(Event event) {
                        // Every emitted value replaces forecast; the last one wins.
                        setForecast(event);
                    }

                    @Override
                    public void onComplete() {
                        // Built only after all values have arrived, from the id of the latest
                        // forecast.
                        EventSchedule schedule = new EventSchedule(forecast.getId());

                        AspApplication.logInfo(getLogTag(), schedule.getRange());
                        AspApplication.logInfo(getLogTag(), schedule.getEndLabel());
                        AspApplication.logInfo(getLogTag(), schedule.getDateLabel());
                        AspApplication.logInfo(getLogTag(), schedule.getTimeLabel());
                        AspApplication.logInfo(getLogTag(), schedule.getStartLabel());
                        AspApplication.logInfo(getLogTag(), schedule.getDayLabel());

                        SlyImageView keyart = (SlyImageView) getView().findViewById(R.id.content_keyart);
                        View keyartContainer = getView().findViewById(R.id.content_keyart_container);

                        String keyartUrl = schedule.getDateLabel();
                        // A null or empty value hides the whole key art container.
                        if (keyartUrl == null || keyartUrl.isEmpty()) {

                            keyartContainer.setVisibility(View.GONE);

                        } else {
                            keyart.loadImage(keyartUrl, ImageCaches.getImageLoader(getActivity()));

                            keyartContainer.setVisibility(View.VISIBLE);
                        }


                        // Range title
                        TextView t = (TextView) getView().findViewById(R.id.forecast_title);
                        // The schedule text is treated as HTML and rendered with its markup.
                        t.setText(Html.fromHtml(schedule.getRange()));

                        // Range subtitle
                        t = (TextView) getView().findViewById(R.id.forecast_subtitle);
                        t.setText(Html.fromHtml(schedule.getEndLabel()));

                        // Forecast table
                        t = (TextView) getView().findViewById(R.id.forecast);
                        t.setText(Html.fromHtml(schedule.getDayLabel()));

                        // Makes links inside the rendered table tappable; setText alone does not.
                        t.setMovementMethod(LinkMovementMethod.getInstance());

                        // Tracked only after a successful load.
                        trackForecastPage();
                    }

                    @Override
                    public void onError(Throwable error) {
                        showLoadError(error);
                    }

                });

	}

    private void setForecast(Event event) {
	    forecast = event;
    }

    private void showLoadError(Throwable error) {
	    // The user sees only the generic message; the error itself is not shown.
	    WslSnackbar.showError(getContext(), getString(R.string.generic_error), 0);
    }

	@Override
	public void onResume() {
		super.onResume();

		AspApplication.getInstance().getTracker().logScreenView(getLogTag(), getPageName());

		AspApplication.logInfo(getLogTag(), "onResume");

		// Loads again on every resume.
		loadForecast();
	}

	private void trackForecastPage(){
        // The slug for the page view is derived from the event id.
        String slug = AspApplication.getInstance().getTracker().eventSlug(forecast.getId());

        AspApplication.getInstance().getTracker().trackPageView(getPageName(), slug, null);
    }

}
