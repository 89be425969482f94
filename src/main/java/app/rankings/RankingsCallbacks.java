/*
 * Listener that a rankings view model notifies when a rank or gender is chosen.
 */
package app.rankings;

import app.content.Heat;
import app.content.Tour;

import app.databinding.ViewCallback;

public interface RankingsCallbacks extends ViewCallback {
    void onRankSelected(Heat rank);
    void setGender(Tour.Gender gender);
}
