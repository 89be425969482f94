/*
 * Wraps the image URL of a stored file.
 */
package app.models

data class StorageFileModel(
    val imageUrl: String
)
