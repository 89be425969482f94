package app.remote.errors

/**
 * Model base: the result of a remote call, a success with its value or an error.
 *
 */
sealed class ModelBase<out T>
