/*
 * Writes the duration onto the matching model in each navigation registry entry, then notifies
 * that entry's key.
 */
package app.moments3

import app.content.mapping.Playable
import app.navigation.NavigationListener
import yh.r

class PlaybackPrefetcher(private val owner: MomentsViewModel,
                         private val entry: Playable,
                         private val duration: r)
{
    fun prefetch() {
        val id = entry.momentId

        NavigationListener.registry.forEach { (key, models) ->
            models.firstOrNull { it.id == id }?.l = (duration.e() as Number).toLong().toFloat()
            // Runs for every key, even when no model matched.
            NavigationListener.notifier.notifyChanged(key)
        }
    }

}
