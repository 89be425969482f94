/*
 * Hands each lookup to getRetvalOrDefault, keyed by the error code.
 */
package errors

import app.compose.getRetvalOrDefault

/** The text shown for a game API error code. */
object ErrorMessages {
    fun forCode(code: String): String = getRetvalOrDefault(code)
}
