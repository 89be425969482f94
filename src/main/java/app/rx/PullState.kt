package app.rx

/** A state of a pull gesture (see Progress). */
interface PullState
