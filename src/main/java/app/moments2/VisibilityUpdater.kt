package app.moments2

/**
 * Sets the visibility of the player UI according to the [isRead] boolean while attached
 */
suspend fun InteractionBlockHost.visibilityUpdater(isRead: Boolean) {
  val binding = this.binding

  // Detached hosts skip the update, so visibility stays as it was.
  when {
    isAttached -> {
      setPlayerVisible(isRead)
    }
  }
}
