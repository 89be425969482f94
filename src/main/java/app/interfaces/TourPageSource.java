/*
 * Lets a pager fetch each tour by position and learn how many tours there are.
 */
package app.interfaces;

import app.content.Tour;

/**
 * The tours a rankings pager shows, one page each.
 */
public interface TourPageSource {
    Tour getTourAt(int position);

    Integer getTourCount();
}
