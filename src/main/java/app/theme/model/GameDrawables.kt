package app.theme.model

/** The game's images, provided with the theme; the web game draws its own, so none is set yet. */
class GameDrawables
