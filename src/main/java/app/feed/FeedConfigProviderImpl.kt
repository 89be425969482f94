/*
 * Builds feed and game endpoint URLs by appending fixed paths to a base URL. The base comes from
 * the cached config when that config has one, and otherwise from GameApiProvider. The base is
 * resolved again on every call, so a newly cached config applies to the next URL built.
 */
package app.feed

import app.config2.Config
import app.game.GameApiProvider
import app.store.ConfigStore

class FeedConfigProviderImpl(
) : EndpointManager {
    override fun getCategoryUrl(categoryId: String, isGuestUser: String): String = ""

    /**
     * Paths are appended with no separator, so the base URL must end with a slash for the joined
     * URLs to be well formed.
     */
    private fun resolveBaseUrl(): String {
        val fromSdk = getCachedConfig()?.baseURL
        return fromSdk ?: getDefaultBaseUrl()
    }

    private fun getCachedConfig(): Config? = ConfigStore.current()

    override fun getConfigUrl(): String = "${resolveBaseUrl()}feeds/app/config.json?"


    override fun getAttemptUrl(attemptId: String): String = "${resolveBaseUrl()}molgame/scorecard/$attemptId"

    override fun molGameUrl(mlMaskId: String, attemptId: String): String =
        "${resolveBaseUrl()}molgame/$mlMaskId/attempt/$attemptId"

    companion object {
        /**
         * Base URL used when no cached config provides one.
         */
        fun getDefaultBaseUrl(): String {
            return GameApiProvider.getBaseUrl()
        }
    }
}
