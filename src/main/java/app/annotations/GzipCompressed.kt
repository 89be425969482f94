package app.annotations

/** Marks an API method whose request body is sent gzip-compressed. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GzipCompressed
