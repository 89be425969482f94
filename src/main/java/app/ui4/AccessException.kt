/*
 * Wraps an IllegalAccessException as the cause of a plain Exception.
 */
package app.ui4

class AccessException(cause: IllegalAccessException) : Exception(cause)
