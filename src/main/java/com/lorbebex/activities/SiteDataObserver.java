/*
 * Receives the deep-link resolution for the first screen after site data loads and starts it on
 * the activity. Home or the registration wall start directly; any other target starts Home
 * carrying that target's class name under dlc. On error, or with no resolved fragment, the screen
 * comes from the launch intent instead.
 */
package com.lorbebex.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.common.base.Optional;

import app.fragments.HomeFragment;
import app.fragments.RegwallFragment;
import app.fragments.SingleActivityFragment;

import app.ui2.DeepLinkRouter;

import rx.Observer2;

class SiteDataObserver extends Observer2<Optional<SingleActivityFragment>> {

    final SingleActivity singleActivity;

    SiteDataObserver(SingleActivity activity) {
        super();
        this.singleActivity = activity;
    }


    @Override
    public void onResult(@NonNull Optional<SingleActivityFragment> value) {
        handleSiteData(value);
    }

    public void handleSiteData(Optional<SingleActivityFragment> maybeFragment) {
        SingleActivityFragment fragment;
        if (maybeFragment.isPresent()) {
            fragment = maybeFragment.get();
        } else {
            fragment = DeepLinkRouter.fragmentFor(singleActivity, singleActivity.getIntent());
        }

        if (fragment instanceof HomeFragment || fragment instanceof RegwallFragment) {
            singleActivity.startFragment(fragment);
        } else {
            // The target's own argument bundle, or a new one, gains dlc with the target's class
            // name and becomes Home's arguments.
            HomeFragment home = new HomeFragment();
            Bundle args = fragment.getArguments();
            args = args != null ? args : new Bundle();
            args.putString("dlc", fragment.getClass().getName());
            home.setArguments(args);
            singleActivity.startFragment(home);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * A failed resolution still opens a screen, built from the launch intent without the Home
     * wrapping.
     */
    @Override
    public void onError(@NonNull Throwable e) {
        SingleActivityFragment fragment = DeepLinkRouter.fragmentFor(singleActivity, singleActivity.getIntent());
        singleActivity.startFragment(fragment);
    }

}
