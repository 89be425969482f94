/*
 * Writes each answer into the local database's interaction status table, one insert per entry.
 * Nothing is written while no database instance is available.
 */
package app.interactions

import com.ixsafen.blazesdk.database.BlazeDatabase

/** The user's answers to interactions (polls, quizzes), kept on the device. */
object CarouselBaseBinding {
    /** Keeps the answers the backend reports, interaction id to answer. */
    fun storeInteractionResponses(responses: Map<String, String>) {
        val dao = BlazeDatabase.instance()?.interactionStatusDao ?: return
        responses.forEach { (interactionId, value) -> dao.insert(interactionId, value) }
    }
}
