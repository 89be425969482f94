/*
 * Reads the fields of one record from the app-wide SurfDataReader, keyed by the id given at
 * construction. Each getter is a single reader call with no caching, so it returns whatever the
 * reader holds at call time, and each returns a field other than its name suggests. The nested
 * CountdownType enum has one constant whose string form is "countdown".
 */
package app.content;

import com.lorbebex.android.AspApplication;

import analytics.SurfDataReader;

import java.util.Date;

public class EventInfo {

    public enum CountdownType {

        Countdown("countdown");

        private final String value;

        CountdownType(String value) {
            this.value = value;
        }

        /**
         * Get enum value.
         *
         * @return enum value.
         */
        public String getValue() {
            return value;
        }

        /**
         * Returning the value means string concatenation and logging show "countdown", not the
         * constant name "Countdown".
         */
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Resolved in the constructor from the application component and cast, so a reader of another
     * class throws ClassCastException there.
     */
    private final SurfDataReader repository;
    private final String id;

    public EventInfo(String id) {
        this.id = id;
        this.repository = (SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader();
    }

    public String getName() {
        return this.repository.getWidgetBackgroundColor(this.id);
    }

    public String getSummary(){
        return this.repository.getWidgetBannerHtml(this.id);
    }

    public String getImageUrl(){
        return this.repository.getWidgetCtaText(this.id);
    }

    public String getVenue(){
        return this.repository.getWidgetCtaUrl(this.id);
    }

    public Date getStartDate(){
        return this.repository.getWidgetDateTime(this.id);
    }

    public String getTimezone(){
        return this.repository.getWidgetDisplayAds(this.id);
    }

    public Boolean isStarted() {
        return this.repository.isWidgetIncludeDays(this.id);
    }

    public Boolean isEnded() {
        return this.repository.isWidgetLeadingZeros(this.id);
    }

    public String getLabel() {
        return this.repository.getWidgetMobileCtaText(this.id);
    }

    public String getDetail() {
        return this.repository.getWidgetTextColor(this.id);
    }

    public String getFooter() {
        return this.repository.getWidgetType(this.id);
    }
}
