/*
 * Backs the heat header of a watch screen: bindEvent copies an event's title, tour stop, start or
 * end time, live flag, language label and sponsor into observable fields that a layout reads. The
 * choice between condensed and full replay is kept in shared preferences as index 0 or 1.
 * loadReplayType reads it back, while the spinner handler and saveReplayType write it. Those
 * preference paths reach the context through callback, so callback has to be set before bindEvent,
 * saveReplayType or a spinner selection runs. Close and replay-type changes go out through the
 * callback, and sharing sends the event page URL.
 */
package app.broadcast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.content.Event;
import app.content.MediaCategory;
import app.content.Round;
import app.content.Sponsor;
import app.content.Tour;
import app.content.UserSession;
import app.databinding.ObservableViewModel;
import app.ui2.ContentCardBinder;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.sly.SlyDateUtil;

import java.util.Date;
import java.util.Locale;

public class WatchHeatViewModel extends ObservableViewModel {

    private Event event;

    public WatchHeatCallback callback = null;

    public ObservableField title = new ObservableField();
    public ObservableField subtitle = new ObservableField();
    public ObservableField timeText = new ObservableField();
    public ObservableBoolean isLive = new ObservableBoolean(true);
    public ObservableBoolean replayEnabled = new ObservableBoolean(true);
    public ObservableBoolean isHeatSelected = new ObservableBoolean(false);

    public ObservableBoolean isPlaybackAvailable = new ObservableBoolean(false);
    public ObservableField heatLabel = new ObservableField();

    /**
     * Starts as full replay, matching the default index 1 below, until loadReplayType reads the
     * saved choice.
     */
    public ObservableField replayType = new ObservableField(MediaCategory.fromId(MediaCategory.FULL_REPLAY_ID));
    private static String heatReplayTypeKey = "EVENT_HEAT_REPLAY_TYPE";
    /**
     * 0 means condensed replay and 1 full replay, the same numbers stored under heatReplayTypeKey
     * and used as spinner positions.
     */
    public ObservableInt selectedReplayIndex = new ObservableInt(1);

    public ObservableInt typesArrayRes = new ObservableInt(R.array.watch_heat_types);
    public ObservableInt spinnerLayoutRes = new ObservableInt(R.layout.spinner_watch_heat_type);
    public ObservableInt dropdownLayoutRes = new ObservableInt(R.layout.spinner_watch_heat_type_dropdown);

    public ObservableField heatText = new ObservableField();
    public ObservableBoolean hasHeatText = new ObservableBoolean(false);

    public ObservableField heatKey = new ObservableField();
    public ObservableBoolean hasHeatKey = new ObservableBoolean(false);

    /**
     * When the event lists the user's language and has a title for that locale, returns the
     * language named in itself (a French user gets français); otherwise returns the event's
     * default locale named in the user's language.
     */
    private String resolveDisplayName(Context context, Event event) {
        Locale locale = UserSession.getUserLocale(context);
        String name = event.getTitleFor(locale);
        if (supportsLocale(event, locale) && name != null) {
            return locale.getDisplayLanguage(locale);
        } else {
            Locale defaultLanguage = event.getLocale();
            return defaultLanguage.getDisplayName(locale);
        }
    }

    private boolean supportsLocale(Event event, Locale locale) {
        // Only language codes are compared, so a region difference such as en-GB against en-US
        // still counts as supported.
        for (Locale current : event.getLocales()) {
            if (current.getLanguage().equals(locale.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    private void loadReplayType(){
        // A missing preference defaults to 1, which is full replay.
        int position =  callback.getContext().getSharedPreferences(
                "com.lorbebex.USER_PREFERENCES", 0).getInt(heatReplayTypeKey, 1);
        selectedReplayIndex.set(position);

        // A stored value other than 0 or 1 still becomes selectedReplayIndex but leaves replayType
        // as it was.
        if (position == 0) {
            replayType.set(MediaCategory.fromId(MediaCategory.CONDENSED_REPLAY_ID));
        } else if (position == 1) {
            replayType.set(MediaCategory.fromId(MediaCategory.FULL_REPLAY_ID));
        }
    }

    public void requestClose() {
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * Offers the event page URL as plain text through the system chooser; when no app can handle
     * it the exception is swallowed and nothing is shown.
     */
    public void shareEvent(View view) {
        Context context = view.getContext();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, event.getPageUrl());
        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            // No Activity is available to receive this intent
        }
    }

    /**
     * isHeatSelected follows whether the given round is complete, independent of the enable flag.
     */
    public void updateReplayState(Round round, Boolean enable) {
        replayEnabled.set(enable);
        isHeatSelected.set(round.isComplete());
    }

    /**
     * The spinner's tag must already hold a Boolean that is false until the first callback, and
     * that first call only restores the saved position and saves nothing. Later calls store
     * position 0 or 1 and map it to condensed or full replay. onReplayTypeChanged fires only when
     * the position differs from selectedReplayIndex, so picking the current entry again does
     * nothing beyond the write.
     */
    public void onReplayTypeSelected(AdapterView<?> adapter, View view, int position, long rowId) {
        if (adapter instanceof Spinner) {
            SharedPreferences settings =  callback.getContext().getSharedPreferences(
                    "com.lorbebex.USER_PREFERENCES", 0);
            int savedPosition = settings.getInt(heatReplayTypeKey, 1);
            Spinner spinner = (Spinner) adapter;

            if (!(boolean) spinner.getTag()) {
                // Marked first: a spinner may report the restored selection at once, which must
                // not come back here.
                spinner.setTag(true);
                spinner.setSelection(savedPosition);
                return;
            }

            SharedPreferences.Editor editor = settings.edit();
            if (position == 0) {
                replayType.set(MediaCategory.fromId(MediaCategory.CONDENSED_REPLAY_ID));
                editor.putInt(heatReplayTypeKey, position);
            } else if (position == 1) {
                replayType.set(MediaCategory.fromId(MediaCategory.FULL_REPLAY_ID));
                editor.putInt(heatReplayTypeKey, position);
            }
            // apply writes to disk in the background while the in-memory preferences change at
            // once.
            editor.apply();

            if (selectedReplayIndex.get() != position) {
                selectedReplayIndex.set(position);
                if(callback != null) {
                    callback.onReplayTypeChanged((MediaCategory) replayType.get());
                }
            }
        }
    }

    public void setHeatLabel(String label){
        heatLabel.set(label);
    }

    /**
     * Strings are read from the application context, so only the replay-type step near the end
     * needs callback's context.
     */
    public void bindEvent(Event event) {
        this.event = event;
        title.set(event.getTitle());

        final Context context = AspApplication.getInstance().getApplicationContext();

        Tour tour = event.getTourEvent();
        Integer number = event.getStopNumber();
        // A missing stop number is shown as 0.
        subtitle.set(String.format(context.getString(R.string.watch_tour_event),
                tour.getNameWithoutGender(), number != null ? number : 0));

        // An ended event shows its relative end time with watch_ended, any other its relative
        // start time with watch_started; a null timestamp leaves timeText unchanged.
        if (event.isEventOver()) {
            Date endDate = event.getEndTimestamp();
            if (endDate != null) {
                String endTime = SlyDateUtil.timeAgo(context, endDate);
                timeText.set(String.format(context.getString(R.string.watch_ended), endTime));
            }
        } else {
            Date startDate = event.getStartTimestamp();
            if (startDate != null) {
                String startTime = SlyDateUtil.timeAgo(context, startDate);
                timeText.set(String.format(context.getString(R.string.watch_started), startTime));
            }
        }

        isLive.set(event.isLiveEvent() || event.isLiveBroadcast());
        isPlaybackAvailable.set(event.hasMultipleLocales());

        // Fills the label only when it is empty, so a label given through setHeatLabel before
        // binding is kept.
        if (TextUtils.isEmpty((CharSequence) heatLabel.get())) {
            heatLabel.set(resolveDisplayName(context, event));
        }

        // With a sponsor, heatText gets the presenter name built from the sponsor and its image
        // URL, and heatKey gets the URL itself; without one the earlier values and flags stay.
        Sponsor sponsor = event.getSponsor();
        if (sponsor != null) {
            String imageUrl = sponsor.getImageUrl();
            String text = ContentCardBinder.formatPresenterName(sponsor, imageUrl);
            heatText.set(text);
            hasHeatText.set(true);
            if(heatKey != null) {
                heatKey.set(imageUrl);
                hasHeatKey.set(true);
            }
        }

        // The replay choice is restored after the other fields; for an event whose isLive is
        // false, replay is then switched off, overriding the initial true.
        loadReplayType();

        if(!event.isLive()){
            replayEnabled.set(false);
        }
    }

    /**
     * Maps the category to its stored index (full 1, condensed 0) and removes the key for any
     * other category; commit writes before returning. loadReplayType then re-reads the key, so an
     * unknown category falls back to the default 1 and shows full replay.
     */
    public void saveReplayType(MediaCategory mediaCategory) {
        SharedPreferences settings =  callback.getContext().getSharedPreferences(
                "com.lorbebex.USER_PREFERENCES", 0);
        SharedPreferences.Editor editor = settings.edit();
        if (mediaCategory.categoryId.equals(MediaCategory.FULL_REPLAY_ID)){
            editor.putInt(heatReplayTypeKey, 1);
        }else if (mediaCategory.categoryId.equals(MediaCategory.CONDENSED_REPLAY_ID)) {
            editor.putInt(heatReplayTypeKey, 0);
        } else {
            editor.remove(heatReplayTypeKey);
        }
        editor.commit();

        loadReplayType();
    }

}
