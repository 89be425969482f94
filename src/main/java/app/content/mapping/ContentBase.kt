package app.content.mapping

/**
 * Sealed, so every subclass must sit in this package and module.
 */
sealed class ContentBase
