/*
 * Coroutine exception handler whose only action is forwarding the throwable to the BlazeSDK
 * singleton's global throwable catcher, with null as the second argument.
 */
package app.view;

import com.ixsafen.blazesdk.shared.BlazeSDK;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ThrowableCatchingHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public ThrowableCatchingHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        BlazeSDK.INSTANCE.getGlobalThrowableCatcher$blazesdk_release().invoke(throwable, null);
    }
}
