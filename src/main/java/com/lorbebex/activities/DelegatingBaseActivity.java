package com.lorbebex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import analytics.DrawerController;

import base.BaseActivity;

/**
 * A base class for other base activities that forwards configuration, menu and post-create
 * events to an activity delegate.
 */
public abstract class DelegatingBaseActivity extends BaseActivity
{
    protected DrawerController activityDelegate = null;

    // ----------------------------------------------------------
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition( 0, 0 ); // Disable transition animations
    }

    // ----------------------------------------------------------
    public DrawerController getActivityDelegate()
    {
        return activityDelegate;
    }

    // ----------------------------------------------------------
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        activityDelegate.onConfigurationChanged( newConfig );
    }

    // ----------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( activityDelegate.onOptionsItemSelected( item ) )
        {
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    // ----------------------------------------------------------
    @Override
    protected void onPostCreate( Bundle savedInstanceState )
    {
        super.onPostCreate( savedInstanceState );
        if( activityDelegate != null )
        {
            activityDelegate.syncState();
        }
    }

}
