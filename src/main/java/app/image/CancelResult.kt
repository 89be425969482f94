package app.image

/** An image request that stopped before it finished (its view went away, or it was replaced). */
data class CancelResult(val url: String?)
