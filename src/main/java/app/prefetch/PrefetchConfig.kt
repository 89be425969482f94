package app.prefetch

import app.content.mapping.Playable
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle

/** How a player picks the media of an item to load ahead. */
interface PrefetchConfig

/** Loads ahead the media an item plays. */
object DefaultPrefetchConfig : PrefetchConfig

/** The moments player's style sets no prefetch rule of its own. */
fun BlazeMomentsPlayerStyle.toPrefetchConfig(): PrefetchConfig = DefaultPrefetchConfig

/** The media of an item that the config loads ahead. */
fun PrefetchConfig.mediaResolver(): (Playable) -> Playable.LayerSource? = { it.source }
