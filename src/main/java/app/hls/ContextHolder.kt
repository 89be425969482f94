/*
 * Wraps an application Context in an internal type that has no members.
 */
package app.hls

import android.content.Context

internal class ContextHolder(private val applicationContext: Context)
