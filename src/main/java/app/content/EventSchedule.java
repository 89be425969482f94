/*
 * Each label method passes the event id and the result of getTimeZone() to a repository method, so
 * the repository is asked twice per call. Nothing is stored besides the id and the repository.
 */
package app.content;

import analytics.SurfDataReader;

import com.lorbebex.android.AspApplication;

import java.util.Date;

public class EventSchedule {
    private String eventId;
    private SurfDataReader repository;

    public EventSchedule(String eventId) {
        this.eventId = eventId;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    public Date getDate() {
        return repository.getNow(eventId, getTimeZone());
    }

    public String getDateLabel() {
        return repository.getEventForecastArticleSocialImage(eventId, getTimeZone());
    }

    public String getDayLabel() {
        return repository.getEventForecastArticleAnswer(eventId, getTimeZone());
    }

    /**
     * The value every other method passes as its time zone comes from the repository's
     * getEventForecastIdList.
     */
    public String getTimeZone() {
        return repository.getEventForecastIdList(eventId);
    }

    public String getTimeLabel() {
        return repository.getEventForecastArticleAuthor(eventId, getTimeZone());
    }

    public String getStartLabel() {
        return repository.getEventForecastQuestion(eventId, getTimeZone());
    }

    public String getEndLabel() {
        return repository.getEventForecastSubtitle(eventId, getTimeZone());
    }

    public String getRange() {
        return repository.getEventForecastTitle(eventId, getTimeZone());
    }
}
