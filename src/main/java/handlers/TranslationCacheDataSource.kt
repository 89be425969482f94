package handlers

/** The game's translation cache that FeedRepository is handed; it reads nothing from it yet. */
interface TranslationCacheDataSource
