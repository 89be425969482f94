package com.ixsafen.blazesdk.user_management.annotations

/** Marks an API method whose request carries the SDK user's access token. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthNeeded
