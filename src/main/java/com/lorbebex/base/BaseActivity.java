/*
 * getScheduler returns the platform's main-thread executor for this activity, so work posted
 * through it runs on the UI thread.
 */
package com.lorbebex.base;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/**
 * Base of the app's AppCompat activities: results that a screen observes are delivered on its main
 * thread.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    public Executor getScheduler() {
        return ContextCompat.getMainExecutor(this);
    }
}
