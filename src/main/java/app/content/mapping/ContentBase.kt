package app.content.mapping

/**
 * Sealed base class of a content hierarchy.
 * Sealed, so every subclass must sit in this package and module.
 */
sealed class ContentBase
