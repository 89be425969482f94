/*
 * Choices for how the media cache keys manifests: by url, or not cached at all.
 */
package app.hls

/** How manifests are keyed in the media cache: by their url, or never reused. */
enum class CacheKeyMode {
    Url,
    NoCache,
}
