/*
 * Stores the current time in milliseconds, as text, under the feed type, replacing that feed's
 * previous buster.
 */
package usecase

import deeplink.DeepLinkType
import handlers.ResultHandler

/** Gives a feed a new buster, so the next read of it misses every cache. */
class BustEndpointUseCase(private val busterStore: ResultHandler) {
    suspend operator fun invoke(type: DeepLinkType) {
        busterStore.handleKeyedResult(type, System.currentTimeMillis().toString())
    }
}
