/*
 * Passes a SelectionReporter bound to the owner into the j call on momentsState.
 */
package app.moments3

import ml.j

class InitialMomentsLoader(private val owner: MomentsViewModel)
{
    suspend fun load() {
        owner.momentsState.j(SelectionReporter(owner))
    }

}
