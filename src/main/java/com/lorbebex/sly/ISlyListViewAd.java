/*
 * Contract for an ad that occupies a list row: getView builds or reuses the row, reload requests a
 * new ad, and the last three calls follow the host's lifecycle.
 */
package com.lorbebex.sly;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public interface ISlyListViewAd {
    public enum Vendor { DFP, FACEBOOK }

    void reload();

    View getView(View convertView, ViewGroup parent, boolean showTopDivider, boolean showBottomDivider, Bundle extras);

    void onResume();
    void onPause();
    void onDestroy();
}
