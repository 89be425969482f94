package app.lifecycle

/**
 * Awaits the secondary job.
 */
class DelayTask {
    /**
     * Suspends until SessionInitializer.secondaryJob completes and has no timeout of its own.
     */
    suspend fun run() {
        SessionInitializer.secondaryJob.await()
    }
}
