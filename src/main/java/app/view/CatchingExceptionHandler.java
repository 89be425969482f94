/*
 * Coroutine exception handler that passes every uncaught throwable to the BlazeSDK singleton's
 * global throwable catcher, with null as the second argument, and ignores the coroutine context.
 */
package app.view;

import com.ixsafen.blazesdk.shared.BlazeSDK;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CatchingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public CatchingExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(throwable, null);
    }
}
