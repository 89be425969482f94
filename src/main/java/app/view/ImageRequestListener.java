/*
 * Adapts the four request listener callbacks to supplied functions. Start and cancel pass the
 * request on. Error passes only the LoadError, and success passes both the request and the result.
 */
package app.view;

import request.AthleteBaseBinding;
import request.CastHelper;
import request.LoadError;

import functions.ActionInvoker;
import kotlin.jvm.functions.Function1;

public final class ImageRequestListener implements CastHelper.Listener {

    public final Function1 onCancel;
    public final Function1 onError;
    public final Function1 onStart;
    public final ActionInvoker onSuccess;

    public ImageRequestListener(Function1 onStart, Function1 onCancel, Function1 onError,
                                ActionInvoker onSuccess) {
        this.onStart = onStart;
        this.onCancel = onCancel;
        this.onError = onError;
        this.onSuccess = onSuccess;
    }

    @Override // request.CastHelper.Listener
    public final void onStart(CastHelper request) {
        this.onStart.invoke(request);
    }

    @Override // request.CastHelper.Listener
    public final void onCancel(CastHelper request) {
        this.onCancel.invoke(request);
    }

    @Override // request.CastHelper.Listener
    public final void onError(CastHelper request, LoadError result) {
        // The request is dropped here, so the error function sees only the LoadError.
        this.onError.invoke(result);
    }

    @Override // request.CastHelper.Listener
    public final void onSuccess(CastHelper request, AthleteBaseBinding result) {
        // Success uses a two-argument ActionInvoker rather than a Function1 because it passes both
        // the request and the result.
        this.onSuccess.invoke(request, result);
    }
}
