package com.garlavo.android.tracking.core.param;

/**
 * Marks the parameter sets that NLTracking passes to its trackers.
 */
public interface NLTrackingParams {
}
