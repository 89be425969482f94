package app.content.errors

/** A list that could not be loaded, with [reason] as the cause. */
class LoadFailure(val reason: Throwable?)
