package app.stories.viewer

import app.content.mapping.Playable

/** Records, once a page has become current, how far its story was watched (UpdateStoryIndex). */
internal suspend fun Playable.collectOnce(viewModel: StoryPlayerViewModel) = UpdateStoryIndex(this, viewModel)()
