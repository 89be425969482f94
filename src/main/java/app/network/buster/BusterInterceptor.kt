/*
 * Rewrites outgoing GET requests whose "buster" query parameter holds the placeholder, filling it
 * with a value looked up through a use case, then reads every response body once to inspect its
 * meta block. intercept calls applyBuster and then handleResponse, and the second step sends the
 * request the first one built. A successful POST to a busting endpoint with retVal 1 invokes the
 * bust use case for the mapped endpoint. A retVal of -555 triggers SdkInit.refreshToken. Both
 * suspend calls block the calling thread through runBlocking.
 */
package app.network.buster

import android.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.lorbebex.core.mol.data.remote.model.response.BaseResponseTypeMeta
import endpoint.BusterEndpoints
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import app.sdk.SdkInit
import usecase.BustEndpointUseCase
import usecase.GetOrUpdateGetBusterStringUseCase

internal class BusterInterceptor(
    private val bustEndpointUseCase: BustEndpointUseCase,
    private val getOrUpdateGetBusterStringUseCase: GetOrUpdateGetBusterStringUseCase,
    private val moshi: Moshi,
) : Interceptor {
    /**
     * Parses only the meta part of any response body; it is built once from the injected Moshi and
     * reused for every response.
     */
    private val metaAdapter: JsonAdapter<BaseResponseTypeMeta> =
        moshi.adapter(BaseResponseTypeMeta::class.java)
    companion object

    /**
     * Returns null when the path is null or has no buster mapping; otherwise returns the use
     * case's string for the mapped type.
     */
    private suspend fun resolveBuster(path: String?): String? =
        path
            ?.let { BusterEndpoints.getBusterEndpoint(it) }
            ?.let { type -> getOrUpdateGetBusterStringUseCase.invoke(type) }

    /**
     * Example: GET /x?buster={{BUSTER}} on a mapped path gets the resolved value; a POST, or any
     * other buster value, is sent as an unchanged copy.
     */
    private fun applyBuster(chain: Interceptor.Chain): Request =
        chain.request().run {
            val srcUrl: HttpUrl = url
            val path = srcUrl.encodedPath
            val paramNames: Set<String> = srcUrl.queryParameterNames
            val buster: String? = srcUrl.queryParameter("buster")
            if (!(
                    method == "GET" &&
                            needsBuster(path, paramNames, buster)
                    )
            )
                return newBuilder().build()
            val newValue = runBlocking { resolveBuster(path) }
            val modifiedUrl =
                srcUrl.newBuilder().setQueryParameter("buster", newValue).build()
            newBuilder().url(modifiedUrl).build()
        }

    private fun handleResponse(chain: Interceptor.Chain, request: Request) : Response {
        val requestUrl = request.url
        val path = requestUrl.encodedPath
        val response = chain.proceed(request)
        // The body can be read only once, so this single string serves both for parsing and for
        // rebuilding the response.
        val bodyString = response.body?.string().toString()
        // Unsuccessful responses skip parsing but still pass through the rebuild below.
        if(response.isSuccessful) {
            try {
                val baseResponseTypeMeta = metaAdapter.fromJson(bodyString)
                // The -555 check runs only when this busting condition fails.
                if (
                    request.method == "POST" &&
                    BusterEndpoints.isBustingEndpoint(path) &&
                    baseResponseTypeMeta?.meta?.retVal == 1
                ) {
                    // A null mapping means nothing is busted.
                    val type = BusterEndpoints.getBustedEndpoint(path)
                    type?.let {
                        runBlocking {
                            bustEndpointUseCase.invoke(it)
                        }
                    }
                } else if (baseResponseTypeMeta?.meta?.retVal == -555) {
                    // -555 signals an expired session
                    runBlocking {
                        Log.d("AuthRefresh", "RetVal -555 received in $path, requesting Refresh token")
                        SdkInit.refreshToken()
                    }
                }
            }catch(ex: Exception){
                Log.e("BusterResponseIntercept", "intercept: ",ex )
            }catch(t: Throwable){
                Log.e("BusterResponseIntercept", "intercept: ",t)
            }
        }
        // The body was consumed above, so it is rebuilt from the read string.
        return response.newBuilder().body(
            bodyString.toResponseBody(response.body?.contentType())
        ).build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = applyBuster(chain)
        return handleResponse(chain,request)
    }

    // A buster is only resolved for known endpoints whose "buster" parameter holds the placeholder.
    private fun needsBuster(path: String?, paramNames: Set<String>, buster: String?) =
        paramNames.contains("buster") &&
                path?.let { BusterEndpoints.getBusterEndpoint(it) } != null &&
                buster == "{{BUSTER}}"

}
