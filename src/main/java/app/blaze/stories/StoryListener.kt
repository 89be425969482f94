package app.blaze.stories

/** The player a story page reports to; the page's callbacks reach it as StoriesFragment. */
internal interface StoryListener
