/*
 * Pairs a stored image file with an entity's type, id and description.
 */
package app.models

data class FollowEntityModel(
    val storageFile: StorageFileModel,
    val entityType: EntityType,
    val entityId: String,
    val description: String
)
