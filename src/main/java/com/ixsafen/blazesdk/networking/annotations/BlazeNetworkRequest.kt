package com.ixsafen.blazesdk.networking.annotations

/**
 * Marks a backend call that carries the SDK's API key and the viewer's experiment variants;
 * the SDK's network client adds both to the request.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class BlazeNetworkRequest(
    val includeApiKey: Boolean = false,
    val includeExperiments: Boolean = false,
)
