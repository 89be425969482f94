package handlers

import deeplink.DeepLinkType

/**
 * interface for keyed and unkeyed results of a [DeepLinkType]
 */
interface ResultHandler {
    /**
     * All three are suspend functions (a Continuation last and a plain Object result once compiled).
     */
    suspend fun handleResult(type: DeepLinkType): Any?
    suspend fun handleKeyedResult(type: DeepLinkType, resultKey: String): Any?
    suspend fun handleEmpty(): Any?
}
