package app.blaze.stories

import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.models.CtaModel

/** The call to action of a story page or a moment; other playables have none. */
internal val Playable.cta: CtaModel?
    get() = (content as? LayerContent.StoryPageContent)?.page?.cta ?: (content as? LayerContent.MomentContent)?.moment?.cta

/** Whether a story page lets the story's banner show; null for other playables. */
internal val Playable.isAdBannerEnabled: Boolean?
    get() = (content as? LayerContent.StoryPageContent)?.page?.shouldShowBannerAd

/** Taps may leave a page unless it is a story page marked not skippable. */
internal val Playable.canNavigate: Boolean
    get() = (content as? LayerContent.StoryPageContent)?.page?.isSkippable ?: true
