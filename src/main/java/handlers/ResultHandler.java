package handlers;

import coroutines.Continuation;
import deeplink.ResultPayload;

/**
 * interface for keyed and unkeyed {@link ResultPayload}
 */
public interface ResultHandler {
    /**
     * All three take the Continuation last and return a plain Object.
     */
    Object handleResult(ResultPayload result, Continuation $completion);
    Object handleKeyedResult(ResultPayload result, String resultKey, Continuation $completion);
    Object handleEmpty(Continuation $completion);
}
