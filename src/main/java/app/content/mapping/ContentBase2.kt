package app.content.mapping

/**
 * Sealed base class of a content hierarchy.
 */
sealed class ContentBase
