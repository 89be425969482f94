package app.remote.errors

/**
 * Model base.
 *
 */
sealed class ModelBase
