/*
 * Gives retryWhen a stream that delays each retry and ends the stream once the limit is passed.
 */
package app.auth;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * For retryWhen: resubscribes after each error, waiting retryDelayMillis, up to maxRetries times a
 * subscription; the error after that ends the stream.
 */
class RetryWithDelay implements Function<Observable<Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int retryDelayMillis;

    RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> apply(Observable<Throwable> errors) {
        // apply runs once a subscription, so each subscription counts its own retries
        final int[] retryCount = {0};
        // The count rises before the check. With maxRetries 2, errors one and two each wait the
        // delay and resubscribe, and the third is passed on; with 0, the first error ends the
        // stream.
        return errors.flatMap(error -> ++retryCount[0] <= maxRetries
                ? Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
                : Observable.error(error));
    }
}
