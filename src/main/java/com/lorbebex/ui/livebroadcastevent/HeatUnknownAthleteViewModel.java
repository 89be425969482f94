package com.lorbebex.ui.livebroadcastevent;

import com.lorbebex.base.BaseViewModel;

/**
 * Item view model for heat slots whose athlete isn't known yet
 */
public class HeatUnknownAthleteViewModel extends BaseViewModel {
}
