/*
 * One suspend call that returns a new token as text, or null.
 */
package app.sdk

/** The host app's session, asked for a new game token when the old one has expired. */
interface Session {
    suspend fun refreshToken(): String?
}
