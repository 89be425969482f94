/*
 * Reordering these constants changes the order of the moments events' keys.
 */
package app.models

/** What a followed entity is; the order is the one the moments events' keys follow. */
enum class EntityType {
    TEAM,
    PLAYER,
    PROPERTY,
}
