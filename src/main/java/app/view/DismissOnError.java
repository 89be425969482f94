/*
 * Function that ignores the throwable it is given, calls invokeOnce on the stored
 * OnceCancelAction, and returns Unit.
 */
package app.view;

import app.rx.OnceCancelAction;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class DismissOnError implements Function1 {
    public final OnceCancelAction callback;

    public DismissOnError(OnceCancelAction onceCancelAction) {
        this.callback = onceCancelAction;
    }

    @Override
    public final Object invoke(Object throwable) {
        this.callback.invokeOnce();
        return Unit.INSTANCE;
    }
}
