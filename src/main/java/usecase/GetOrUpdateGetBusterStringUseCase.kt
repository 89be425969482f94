/*
 * Reads the feed's buster from the same store BustEndpointUseCase writes, and replaces only a
 * missing one with the current time, so repeated calls return the same value and never null.
 */
package usecase

import deeplink.DeepLinkType
import handlers.ResultHandler

/** The stored buster of a feed, made and stored first when there is none. */
class GetOrUpdateGetBusterStringUseCase(private val busterStore: ResultHandler) {
    suspend operator fun invoke(type: DeepLinkType): String? {
        val stored = busterStore.handleResult(type) as String?
        if (stored != null) return stored
        val buster = System.currentTimeMillis().toString()
        busterStore.handleKeyedResult(type, buster)
        return buster
    }
}
