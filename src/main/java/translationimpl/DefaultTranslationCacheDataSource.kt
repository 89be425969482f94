package translationimpl

import handlers.TranslationCacheDataSource

/** The game's translation cache that AppComponent hands FeedRepository; it keeps nothing yet. */
class DefaultTranslationCacheDataSource : TranslationCacheDataSource
