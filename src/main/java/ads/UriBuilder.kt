/*
 * Sets one query parameter on a Uri.Builder. An absent key is appended. A present key is left
 * alone unless replaceAll is set, in which case the whole query is rebuilt.
 */
package ads

import android.net.Uri

internal fun Uri.Builder.setQueryParam(key: String, newValue: String, replaceAll: Boolean) {
    val builtUri = build()
    val param = builtUri.getQueryParameter(key)

    if (param != null) {
        if (replaceAll) {
            clearQuery()
            // The rebuild keeps each name only once, with its first value, so repeated names
            // collapse into one.
            builtUri.queryParameterNames.forEach { name ->
                appendQueryParameter(name, if (name == key) newValue else builtUri.getQueryParameter(name))
            }
        }
    } else {
        appendQueryParameter(key, newValue)
    }
}
