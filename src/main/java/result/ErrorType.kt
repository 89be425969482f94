/*
 * A one-value enum: UNKNOWN is the only failure kind it can name.
 */
package result

/** A failure that carries no server code or message. */
enum class ErrorType {
    UNKNOWN,
}
