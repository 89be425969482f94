/*
 * Turns one heat entry into observable fields for a result row. bind stores the four model objects
 * and fills name, flag, color, wave-direction labels and the total score. It then picks up to two
 * counted wave profiles and hands them to updateScores. updateScores fills the score texts for the
 * left and right profiles, the status icon and the qualification flags, calling updateStatusIcon,
 * which reads the fields stored by bind. Fields are only ever set, never cleared, so an instance
 * bound a second time keeps any value the new data does not overwrite.
 */
package app.broadcast;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import app.content.Athlete;
import app.content.AthleteProfile;
import app.content.Event;
import app.content.Heat2;
import app.content.Round;
import analytics.SurfDataReader.WaveDirection;
import app.ui2.EventViews;
import app.ui2.ValueFormatter;
import app.databinding.ObservableViewModel;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HeatResultViewModel extends ObservableViewModel {
    public Athlete heat;
    private Round athlete;
    private Heat2 round;
    private Event event;
    public ObservableBoolean isFinished = new ObservableBoolean(false);
    public ObservableBoolean isPlaceholder = new ObservableBoolean(false);
    public ObservableBoolean isRoundOver = new ObservableBoolean(false);
    public ObservableField title = new ObservableField();
    public ObservableField subtitle = new ObservableField();
    public ObservableField heatName = new ObservableField();
    public ObservableField scoreText = new ObservableField();
    public ObservableField athleteName = new ObservableField();
    public ObservableBoolean hasScores = new ObservableBoolean(false);
    public ObservableInt scoreCount = new ObservableInt(0);
    public ObservableBoolean hasBestWave = new ObservableBoolean(false);
    public ObservableBoolean hasNextScore = new ObservableBoolean(false);
    public ObservableField bestScore = new ObservableField();
    public ObservableField nextScore = new ObservableField();
    public ObservableField waveLeftLabel = new ObservableField();
    public ObservableField waveRightLabel = new ObservableField();
    public ObservableField showBestWaveLabel = new ObservableField();
    public ObservableBoolean hasLeftBest = new ObservableBoolean(false);
    public ObservableBoolean hasRightBest = new ObservableBoolean(false);
    public ObservableField leftScore = new ObservableField();
    public ObservableField rightScore = new ObservableField();
    /**
     * Starts at the singlet_black color and only changes when bind finds a non-empty color key.
     */
    public ObservableInt colorRes = new ObservableInt(R.color.singlet_black);
    public ObservableField statusIcon = new ObservableField();
    public ObservableBoolean leftQualified = new ObservableBoolean(false);
    public ObservableBoolean rightQualified = new ObservableBoolean(false);
    public ObservableBoolean isQualified = new ObservableBoolean(false);

    /**
     * Chooses the status icon: the disqualified icon when EventViews.isDisqualified reports true,
     * else the priority icon when athlete holds a value for heat's id. A null icon from
     * getPenaltyIcon leaves the previous icon in place. It dereferences heat, athlete and event,
     * so it only works after bind has assigned them.
     */
    private void updateStatusIcon(Context context) {
        this.isQualified.set(EventViews.isDisqualified(this.athlete, this.heat.getId()));
        Drawable icon;
        if (this.isQualified.get()) {
            icon = EventViews.getPenaltyIcon(context, Round.Priority.DISQUALIFIED, this.event.getTourEvent(), false);
            if (icon != null) {
                this.statusIcon.set(icon);
            }
        } else if (this.athlete.hasValue(this.heat.getId())) {
            icon = EventViews.getPenaltyIcon(context, this.athlete.getPriority(this.heat.getId()), this.event.getTourEvent(), false);
            if (icon != null) {
                this.statusIcon.set(icon);
            }
        }
    }

    public void bind(Athlete heat, Event event, Heat2 round, Round athlete) {
        this.heat = heat;
        this.round = round;
        this.athlete = athlete;
        this.event = event;
        // The application context supplies the label strings; updateScores does the same lookup,
        // so neither method needs a context passed in.
        Context context = AspApplication.getInstance().getApplicationContext();
        String heatIndex = heat.getId();
        this.title.set(heat.getHeadshotUrl());
        this.subtitle.set(heat.getFullName());
        this.athleteName.set(heat.isInjuredOrWithdrawn(athlete.getId()));
        String nationImageUrl = heat.getNationImageUrl();
        // A null or empty URL leaves heatName at whatever value it already had.
        if (nationImageUrl != null && !nationImageUrl.isEmpty()) {
            this.heatName.set(nationImageUrl);
        }

        this.isRoundOver.set(round.isOver());
        // A null or empty key keeps the current color, which is the default black on a fresh
        // instance.
        String colorLookup = athlete.getLowerValue(heatIndex);
        if (colorLookup != null && !colorLookup.isEmpty()) {
            int color = EventViews.getScoreCache().getColorRes(colorLookup);
            this.colorRes.set(color);
        }

        // LEFT only shows labels while the round is not over; with LEFT and a finished round
        // neither branch matches and the labels are hidden. RIGHT swaps the two strings so the
        // right-side label comes first.
        if (WaveDirection.LEFT == event.getWaveDirection(event.getId()) && !round.isOver()) {
            this.showBestWaveLabel.set(Boolean.TRUE);
            this.waveLeftLabel.set(context.getString(R.string.event_heat_athlete_scores_wave_score_best_left));
            this.waveRightLabel.set(" " + context.getString(R.string.event_heat_athlete_scores_wave_score_best_right));
        } else if (WaveDirection.RIGHT == event.getWaveDirection(event.getId())) {
            this.showBestWaveLabel.set(Boolean.TRUE);
            this.waveLeftLabel.set(context.getString(R.string.event_heat_athlete_scores_wave_score_best_right));
            this.waveRightLabel.set(" " + context.getString(R.string.event_heat_athlete_scores_wave_score_best_left));
        } else {
            this.showBestWaveLabel.set(Boolean.FALSE);
        }

        // Negative scores leave scoreText unset. For example, 7.5 becomes "7.50" with the default
        // locale's decimal separator, so it may appear as "7,50".
        Float heatScore = athlete.getFloatValue(heatIndex);
        if (heatScore >= 0.0F) {
            this.scoreText.set(String.format(Locale.getDefault(), "%.02f", heatScore));
        }

        // With no entries, hasScores and scoreCount keep their prior values.
        List<AthleteProfile> athleteProfiles = athlete.getEntries(heatIndex);
        if (athleteProfiles.size() > 0) {
            this.hasScores.set(true);
            this.scoreCount.set(athleteProfiles.size());
        }

        AthleteProfile leftAthlete = null;
        AthleteProfile rightAthlete = null;
        Iterator wave;
        AthleteProfile athleteProfile;
        if (event.getWaveDirection(event.getId()) == WaveDirection.N_A) {
            // without a direction, the first two counted profiles are shown in order
            wave = athleteProfiles.iterator();

            // Uncounted profiles are skipped. For example, [counted A, uncounted B, counted C,
            // counted D] gives left A and right C, and the loop stops there. With only one counted
            // profile, right stays null.
            while (wave.hasNext()) {
                athleteProfile = (AthleteProfile) wave.next();
                if (athleteProfile.isCounted()) {
                    if (leftAthlete == null) {
                        leftAthlete = athleteProfile;
                    } else {
                        rightAthlete = athleteProfile;
                        break;
                    }
                }
            }
        } else {
            // The last counted profile whose direction matches goes left; the last other counted
            // profile goes right.
            WaveDirection sideToDisplayLeft = event.getWaveDirection(event.getId());
            Iterator profileIterator = athleteProfiles.iterator();

            // There is no early exit, so a later match overwrites an earlier one. A direction that
            // differs from the event's, including a null one, lands on the right.
            while (profileIterator.hasNext()) {
                athleteProfile = (AthleteProfile) profileIterator.next();
                if (athleteProfile.isCounted()) {
                    if (athleteProfile.getDirection() == sideToDisplayLeft) {
                        leftAthlete = athleteProfile;
                    } else {
                        rightAthlete = athleteProfile;
                    }
                }
            }
        }

        // Either profile may be null here; updateScores skips a null side.
        this.updateScores(leftAthlete, rightAthlete);
        this.isFinished.set(athlete.isActive());
    }

    /**
     * Puts the left profile into hasBestWave/bestScore and the right one into
     * hasLeftBest/leftScore, formatting getScore() with ValueFormatter. When getWaveScoreState is
     * not -1, the side also refreshes the status icon and its qualified flag. When it is -1, a raw
     * score that differs from the score is shown as an extra value. Left is handled before right,
     * so right's values win on shared fields.
     */
    public void updateScores(AthleteProfile left, AthleteProfile right) {
        Context context = AspApplication.getInstance().getApplicationContext();
        Float newScore;
        if (left != null) {
            newScore = left.getScore();
            Float previousScore = left.getRawScore();
            this.hasBestWave.set(true);
            this.bestScore.set(ValueFormatter.formatFloat(context, newScore));
            if (EventViews.getWaveScoreState(left, this.athlete) != -1) {
                String currentScore = (String) this.scoreText.get();
                // Only an empty string is replaced. A formatted total from bind is non-empty and
                // is kept, and a null scoreText is kept too.
                if (currentScore != null && currentScore.isEmpty()) {
                    this.scoreText.set(String.format(Locale.getDefault(), "%.02f", newScore));
                }

                this.updateStatusIcon(context);
                this.leftQualified.set(true);
                // This runs after updateStatusIcon, so it overwrites the isQualified value that
                // method set. When both sides reach this point, the right side's result is final.
                this.isQualified.set(EventViews.getWaveScoreState(left, this.athlete) == 0);
            } else if (previousScore != null && !previousScore.equals(newScore)) {
                this.hasNextScore.set(true);
                this.nextScore.set(ValueFormatter.formatFloat(context, previousScore));
            }
        }

        if (right != null) {
            newScore = right.getScore();
            Float previousScore = right.getRawScore();
            this.hasLeftBest.set(true);
            this.leftScore.set(ValueFormatter.formatFloat(context, newScore));
            if (EventViews.getWaveScoreState(right, this.athlete) != -1) {
                String currentScore = (String) this.scoreText.get();
                if (currentScore != null && currentScore.isEmpty()) {
                    this.scoreText.set(String.format(Locale.getDefault(), "%.02f", newScore));
                }

                this.updateStatusIcon(context);
                this.rightQualified.set(true);
                this.isQualified.set(EventViews.getWaveScoreState(right, this.athlete) == 0);
            } else if (previousScore != null && !previousScore.equals(newScore)) {
                this.hasRightBest.set(true);
                this.rightScore.set(ValueFormatter.formatFloat(context, previousScore));
            }
        }
    }
}
