/*
 * Lets the stories SDK be started and given or cleared a user id.
 */
package app.userstories

/** The stories SDK as UserStoriesSdk starts it and tells it who the user is. */
interface SdkInitializer {
    fun initialize()

    fun setUserId(userId: String)

    fun clearUserId()
}
