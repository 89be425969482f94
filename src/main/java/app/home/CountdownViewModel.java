/*
 * Drives a countdown banner. bind loads display text, colours, link and end date from an EventInfo
 * for the id. start then runs a one-second CountDownTimer to that date, writing the day, hour,
 * minute and second fields on each tick. When the end date has already passed, or the timer
 * finishes, running turns false and the listener is told, so setListener should come before start.
 * onLinkClick opens web links in a WebViewActivity and routes all other links as deep links.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;

import androidx.databinding.ObservableField;

import app.content.EventInfo;
import app.databinding.ObservableViewModel;
import app.feed.CountdownListener;
import app.fragments.SingleActivityFragment;
import app.ui2.DeepLinkRouter;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.WebViewActivity;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CountdownViewModel extends ObservableViewModel
{
    private CountDownTimer  timer;
    private CountdownListener listener;
    private String contentId;

    public ObservableField running     = new ObservableField<Boolean>(Boolean.FALSE);
    public ObservableField daysText    = new ObservableField<String>("00");
    public ObservableField hoursText   = new ObservableField<String>("00");
    public ObservableField minutesText = new ObservableField<String>("00");
    public ObservableField secondsText = new ObservableField<String>("00");

    public ObservableField titleText = new ObservableField<String>("");
    public ObservableField subtitleText = new ObservableField<String>("");
    public ObservableField linkUrl = new ObservableField<String>("");
    public ObservableField endDate  = new ObservableField<Date>(new Date());
    public ObservableField textColor = new ObservableField<Integer>(Color.parseColor("#ffd040"));
    public ObservableField backgroundColor = new ObservableField<Integer>(Color.parseColor("#212121"));
    public ObservableField ctaText  = new ObservableField<String>("");
    public ObservableField showDays = new ObservableField<Boolean>(Boolean.FALSE);
    public ObservableField label    = new ObservableField<String>("");
    public ObservableField live     = new ObservableField<Boolean>(Boolean.FALSE);
    public ObservableField footer   = new ObservableField<String>("");

    /**
     * Live mode pads days and hours to two digits; otherwise they are unpadded. Minutes and
     * seconds always have two digits, e.g. 1,3,5,9 gives "1","3","05","09", or "01","03","05","09"
     * when live.
     */
    private void formatTime(long d, long h, long m, long s) {

        String format;

        if (Boolean.TRUE.equals(live.get())) {
            format = "%02d";
        } else {
            format = "%d";
        }

        daysText.set(String.format(Locale.US, format, d));
        hoursText.set(String.format(Locale.US, format, h));
        minutesText.set(String.format(Locale.US, "%02d", m));
        secondsText.set(String.format(Locale.US, "%02d", s));
    }

    /**
     * Nulling the timer makes a second call do nothing.
     */
    public void cancelTimer() {
        if (this.timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public String getContentId() {
        return contentId;
    }

    public void onLinkClick(View view) {

        Context ctx = view.getContext();
        String url = (String)this.linkUrl.get();

        if (url == null || url.isEmpty()) return;

        // Any url starting with http, https included, opens in the web view. Anything else becomes
        // an ACTION_VIEW intent marked as an inline link for DeepLinkRouter, and the context must
        // then be a SingleActivity.
        if (url.startsWith("http") || url.startsWith("https")) {

            // web link, open in webview
            Intent data = new Intent(ctx, WebViewActivity.class);
            data.putExtra("url", url);
            ctx.startActivity(data);

        } else {

            Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            data.putExtra("fragmentRequestSource", SingleActivity.LaunchSource.INLINE_LINK.ordinal());

            SingleActivityFragment fragment = DeepLinkRouter.fragmentFor(ctx, data);
            ( (SingleActivity)ctx ).showFragment(fragment);
        }
    }

    /**
     * Copies the EventInfo getters into the fields as written. Color.parseColor throws
     * IllegalArgumentException if getName or getDetail is not a colour string. bind does not start
     * the timer.
     */
    public void bind(String id) {

        this.contentId = id;

        EventInfo e         = new EventInfo(id);

        titleText.set(e.getImageUrl());
        subtitleText.set(e.getLabel());
        linkUrl.set(e.getVenue());
        endDate.set(e.getStartDate());
        textColor.set(Color.parseColor(e.getName()));
        backgroundColor.set(Color.parseColor(e.getDetail()));
        ctaText.set(e.getSummary());
        showDays.set(e.isStarted());
        label.set(e.getTimezone());
        live.set(e.isEnded());
        footer.set(e.getFooter());
    }

    /**
     * A null end date counts as finished.
     */
    public boolean isFinished() {
        Date endDate = (Date)this.endDate.get();
        if (endDate == null) return true;

        long diff = endDate.getTime() - new Date().getTime();
        return diff <= 0;
    }

    public void start() {

        Date endDate = (Date)this.endDate.get();
        if (endDate == null) return;

        Date currentDate = new Date();

        long diff = endDate.getTime() - currentDate.getTime();

        // Any earlier timer is cancelled before a new one counts down the full remaining time in
        // one-second ticks.
        if (diff > 0) {

            running.set(Boolean.TRUE);
            cancelTimer();

            timer = new CountDownTimer(diff, 1000)
            {
                @Override
                public void onFinish() {
                    running.set(Boolean.FALSE);
                    if (listener != null) {
                        listener.onFinished(CountdownViewModel.this);
                    }
                    // Releases the timer after the listener has run.
                    cancelTimer();
                }

                @Override
                public void onTick(long millisUntilFinished) {

                    // With showDays, whole days are split off and hours hold only the remainder;
                    // without it, all the time goes into hours. E.g. 90,061,000 ms gives 1,1,1,1
                    // with days, and 0,25,1,1 without.
                    long d = 0;

                    long h = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);

                    boolean showDays = Boolean.TRUE.equals(CountdownViewModel.this.showDays.get());

                    if (showDays) {
                        d = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                        h -= TimeUnit.DAYS.toHours(d);
                    }

                    // Minutes and seconds subtract the larger units already counted, leaving only
                    // the remainder of each.
                    long m = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(h) - TimeUnit.DAYS.toMinutes(d);
                    long s = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(m) - TimeUnit.HOURS.toSeconds(h) - TimeUnit.DAYS.toSeconds(d);

                    formatTime(d, h, m, s);
                }
            };
            timer.start();

        } else {
            // An end date that is now or in the past reports finished at once, from inside start.
            running.set(Boolean.FALSE);
            if (listener != null) {
                listener.onFinished(this);
            }

        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

}
