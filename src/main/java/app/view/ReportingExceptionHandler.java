/*
 * Exception handler for coroutines that reports each uncaught throwable to the BlazeSDK
 * singleton's global catcher, passing null as the second argument and ignoring the context.
 */
package app.view;

import com.ixsafen.blazesdk.shared.BlazeSDK;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ReportingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public ReportingExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(throwable, null);
    }
}
