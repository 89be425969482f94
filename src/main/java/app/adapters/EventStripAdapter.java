/*
 * Binds a list of events into strip rows, one row per event, and marks the row whose event id
 * matches the current event with a highlight strip and, when its target time is near enough, a
 * live countdown. onCreateViewHolder inflates each row, builds its CountdownHolder tinted with the
 * current event's tour indicator colour and wires the click handling. onBindViewHolder then fills
 * every field and decides whether the row is featured, which in turn picks its gutters. When an
 * event belongs to a joint event, the joint event's status, title, sponsor and venue take the
 * place of the event's own. Timer state lives in CountdownHolder and follows the row's attachment
 * to the window.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import analytics.AnalyticsTracker;

import app.common.UiUtils;
import app.content.Event;
import app.content.JointEvent;
import app.content.Sponsor;
import app.content.StringLookup;
import app.content.VenueInfo;
import app.content.VideoItem;
import app.ui2.ContentCardBinder;
import app.ui2.EventViews;
import app.ui2.JointEventHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class EventStripAdapter extends RecyclerView.Adapter {

    public static String LOG_TAG = "v";

    /**
     * Backing list; its size is the item count, and its last index is the one row whose separator
     * is hidden.
     */
    List<Event> events;
    /**
     * Must be non-null: its id is compared on every bind, and its tour indicator colour tints
     * every row's countdown.
     */
    Event currentEvent;
    /**
     * Read once from the application context; on tablets every row gets the same start gutter and
     * no end gutter.
     */
    boolean isTablet;

    public EventStripAdapter(List<Event> events, Event currentEvent) {
        this.events = events;
        this.currentEvent = currentEvent;
        this.isTablet = UiUtils.isTablet(AspApplication.getInstance().getApplicationContext());
    }

    /**
     * Per-row state that is rewritten on each bind: featured and current are reset first, event is
     * what the click handlers act on, and countdown is set once in onCreateViewHolder.
     */
    public static class EventStripViewHolder extends RecyclerView.ViewHolder {
        public EventStripViewHolder(View view) {
            super(view);
            this.featured = false;
            this.current = false;
        }

        boolean featured;
        boolean current;
        Event event;
        CountdownHolder countdown;
    }

    /**
     * Drives the days, hours, minutes and seconds countdown inside one row's container.
     * countdownDate and countdownLabel remember the last target so that reattaching the row
     * restarts the timer, while detaching cancels it. At most one CountDownTimer runs, because
     * every start cancels the previous one first.
     */
    private static class CountdownHolder {
        ViewGroup container;
        TextView headerLabel;
        Date countdownDate;
        String countdownLabel;
        CountDownTimer timer;

        // Days UI
        TextView daysValue;
        View daysLabel;
        View daysSeparator;

        // Hours UI
        TextView hoursValue;
        View hoursLabel;
        View hoursSeparator;

        // Minutes UI
        TextView minutesValue;
        View minutesLabel;
        View minutesSeparator;

        // Seconds UI
        TextView secondsValue;
        View secondsLabel;

        /**
         * Only the header and the four value views take themeColor; labels and separators keep
         * their layout colours.
         */
        public CountdownHolder(ViewGroup container, @ColorRes int themeColor) {
            this.container = container;
            int color = ResourcesCompat.getColor(container.getResources(), themeColor, null);

            headerLabel = container.findViewById(R.id.countdown_header_label);
            headerLabel.setTextColor(color);

            daysValue = container.findViewById(R.id.countdown_days_value);
            daysValue.setTextColor(color);
            daysLabel = container.findViewById(R.id.countdown_days_label);
            daysSeparator = container.findViewById(R.id.countdown_days_separator);

            hoursValue = container.findViewById(R.id.countdown_hours_value);
            hoursValue.setTextColor(color);
            hoursLabel = container.findViewById(R.id.countdown_hours_label);
            hoursSeparator = container.findViewById(R.id.countdown_hours_separator);

            minutesValue = container.findViewById(R.id.countdown_minutes_value);
            minutesValue.setTextColor(color);
            minutesLabel = container.findViewById(R.id.countdown_minutes_label);
            minutesSeparator = container.findViewById(R.id.countdown_minutes_separator);

            secondsValue = container.findViewById(R.id.countdown_seconds_value);
            secondsValue.setTextColor(color);
            secondsLabel = container.findViewById(R.id.countdown_seconds_label);

            // The timer is cancelled on detach, so it is rebuilt on attach from the remembered
            // target; hideCountdown clears that target, so a hidden countdown stays hidden when
            // the row comes back.
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (countdownDate != null && !TextUtils.isEmpty(countdownLabel)) {
                        showCountdown(countdownDate, countdownLabel);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    cancelTimer();
                }
            });
        }

        /**
         * Idempotent; nulling the field leaves nothing running for a later start to collide with.
         */
        private void cancelTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Each unit group shows or hides its value, label and separator together; GONE removes
         * them from layout, so the remaining groups close up.
         */
        private void showDays(boolean show) {
            int visibility = show ? View.VISIBLE : View.GONE;

            daysValue.setVisibility(visibility);
            daysLabel.setVisibility(visibility);
            daysSeparator.setVisibility(visibility);
        }

        private void showHours(boolean show) {
            int visibility = show ? View.VISIBLE : View.GONE;

            hoursValue.setVisibility(visibility);
            hoursLabel.setVisibility(visibility);
            hoursSeparator.setVisibility(visibility);
        }

        private void showMinutes(boolean show) {
            int visibility = show ? View.VISIBLE : View.GONE;

            minutesValue.setVisibility(visibility);
            minutesLabel.setVisibility(visibility);
            minutesSeparator.setVisibility(visibility);
        }

        private void showSeconds(boolean show) {
            int visibility = show ? View.VISIBLE : View.GONE;

            secondsValue.setVisibility(visibility);
            secondsLabel.setVisibility(visibility);
        }

        /**
         * Besides hiding the block, forgets the target so onViewAttachedToWindow will not restart
         * it.
         */
        public void hideCountdown() {
            container.setVisibility(View.GONE);
            cancelTimer();

            countdownDate  = null;
            countdownLabel = null;
        }

        /**
         * Starts from scratch on every call: all unit groups begin hidden and any earlier timer is
         * cancelled, so the first onTick decides what is visible. A target at or before now is
         * logged and hidden instead.
         */
        public void showCountdown(@NonNull Date date, @NonNull String label) {
            container.setVisibility(View.VISIBLE);
            headerLabel.setText(label);

            countdownDate  = date;
            countdownLabel = label;

            showDays(false);
            showHours(false);
            showMinutes(false);
            showMinutes(false);
            showSeconds(false);
            cancelTimer();

            Date now = Calendar.getInstance().getTime();
            // Milliseconds left; for example, a target 90 s ahead gives 90000, which the timer
            // below counts down in 1000 ms ticks.
            long time = countdownDate.getTime() - now.getTime();

            if (time <= 0) {
                AspApplication.logError(LOG_TAG, "Date is in the past. Not showing the countdown.");

                hideCountdown();
                return;
            }

            // Ticks once a second for exactly the remaining time, then onFinish hides the block.
            timer = new CountDownTimer(time, 1000) {
                public void onTick(long millisUntilFinished) {
                    long tllSeconds = Math.round(millisUntilFinished / 1000);

                    // Each unit is the total in that unit minus the next larger unit: for 93784 s
                    // left, days is 1, hours 26 - 24 = 2, minutes 1563 - 26 * 60 = 3 and seconds
                    // 93784 - 1563 * 60 = 4, shown as 01 02 03 04.
                    int days = (int) TimeUnit.SECONDS.toDays(tllSeconds);
                    long hours = TimeUnit.SECONDS.toHours(tllSeconds) -
                            (days * 24);
                    long minutes = TimeUnit.SECONDS.toMinutes(tllSeconds) -
                            TimeUnit.SECONDS.toHours(tllSeconds) * 60;
                    long seconds = TimeUnit.SECONDS.toSeconds(tllSeconds) -
                            TimeUnit.SECONDS.toMinutes(tllSeconds) * 60;

                    daysValue.setText(String.format("%02d", days));
                    // The days group disappears once less than a day is left; the smaller groups
                    // are shown for any non-negative value.
                    showDays(days > 0);

                    hoursValue.setText(String.format("%02d", hours));
                    showHours(hours >= 0);

                    minutesValue.setText(String.format("%02d", minutes));
                    showMinutes(minutes >= 0);

                    secondsValue.setText(String.format("%02d", seconds));
                    showSeconds(seconds >= 0);
                }

                // Goes through hideCountdown so the finished target is forgotten and not restarted
                // on reattach.
                public void onFinish() {
                    hideCountdown();
                }
            }.start();

            AspApplication.logInfo(LOG_TAG, "Counting down to " + date);
        }
    }

    /**
     * On phones the first row and featured rows get the featured width, and other rows the
     * non-featured width; tablets use one width for every row. Dimensions are rounded to whole
     * pixels for setPadding.
     */
    private int getStartGutter(Context context, EventStripViewHolder holder, int position) {
        if (isTablet)
            return Math.round(context.getResources().getDimension(R.dimen.event_strip_tablet_event_gutter_width));
        else {
            if (position == 0)
                return Math.round(context.getResources().getDimension(R.dimen.event_strip_featured_event_gutter_width));
            else if (holder.featured)
                return Math.round(context.getResources().getDimension(R.dimen.event_strip_featured_event_gutter_width));
            else
                return Math.round(context.getResources().getDimension(R.dimen.event_strip_non_featured_event_gutter_width));
        }
    }

    /**
     * Phones choose by the featured flag alone, so this must run after onBindViewHolder has
     * settled that flag.
     */
    private int getEndGutter(Context context, EventStripViewHolder holder, int position) {
        if (isTablet)
            return 0;
        else {
            if (holder.featured)
                return Math.round(context.getResources().getDimension(R.dimen.event_strip_featured_event_gutter_width));
            else
                return Math.round(context.getResources().getDimension(R.dimen.event_strip_non_featured_event_gutter_width));
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EventStripViewHolder.
        EventStripViewHolder sh = (EventStripViewHolder) holder;
        View convertView = holder.itemView;

        // Reset because holders are recycled; every later rule can only set these to true, never
        // back to false.
        sh.featured = false;
        sh.current = false;

        Event event = events.get(position);
        Context context = convertView.getContext();
        JointEvent je = event.getVenue();

        // The joint event's first event replaces the list item for dates, stop number, the current
        // check, format, countdown start and the stored click target.
        if (je != null && je.getFirstEvent() != null) {
            event = je.getFirstEvent();
        }

        // Compares by id, so the row is current even when the list item was swapped for the joint
        // event's first event.
        sh.current = (event.getId().equals(this.currentEvent.getId()));

        TextView dates = convertView.findViewById(R.id.event_window_dates);
        dates.setText(event.formatDates(false).toUpperCase());

        TextView stopNumber = convertView.findViewById(R.id.event_stop_number);
        // The stop number is zero-padded to two digits, e.g. 3 becomes 03.
        stopNumber.setText(context.getString(R.string.header_event_strip_event_stop_number,
                String.format("%02d", event.getStopNumber())));

        TextView watchLiveCta = convertView.findViewById(R.id.event_watch_live_cta);

        // Stays null without a joint event, which also keeps isMarkedLive false below.
        VideoItem stream = null;
        if (je != null) {
            stream = je.getStream();

            // A LIVE stream features the row, shows the watch-live call to action and hides the
            // countdown; the countdown code below also checks this call to action's visibility.
            if (stream != null && stream.getLiveState() == VideoItem.LiveState.LIVE) {
                sh.featured = true;
                watchLiveCta.setVisibility(View.VISIBLE);

                sh.countdown.hideCountdown();
            } else {
                watchLiveCta.setVisibility(View.GONE);
            }
        } else {
            watchLiveCta.setVisibility(View.GONE);
            AspApplication.logError(LOG_TAG, "No Event found.");
        }

        // Counts as marked live only when the joint event also has a stream.
        boolean isMarkedLive = (je != null && je.isMarkedLive() && stream != null);
        if (isMarkedLive) {
            sh.featured = true;
        }

        // The status is only shown for finished (not marked live) or postponed events
        TextView status = convertView.findViewById(R.id.event_status);
        TextView statusSeparator = convertView.findViewById(R.id.event_status_separator);
        // Status and next status time come from the joint event when there is one, otherwise from
        // the event.
        Event.EventStatus eventStatus;
        Date nextStatusTime;
        if (je != null) {
            eventStatus = je.getStatus();
            nextStatusTime = je.getNextStatusTime();
        } else {
            eventStatus = event.getStatus();
            nextStatusTime = event.getNextStatusTime();
        }

        String statusText;
        // OVER shows the completion string; any other status shows the enum's text, which the
        // its-on badge below compares against "ON".
        if (Event.EventStatus.OVER.equals(eventStatus)) {
            statusText = context.getString(R.string.event_status_complete);
        } else  {
            statusText = eventStatus.toString();
        }

        if (((Event.EventStatus.OVER.equals(eventStatus) && !isMarkedLive) ||
                (Event.EventStatus.POSTPONED.equals(eventStatus)))) {
            status.setText(statusText);
            statusSeparator.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
        } else {
            statusSeparator.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        }

        TextView eventName = convertView.findViewById(R.id.event_name);
        if (je != null) {
            // Locale.US keeps upper-casing independent of the device language, where rules such as
            // the Turkish dotted i would change letters.
            eventName.setText(je.getTitle().toUpperCase(Locale.US));
        } else {
            eventName.setText(event.getTitle().toUpperCase(Locale.US));
        }

        Sponsor sponsorInfo;
        if (je != null) {
            sponsorInfo = je.getSponsorInfo();
        } else {
            sponsorInfo = event.getSponsor();
        }

        TextView sponsorView = convertView.findViewById(R.id.event_sponsor);
        if (sponsorInfo != null) {
            // The sponsor line shows only when the joint event or event supplies sponsor info.
            sponsorView.setText(ContentCardBinder.formatPresenterName(sponsorInfo, null));
            sponsorView.setVisibility(View.VISIBLE);
        } else {
            sponsorView.setVisibility(View.GONE);
        }

        ImageView flag;
        TextView location;
        VenueInfo venue;

        flag = convertView.findViewById(R.id.event_country_image);
        location = convertView.findViewById(R.id.event_location);
        // The place shown is the joint event's venue, or the event's country when there is no
        // joint event.
        venue = (je != null) ? je.getVenue() : event.getCountry();

        if (venue != null) {
            // Clips the flag image to the view's outline shape.
            flag.setClipToOutline(true);
            location.setText(venue.getFormattedAddress(context));

            StringLookup region = venue.getRegion();
            // The region value is the image source handed to Glide for the flag.
            String regionVal = (region != null) ? region.getValue() : null;

            Glide.with(context).load(regionVal).into(flag);

            flag.setVisibility(View.VISIBLE);
            location.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }

        ImageView itsOn = convertView.findViewById(R.id.its_on);
        // An "ON" status features the row and shows the its-on badge.
        if ("ON".equals(statusText)) {
            sh.featured = true;
            itsOn.setVisibility(View.VISIBLE);
        } else {
            itsOn.setVisibility(View.GONE);
        }

        ImageView trophy = convertView.findViewById(R.id.ct_trophy);
        // The trophy follows the format of the event after any swap to the joint event's first
        // event.
        if (Event.EventFormat.FINALS.equals(event.getFormat())) {
            trophy.setVisibility(View.VISIBLE);
        } else {
            trophy.setVisibility(View.GONE);
        }

        View featuredHighlightStrip = convertView.findViewById(R.id.featured_event_highlight_strip);
        View nonFeaturedDividerStrip = convertView.findViewById(R.id.non_featured_divider_strip);
        if (sh.current) {
            // The highlight drawable is the event's own tour indicator colour resource.
            featuredHighlightStrip.setBackground(ContextCompat.getDrawable(context, event.getTourEvent().getIndicatorColor()));
            featuredHighlightStrip.setVisibility(View.VISIBLE);

            nonFeaturedDividerStrip.setVisibility(View.GONE);
        } else {
            featuredHighlightStrip.setVisibility(View.GONE);
            nonFeaturedDividerStrip.setVisibility(View.VISIBLE);
        }

        Date countdownDate  = null;
        String countdownLabel = null;

        // The countdown goes to the next status time when there is one. Otherwise an UPCOMING event
        // counts down to 7:00 on its start day. Events marked live never count down.
        if (sh.current) {
            // A next status time wins over the 7:00 start rule; an UPCOMING event that has one
            // counts down to it instead.
            if (nextStatusTime != null && !isMarkedLive) {
                Calendar startCal = Calendar.getInstance();

                startCal.setTime(nextStatusTime);
                countdownDate = startCal.getTime();
                countdownLabel = context.getString(R.string.header_event_strip_countdown_next_call);
            } else if (Event.EventStatus.UPCOMING.equals(eventStatus) && !isMarkedLive) {
                Date startDate = event.getStartDate();
                Calendar startCal = Calendar.getInstance();

                startCal.setTime(startDate);

                // Count down to 7:00 local time of the event's day
                TimeZone tz = TimeZone.getTimeZone(event.getTimezone());
                if (tz != null) {
                    Calendar zonedCal = Calendar.getInstance(tz);
                    zonedCal.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH), 7, 0);
                    startCal = zonedCal;
                }

                countdownDate = startCal.getTime();
                countdownLabel = context.getString(R.string.header_event_strip_countdown_upcoming);
            } else {
                sh.countdown.hideCountdown();
            }

            // A single now is used for the threshold check below; showCountdown takes its own
            // reading when it starts.
            Date now = Calendar.getInstance().getTime();

            if (countdownDate != null && countdownLabel != null) {
                // The countdown appears only within maxDays of the target. maxDays comes from the
                // joint event's countdown threshold, or 7 days by default. Whole days are truncated, so 7
                // days 23 h counts as 7 and still passes a limit of 7.
                int maxDays = (je != null && je.getCountdownThresholdDays() != null) ? je.getCountdownThresholdDays() : 7;
                long timeDiff = countdownDate.getTime() - now.getTime();

                // A target already passed fails timeDiff > 0 and hides the countdown.
                if (timeDiff > 0 && TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) <= maxDays) {
                    // Skipped while the watch-live call to action shows, so a live row never also
                    // counts down.
                    if (watchLiveCta.getVisibility() != View.VISIBLE) {
                        sh.featured = true;
                        sh.countdown.showCountdown(countdownDate, countdownLabel);
                    }
                } else {
                    sh.countdown.hideCountdown();
                }
            } else {
                sh.countdown.hideCountdown();
            }
        } else {
            sh.countdown.hideCountdown();
        }

        View separator = convertView.findViewById(R.id.separator);
        if (separator != null) {
            // Only the last row drops its separator; rows whose layout has no separator view are
            // skipped.
            separator.setVisibility(position == events.size() - 1 ? View.GONE : View.VISIBLE);
        }

        View wrapper = convertView.findViewById(R.id.content_container);
        // Gutters are computed last, after every rule that can set the featured flag.
        wrapper.setPadding(getStartGutter(context, sh, position), wrapper.getPaddingTop(),
                getEndGutter(context, sh, position), wrapper.getPaddingBottom());

        // Stored for the click handlers; with a joint event this is its first event rather than
        // the list item.
        sh.event = event;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params but not attached, since
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_event_strip_event, parent, false);
        EventStripViewHolder holder = new EventStripViewHolder(view);

        // The colour comes from currentEvent, so every row's countdown shares one tint.
        holder.countdown = new CountdownHolder((ViewGroup) view.findViewById(R.id.countdown_container), currentEvent.getTourEvent().getIndicatorColor());
        // The tag lets the row listener reach the holder and the event last bound to it.
        view.setTag(holder);

        // Ignores taps before the first bind, outside a SingleActivity, or for events
        // EventViews.hasLiveStream rejects. Otherwise it opens the joint event when there is one,
        // else the event itself, and logs a homepage_header_click analytics event with the tour
        // alias and the name shown.
        view.setOnClickListener(view1 -> {
            EventStripViewHolder vh = (EventStripViewHolder) view1.getTag();
            Context context = view1.getContext();
            Event e = vh.event;

            if (e == null) {
                AspApplication.logError(LOG_TAG, "No event found on this view.");
                return;
            }

            if (!(context instanceof SingleActivity)) {
                return;
            }

            SingleActivity activity = (SingleActivity) context;
            if (!EventViews.hasLiveStream(e)) {
                AspApplication.logError(LOG_TAG, "Event not linkable. Dropping...");
                return;
            }

            Bundle eventWithUserBundle = new Bundle();
            String eventName;
            JointEvent venue = e.getVenue();

            if (venue != null) {
                JointEventHelper.openJointEvent(activity, venue);
                eventName = venue.getTitle();
            } else {
                EventViews.openEvent(activity, e);
                eventName = e.getName();
            }

            eventWithUserBundle.putString("tour_codes", e.getTourEvent().getAlias());
            eventWithUserBundle.putString("event_name", eventName);
            eventWithUserBundle.putString("click_type", "event_click");
            eventWithUserBundle.putString("click_text", "event strip click");

            AnalyticsTracker.getInstance().logEventWithUser("homepage_header_click", eventWithUserBundle);
        });

        // Routes taps on these child views to the row's handler, so each part of the row opens the
        // same event.
        final View.OnClickListener onClick = (view1) -> { view.performClick(); };
        view.findViewById(R.id.event_window_dates).setOnClickListener(onClick);
        view.findViewById(R.id.event_stop_number).setOnClickListener(onClick);
        view.findViewById(R.id.event_status).setOnClickListener(onClick);
        view.findViewById(R.id.event_name).setOnClickListener(onClick);
        view.findViewById(R.id.event_sponsor).setOnClickListener(onClick);
        view.findViewById(R.id.event_country_image).setOnClickListener(onClick);
        view.findViewById(R.id.event_location).setOnClickListener(onClick);
        view.findViewById(R.id.its_on).setOnClickListener(onClick);
        view.findViewById(R.id.countdown_container).setOnClickListener(onClick);
        view.findViewById(R.id.event_additional_state_container).setOnClickListener(onClick);

        View watchLiveCta = view.findViewById(R.id.event_watch_live_cta);

        watchLiveCta.setTag(holder);
        // Opens the bound event directly, without the linkability check the row handler applies.
        watchLiveCta.setOnClickListener((view1) -> {
            EventStripViewHolder vh = (EventStripViewHolder) view1.getTag();
            Context context = view1.getContext();
            Event e = vh.event;

            if (!(context instanceof SingleActivity)) {
                return;
            }

            EventViews.openEvent((SingleActivity)context, e);
        });

        return holder;
    }
}
