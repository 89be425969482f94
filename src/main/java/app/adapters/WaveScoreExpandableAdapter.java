/*
 * Shows one wave's score as an expandable list: a single header group for the wave and one child
 * row per entry in scores. The constructor builds an AthleteProfile from the heat id, and whether
 * that has a score decides if the group exists at all. The chainable setters supply the image,
 * heat number, scores and background read when views are bound, and views are reused whenever the
 * list passes one back.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import analytics.ImageCaches;

import app.content.AthleteProfile;
import app.ui2.AthleteViews;
import app.ui2.ValueFormatter;

import com.ixlerex.views.SlyCircularImageView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class WaveScoreExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "p1";

    private Context context;

    private String heatId;

    /**
     * Starts empty so the child count is zero before setScores; setScores stores the given list in
     * place of this one.
     */
    private List scores = new ArrayList();
    private String athleteImageUrl;
    private Integer heatNumber;

    private AthleteProfile waveScores;
    private Integer backgroundResId;

    public WaveScoreExpandableAdapter(Context context, String heatId) {
        this.context = context;
        this.heatId = heatId;
        this.waveScores = new AthleteProfile(heatId);
    }

    /**
     * Each setter returns this so calls can be chained after the constructor.
     */
    public WaveScoreExpandableAdapter setAthleteImageUrl(String athleteImageUrl) {
        this.athleteImageUrl = athleteImageUrl;
        return this;
    }

    public WaveScoreExpandableAdapter setHeatNumber(Integer heatNumber) {
        this.heatNumber = heatNumber;
        return this;
    }

    public WaveScoreExpandableAdapter setScores(List scores) {
        this.scores = scores;
        return this;
    }

    public WaveScoreExpandableAdapter setBackgroundResId(Integer backgroundResId) {
        this.backgroundResId = backgroundResId;
        return this;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int j, int k) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Score rows do not respond to selection.
        return false;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Digits of both positions are joined and parsed, so group 0, child 3 gives 3.
        return Integer.parseInt(Integer.toString(groupPosition) + Integer.toString(childPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View alertView = convertView;

        if (alertView == null) {
            alertView = inflater.inflate(R.layout.listview_item_wave_score_judge, parent, false);
        }

        AspApplication.logInfo(TAG, "Score: " + scores.get(childPosition));
        TextView score = (TextView) alertView.findViewById(R.id.judge_score);
        // %.02f needs each entry to be a Float, Double or BigDecimal and prints two decimals, so
        // 8.5 becomes 8.50.
        score.setText(String.format("%.02f", scores.get(childPosition)));

        return alertView;
    }

    @Override
    public int getChildrenCount(int j) {
        // Every group reports the full score list; getGroupCount never exceeds one.
        return scores.size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // At most one group: it exists only when the AthleteProfile built from the heat id has a
        // non-null score.
        return waveScores.getScore() != null ? 1 : 0;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View alertView = convertView;

        if (alertView == null) {
            alertView = inflater.inflate(R.layout.listview_item_wave_score_header, parent, false);
        }

        // The heat label is filled in only when a heat number was set.
        if(heatNumber != null) {
            TextView rightView = (TextView) alertView.findViewById(R.id.header_text_right);
            rightView.setVisibility(View.VISIBLE);
            rightView.setText(String.format(context.getResources().getString(R.string.event_ribbon_status_on_heat), heatNumber));
        }

        TextView waveNumber = (TextView) alertView.findViewById(R.id.wave_number);
        waveNumber.setText(Integer.toString(waveScores.getWaveNumber()));
        TextView waveScore = (TextView) alertView.findViewById(R.id.wave_score);
        waveScore.setText(ValueFormatter.formatValue(context, waveScores));

        // Counted waves get the highlight text color.
        if(waveScores.isCounted()) {
            waveScore.setTextColor(context.getResources().getColor(R.color.light_blue_700));
        }

        SlyCircularImageView athleteImageView = (SlyCircularImageView) alertView.findViewById(R.id.athlete_image);
        AthleteViews.loadAthleteImage(athleteImageView, athleteImageUrl, ImageCaches.getImageLoader(context));

        // A background is applied to the athlete image only when one was set.
        if(backgroundResId != null) {
            athleteImageView.setBackgroundResource(backgroundResId.intValue());
        }

        return alertView;
    }
}
