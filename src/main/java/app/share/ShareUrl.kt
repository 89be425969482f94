/*
 * A null metadata map or a missing key both end as an empty string through orEmpty, and toShareUrl
 * is the same lookup as an extension.
 */
package app.share

import app.content.mapping.Playable

/**
 * The link the share sheet offers for [playable]: the one its content carries in its metadata
 * under "shareUrl". Blank when it has none; the players then share nothing.
 */
fun buildShareUrl(playable: Playable): String = playable.metadata?.get("shareUrl").orEmpty()

fun Playable.toShareUrl(): String = buildShareUrl(this)
