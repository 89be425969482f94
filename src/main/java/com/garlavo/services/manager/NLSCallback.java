/*
 * Delivers either the typed response or the failure of a call.
 */
package com.garlavo.services.manager;

import com.garlavo.services.NLSResponse;

/**
 * Receives the outcome of an asynchronous NLSClient call on the main thread.
 */
public interface NLSCallback<T extends NLSResponse> {

    void onResponse(T response);

    void onError(Exception e);
}
