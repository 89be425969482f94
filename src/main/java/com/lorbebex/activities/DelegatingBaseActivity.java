/*
 * Activity base that hands configuration changes, options-menu selections and the post-create
 * state sync to a DrawerController, and turns off the exit animation on finish. The controller
 * field starts null and a subclass is expected to assign it. The configuration and menu forwards
 * use it without a null check, so it must be set before those events arrive. Only onPostCreate
 * tolerates null.
 */
package com.lorbebex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import analytics.DrawerController;

import com.lorbebex.base.BaseActivity;

/**
 * A base class for other base activities that forwards configuration, menu and post-create
 * events to an activity delegate.
 */
public abstract class DelegatingBaseActivity extends BaseActivity
{
    protected DrawerController drawerController = null;

    // ----------------------------------------------------------
    @Override
    public void finish()
    {
        super.finish();
        // Passing 0 for both the enter and exit animation replaces the default transition, so the
        // activity closes with no animation. It has to follow super.finish() to apply to this
        // finish.
        overridePendingTransition( 0, 0 ); // Disable transition animations
    }

    // ----------------------------------------------------------
    public DrawerController getActivityDelegate()
    {
        return drawerController;
    }

    // ----------------------------------------------------------
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        drawerController.onConfigurationChanged( newConfig );
    }

    // ----------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( drawerController.onOptionsItemSelected( item ) )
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
        if( drawerController != null )
        {
            drawerController.syncState();
        }
    }

}
