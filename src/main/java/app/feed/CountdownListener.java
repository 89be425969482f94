/*
 * Callback a countdown uses to tell its list that it has hit zero.
 */
package app.feed;

import app.home.CountdownViewModel;

/**
 * Told when a countdown widget reaches zero, so the list that shows it can drop the row.
 */
public interface CountdownListener {
    void onFinished(CountdownViewModel countdown);
}
