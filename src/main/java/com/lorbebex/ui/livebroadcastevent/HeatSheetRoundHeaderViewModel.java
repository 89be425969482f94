package com.lorbebex.ui.livebroadcastevent;

import android.databinding.ObservableField;

import com.lorbebex.base.BaseViewModel;

/**
 * Header item in a round's heat list, marking the heat now playing or up next.
 */
public class HeatSheetRoundHeaderViewModel extends BaseViewModel {

    public enum RoundHeaderType {NOWPLAYING, UPNEXT}

    public ObservableField<RoundHeaderType> headerType = new ObservableField<>();

    /**
     * The type is set once here; insertHeaders makes new headers rather than changing this one.
     */
    public HeatSheetRoundHeaderViewModel(RoundHeaderType type) {
        headerType.set(type);
    }

}
