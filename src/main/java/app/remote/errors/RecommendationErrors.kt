package app.remote.errors

/** Errors of the recommendations feeds ("for you", trending). */
object RecommendationErrors {
    /** A feed that the backend's configuration does not offer, or a fetch that gave nothing. */
    val unsupported: RemoteErrorBase = UnknownErrorRemote(message = "Recommendations type not supported")
}
