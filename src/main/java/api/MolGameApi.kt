/*
 * Declares Retrofit suspend calls for a game backend: two GET requests and one POST. Each sends to
 * a full URL the caller passes through @Url, and each response may be null.
 */
package api

import com.lorbebex.core.mol.data.model.MOLGameRequestModelE
import com.lorbebex.core.mol.data.model.confige.ConfigE
import com.lorbebex.core.mol.data.model.molgame.MOLScoreCardModelE
import com.lorbebex.core.mol.data.model.molgame.MolGameModelE
import com.lorbebex.core.mol.data.remote.model.response.BaseResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface MolGameApi {

    @GET
    suspend fun getScoreCard(@Url url: String): BaseResponse<MOLScoreCardModelE>?

    @GET
    suspend fun getConfig(@Url url: String): ConfigE?

    @POST
    suspend fun postGameRequest(
        @Url url: String,
        @Body getMolQuestionRequest: MOLGameRequestModelE
    ): BaseResponse<MolGameModelE>?


}
