/*
 * One-argument function that discards its throwable, fires the stored OnceCancelAction through
 * invokeOnce, and returns Unit.
 */
package app.view;

import app.rx.OnceCancelAction;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class DismissOnFailure implements Function1 {
    public final OnceCancelAction callback;

    public DismissOnFailure(OnceCancelAction onceCancelAction) {
        this.callback = onceCancelAction;
    }

    @Override
    public final Object invoke(Object throwable) {
        this.callback.invokeOnce();
        return Unit.INSTANCE;
    }
}
