/*
 * Shows the event schedule in a swipe-to-refresh layout whose content is bound to a
 * ScheduleViewModel. onCreate reads an optional filter model and a view mode from the arguments
 * into pending fields. onViewCreated hands them to the view model once and clears the arguments.
 * Each resume starts the view model with the ad parameters, reloads the schedule and logs a page
 * view with the current year. Load errors and finished loads both stop the refresh indicator.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsTracker;
import analytics.WslSnackbar;

import app.common.UiUtils;
import app.content.ContentItem2;
import app.ui.binding.SwipeRefreshBinding;
import app.ui2.AdTags;
import app.ui2.EdgeToEdgeHelper;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import schedule.ScheduleViewModeViewModel;
import schedule.ScheduleViewModel;

public class ScheduleFragment extends BaseFragment implements ScheduleViewModel.ScheduleView, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private String adParams;
    private ScheduleViewModeViewModel.ViewMode viewMode;

    /**
     * Uses the viewModel field, which is set in onViewCreated, so it must not run before the view
     * exists.
     */
    private void refreshSchedule() {
        viewModel.reload();
    }

    @Override
    public void setupActionBar() {
        UiUtils.setUpActionBarWithBackground(getSingleActivity(), R.drawable.asp_actionbar);
        analytics.UiUtils.hideToolbarShadow(getSingleActivity());
        getSingleActivity().getSupportActionBar().setTitle(R.string.schedule_title);
    }

    @Override
    public void onError(Throwable t) {
        // Shows the throwable's message, or a fixed fallback text when the message is null.
        String msg = (t.getMessage() != null) ? t.getMessage() : "Schedules Page Error";
        WslSnackbar.showError(getActivity(), msg, 0);
        stopRefreshing();
    }

    @Override
    public void onLoadFinished() {
        stopRefreshing();
    }

    @Override
    public AnalyticsTracker.PageName getPageName() {
        return AnalyticsTracker.PageName.EVENTS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adParams = AdTags.buildContentAdUrl("events/landing", Boolean.FALSE, null, null);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // A filter model is created only when both the type and the id are non-empty.
        String contentModelType = args.getString("modelType", null);
        String contentModelId = args.getString("modelId", null);
        if (!TextUtils.isEmpty(contentModelType) && !TextUtils.isEmpty(contentModelId)) {
            pendingModel = ContentItem2.create(contentModelType, contentModelId);
        }
        String vm = args.getString("viewMode", null);
        // MONTHLY is used only when the argument matches that mode's string form exactly; a
        // missing, empty or other value gives YEARLY.
        if (!TextUtils.isEmpty(vm) && vm.equals(ScheduleViewModeViewModel.ViewMode.MONTHLY.toString())) {
            viewMode = ScheduleViewModeViewModel.ViewMode.MONTHLY;
        } else {
            viewMode = ScheduleViewModeViewModel.ViewMode.YEARLY;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        setRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onRefresh() {
        refreshSchedule();
    }

    @Override
    public void onResume() {
        super.onResume();
        AspApplication.getInstance().getTracker().logScreenView("ScheduleFragment", getPageName());
        // The view model is started before the reload so the reload runs with this view and the ad
        // parameters. currentYear is read afterwards for the page-view extras.
        viewModel.start(this, adParams);
        refreshSchedule();
        Bundle extras = new Bundle();
        extras.putInt("event_years", viewModel.currentYear);
        AspApplication.getInstance().getTracker().trackPageView(getPageName(), "", extras);

    }

    private ScheduleViewModel viewModel;
    private ContentItem2 pendingModel;

    public boolean isPcPage() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwipeRefreshBinding binding = DataBindingUtil.bind(view);
        viewModel = new ViewModelProvider(this).get(ScheduleViewModel.class);

        // arguments are consumed once so a recreated view does not reapply them
        if (pendingModel != null) {
            viewModel.filter = pendingModel;
            // The view mode is passed on only together with a filter model. Without a filter model
            // it stays in the field and is not applied.
            viewModel.viewMode = viewMode;
            setArguments(new Bundle());
            pendingModel = null;
            viewMode = null;
        }
        binding.setItem(viewModel);

        EdgeToEdgeHelper.applyScrollableNavigationBarInsets(binding.recyclerView);
    }

}
