/*
 * Sends uncaught coroutine throwables to the global catcher of the BlazeSDK instance supplied at
 * construction, not the singleton, with a null second argument.
 */
package app.view;

import com.ixsafen.blazesdk.shared.BlazeSDK;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class SdkCoroutineExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final BlazeSDK sdk;

    /**
     * Coroutines find an exception handler in a context by CoroutineExceptionHandler.Key, which is
     * the key type this constructor takes.
     */
    public SdkCoroutineExceptionHandler(CoroutineExceptionHandler.Key key, BlazeSDK sdk) {
        super(key);
        this.sdk = sdk;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        this.sdk.getGlobalThrowableCatcher$blazesdk_release().invoke(throwable, null);
    }
}
