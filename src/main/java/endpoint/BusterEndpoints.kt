/*
 * Matches request paths by substring or by regular expression. Every lookup returns GAMER_CARD or
 * null, so the gamer card is the only feed read or busted here.
 */
package endpoint

import deeplink.DeepLinkType

/**
 * Which game API paths take a buster, and which calls change them: a scorecard read whose address
 * asks for a buster (buster={{BUSTER}}) gets the gamer card's, and each answer posted to a round
 * changes the scorecard.
 */
object BusterEndpoints {
    private const val SCORECARD = "/molgame/scorecard/"
    /**
     * Must match the whole path: "/v2/molgame/42/attempt/7" matches, while
     * "/molgame/42/attempt/7/x" does not.
     */
    private val ROUND = Regex(".*/molgame/[^/]+/attempt/[^/]+")

    fun getBusterEndpoint(path: String): DeepLinkType? =
        if (path.contains(SCORECARD)) DeepLinkType.GAMER_CARD else null

    fun isBustingEndpoint(path: String): Boolean = ROUND.matches(path)

    fun getBustedEndpoint(path: String): DeepLinkType? =
        if (isBustingEndpoint(path)) DeepLinkType.GAMER_CARD else null
}
