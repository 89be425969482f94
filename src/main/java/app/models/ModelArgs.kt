package app.models

/** Marks the parcelable arguments a player view is built from (MomentsPlayerViewArgs). */
interface ModelArgs
