/*
 * Three hooks reporting the start and the outcome of setup.
 */
package com.garlavo.services.manager;

/**
 * Told how NLSClient.setup goes: onStart on the calling thread, the others on the main thread.
 */
public interface NLSInitListener {

    void onStart();

    void onSuccess();

    void onFailed();
}
