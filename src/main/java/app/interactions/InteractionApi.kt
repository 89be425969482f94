/*
 * Retrofit interface with one authenticated PUT whose body is the user's response string.
 */
package app.interactions

import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface InteractionApi {
    @AuthNeeded
    @BlazeNetworkRequest(includeApiKey = true, includeExperiments = true)
    @PUT("Interactions/Response/{type}/{id}")
    suspend fun submitInteractionResponse(
        @Path("id") interactionId: String,
        @Path("type") interactionType: String,
        @Body interactionUserResponse: String,
    ): Response<Unit>
}
