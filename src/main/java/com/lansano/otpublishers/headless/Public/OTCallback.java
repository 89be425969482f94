/*
 * startSDK calls exactly one of these methods, synchronously: onFailure with code 101 or 102, or
 * onSuccess with 200.
 */
package com.lansano.otpublishers.headless.Public;

import com.lansano.otpublishers.headless.Public.Response.OTResponse;

/** Told once how startSDK ended. */
public interface OTCallback {

    void onSuccess(OTResponse otResponse);

    void onFailure(OTResponse otResponse);
}
