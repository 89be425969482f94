package app.remote.errors

/**
 * Result base.
 *
 */
sealed class ResultBase
