/*
 * Supplies the game API addresses for category, config, attempt and game calls; each method
 * returns its address as a string.
 */
package app.feed

/**
 * Builds the game API addresses. FeedConfigProviderImpl resolves them against the base URL of the
 * cached config, or the default one.
 */
interface EndpointManager {
    fun getCategoryUrl(categoryId: String, isGuestUser: String): String

    fun getConfigUrl(): String

    fun getAttemptUrl(attemptId: String): String

    fun molGameUrl(mlMaskId: String, attemptId: String): String
}
