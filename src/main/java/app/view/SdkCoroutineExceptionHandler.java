package app.view;

import com.ixsafen.blazesdk.shared.BlazeSDK;

import coroutines.AbstractContextElement;
import coroutines.CoroutineContext;

import async.CoroutineExceptionHandler;

public final class SdkCoroutineExceptionHandler extends AbstractContextElement implements CoroutineExceptionHandler {

    public final BlazeSDK sdk;

    public SdkCoroutineExceptionHandler(CoroutineExceptionHandler.Key key, BlazeSDK sdk) {
        super(key);
        this.sdk = sdk;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        // Uncaught coroutine failures go to the global catcher of the SDK passed in at
        // construction. The context is ignored, and the second argument is always null.
        this.sdk.getGlobalThrowableCatcher$blazesdk_release().invoke(throwable, null);
    }
}
