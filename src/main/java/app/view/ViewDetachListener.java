/*
 * Runs a cancel action when a view leaves its window. On detach it first unregisters itself from
 * the stored view, so a later detach does not reach it, and then calls invokeOnce. Attaching does
 * nothing.
 */
package app.view;

import android.view.View;

import app.rx.OnceCancelAction;

public final class ViewDetachListener implements View.OnAttachStateChangeListener {

    public final View view;
    public final OnceCancelAction callback;

    public ViewDetachListener(View view, OnceCancelAction callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        this.view.removeOnAttachStateChangeListener(this);
        this.callback.invokeOnce();
    }
}
