/*
 * Holds the state of the monthly/yearly tabs. The show methods flip the two booleans and swap the
 * normal and selected color and background resource ids between the two field pairs, so the active
 * tab gets the selected look. The click handlers apply that style, store the mode, notify the
 * listener when one is set, and log analytics. init only stores the listener and mode and changes
 * no style.
 */
package schedule;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import analytics.AnalyticsTracker;

import app.databinding.ObservableViewModel;

import com.lorbebex.android.R;

public class ScheduleViewModeViewModel extends ObservableViewModel {

    public interface ViewModeListener {
        void onViewModeChanged(ViewMode viewMode);
    }

    public enum ViewMode {
        YEARLY,
        MONTHLY
    }

    /**
     * These defaults match what showMonthlyButton sets, so the monthly tab looks active before any
     * call.
     */
    public ObservableBoolean monthlySelected = new ObservableBoolean(true);
    public ObservableBoolean yearlySelected = new ObservableBoolean(false);
    public ObservableField buttonTextColor = new ObservableField(R.color.schedule_yearly_monthly_button_text_color);
    public ObservableField buttonBackground = new ObservableField(R.drawable.schedule_yearly_monthly_button_bg);
    public ObservableField buttonSelectedTextColor = new ObservableField(R.color.schedule_yearly_monthly_button_selected_text_color);
    public ObservableField buttonSelectedBackground = new ObservableField(R.drawable.schedule_yearly_monthly_button_selected_bg);

    /**
     * Set by init and by the click handlers; the show methods leave it unchanged.
     */
    public ViewMode viewMode;
    public ViewModeListener listener;

    public void showMonthlyButton() {
        this.monthlySelected.set(true);
        this.yearlySelected.set(false);
        this.buttonTextColor.set(R.color.schedule_yearly_monthly_button_text_color);
        this.buttonBackground.set(R.drawable.schedule_yearly_monthly_button_bg);
        this.buttonSelectedTextColor.set(R.color.schedule_yearly_monthly_button_selected_text_color);
        this.buttonSelectedBackground.set(R.drawable.schedule_yearly_monthly_button_selected_bg);
    }

    public void showYearlyButton() {
        this.monthlySelected.set(false);
        this.yearlySelected.set(true);
        this.buttonTextColor.set(R.color.schedule_yearly_monthly_button_selected_text_color);
        this.buttonBackground.set(R.drawable.schedule_yearly_monthly_button_selected_bg);
        this.buttonSelectedTextColor.set(R.color.schedule_yearly_monthly_button_text_color);
        this.buttonSelectedBackground.set(R.drawable.schedule_yearly_monthly_button_bg);
    }

    public void init(ViewModeListener listener, ViewMode viewMode) {
        this.viewMode = viewMode;
        this.listener = listener;
    }

    /**
     * A null view marks a call from code, as ScheduleViewModel.onYearChanged makes. That call
     * still switches the style and notifies the listener but logs no analytics event.
     */
    public void onMonthlyClicked(View v) {
        this.showMonthlyButton();
        this.viewMode = ViewMode.MONTHLY;

        if (this.listener != null) {
            this.listener.onViewModeChanged(this.viewMode);
        }

        if (v != null) {
            AnalyticsTracker.getInstance().trackEvent("view_filter_click", "monthly view filter click", null, this.viewMode.name().toLowerCase());
        }
    }

    /**
     * Unlike the monthly handler, this one logs an analytics event even when called with a null
     * view.
     */
    public void onYearlyClicked(View v) {
        this.showYearlyButton();
        this.viewMode = ViewMode.YEARLY;

        if (this.listener != null) {
            this.listener.onViewModeChanged(this.viewMode);
        }

        AnalyticsTracker.getInstance().trackEvent("view_filter_click", "yearly view filter click", null, this.viewMode.name().toLowerCase());
    }

}
