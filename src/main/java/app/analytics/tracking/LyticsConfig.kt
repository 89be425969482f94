/*
 * Holds the analytics settings as values fixed at construction. AnalyticsManager reads from it the
 * key, streams, identity key, queue size, interval, timeout, log level and collect URL.
 */
package app.analytics.tracking

import logging.LogLevel

/**
 * Settings of the customer-data SDK. Events go to [collectUrl] followed by the stream name; a
 * queue of [maxQueueSize] pending events, or every [uploadInterval] ms, sends them; an event that
 * fails more than [maxRetryCount] times is dropped.
 */
class LyticsConfig(
    val apiKey: String,
    val defaultStream: String,
    val primaryIdentityKey: String,
    val anonymousIdentityKey: String,
    val defaultTable: String,
    val requireConsent: Boolean,
    val screenTrackingEnabled: Boolean,
    val fragmentTrackingEnabled: Boolean,
    val appOpenTrackingEnabled: Boolean,
    val maxQueueSize: Int,
    private val maxUploadRetryAttempts: Int,
    val maxLoadRetryAttempts: Int,
    val uploadInterval: Long,
    val sessionTimeout: Long,
    val logLevel: LogLevel,
    val sandboxMode: Boolean,
    val collectUrl: String,
    val entityUrl: String,
    val networkRequestTimeout: Int
) {
    /**
     * The upload retry limit is private and read only through this method.
     */
    fun maxRetryCount(): Int = maxUploadRetryAttempts
}
