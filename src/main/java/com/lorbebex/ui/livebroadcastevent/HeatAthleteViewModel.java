/*
 * Turns one competitor's results in a heat into observable display values for a row: name,
 * country, a result colour, the total score, the wave count and the first two counting waves, each
 * with an adjusted alternate when it differs. Everything happens in bind, which reads the heat by
 * the athlete's id and only ever sets fields, so a value set by an earlier bind stays when later
 * data lacks it. HeatViewModel creates one per competitor and may call bind again on the same
 * instance to refresh it.
 */
package com.lorbebex.ui.livebroadcastevent;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.util.FantasyRules;
import com.lorbebex.util.ScoreFormatter;
import com.lorbebex.base.BaseViewModel;
import com.lorbebex.model.Competitor;
import app.content.Heat;
import app.content.Round;
import com.lorbebex.model.WaveScore;

import java.util.List;
import java.util.Locale;

/**
 * Item view model for individual athletes within a Heat
 */
public class HeatAthleteViewModel extends BaseViewModel {

    /*
        Athlete Info
     */

    public Competitor athlete;
    private Round round;
    private Heat heat;

    /**
     * Set at the end of bind from heat.hasStarted().
     */
    public ObservableBoolean isFinal = new ObservableBoolean(false);

    /**
     * Not touched by bind; HeatViewModel sets it right after binding, from the stored reveal flag
     * for the heat.
     */
    public ObservableBoolean spoilerHidden = new ObservableBoolean(false);
    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<String> country = new ObservableField<>();

    public ObservableField<String> countryCode = new ObservableField<>();

    public ObservableField<String> score = new ObservableField<>();

    public ObservableBoolean hasWaves = new ObservableBoolean(false);
    public ObservableInt waveCount = new ObservableInt(0);

    // first best
    public ObservableBoolean hasFirstBest = new ObservableBoolean(false);
    public ObservableBoolean hasFirstBestAlt = new ObservableBoolean(false);
    public ObservableField<String> firstBest = new ObservableField<>();
    public ObservableField<String> firstBestAlt = new ObservableField<>();

    // second best, if present
    public ObservableBoolean hasSecondBest = new ObservableBoolean(false);
    public ObservableBoolean hasSecondBestAlt = new ObservableBoolean(false);
    public ObservableField<String> secondBest = new ObservableField<>();
    public ObservableField<String> secondBestAlt = new ObservableField<>();

    /**
     * Holds a colour resource id, not a colour value; bind replaces it only when the heat has a
     * non-empty result for the athlete.
     */
    public ObservableInt textColor = new ObservableInt(R.color.singlet_black);

    public void bind(Competitor athlete, Round round, Heat heat) {

        this.athlete = athlete;
        this.round = round;
        this.heat = heat;

        Context context = AspApplication.getInstance().getApplicationContext();

        String athleteId = athlete.getId();

        name.set(athlete.getName());
        country.set(athlete.getCountry());

        String code = athlete.getCountryCode();
        if(code != null && !code.isEmpty()) {
            countryCode.set(code);
        }

        // text colour for the athlete's result in this heat
        String stat = heat.getResult(athleteId);
        if(stat != null && !stat.isEmpty()) {
            int resourceId = FantasyRules.getInstance().getColor(stat);
            textColor.set(resourceId);
        }

        Float score = heat.getScore(athleteId);
        if(score > 0) {
            // Two decimals in the device locale, so 7.5 shows as "7.50", or "7,50" where the comma
            // is the decimal mark; a zero score leaves the field unset.
            this.score.set(String.format(Locale.getDefault(),"%.02f", score));
        }

        List<WaveScore> waves = heat.getWaves(athleteId);
        if(waves.size() > 0) {

            hasWaves.set(true);
            waveCount.set(waves.size());
        }

        WaveScore firstBest = null;
        WaveScore secondBest = null;

        // Takes the first two counting waves in list order and stops; for counting flags [no, yes,
        // no, yes, yes] firstBest is the wave at index 1 and secondBest the one at index 3.
        for(WaveScore wave : waves) {

            if(!wave.isCounting()) continue;

            if(firstBest != null) {
                secondBest = wave;
                break;
            }

            firstBest = wave;
        }

        if(firstBest != null) {

            hasFirstBest.set(true);

            Float actual = firstBest.getScore();
            Float adjusted = firstBest.getAdjustedScore();

            this.firstBest.set(ScoreFormatter.format(context, actual));

            // Float.equals compares the boxed values, so an actual of 6.5 with an adjusted 5.2
            // shows both, while a missing or identical adjusted score shows only the actual.
            if(adjusted != null && !adjusted.equals(actual)) {
                hasFirstBestAlt.set(true);
                this.firstBestAlt.set(ScoreFormatter.format(context, adjusted));
            }
        }

        if(secondBest != null) {

            hasSecondBest.set(true);

            Float actual = secondBest.getScore();
            Float adjusted = secondBest.getAdjustedScore();

            this.secondBest.set(ScoreFormatter.format(context, actual));

            if(adjusted != null && !adjusted.equals(actual)) {
                hasSecondBestAlt.set(true);
                this.secondBestAlt.set(ScoreFormatter.format(context, adjusted));
            }
        }

        isFinal.set(heat.hasStarted());
    }
}
