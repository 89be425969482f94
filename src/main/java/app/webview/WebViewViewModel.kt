/*
 * Handles the load event by running game initialization and then waiting for the first non-null
 * config. It fills in the config's URL template and publishes the result as screen state. Loading
 * is true while the work runs and false once it succeeds or fails.
 */
package app.webview

import androidx.lifecycle.viewModelScope
import mvi.BaseViewModel
import app.config2.Config
import app.data.ConfigRepository
import app.domain.InitializeGameUseCase
import auth.AuthTokenHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class WebViewViewModel(
    private val initializeGameUseCase: InitializeGameUseCase,
) : BaseViewModel<WebViewUiState, WebViewEvent, Nothing>() {

    /**
     * Starts loading so the spinner shows before the load event arrives.
     */
    override fun createInitialState() = WebViewUiState(isLoading = true)

    override fun onEvent(event: WebViewEvent) {
        when (event) {
            WebViewEvent.LoadEvent -> loadInitialState()
        }
    }

    /**
     * Each placeholder is replaced literally. For example, "x?t={{jwt}}&p={{PLATFORM}}" with token
     * "abc" and platform "android" becomes "x?t=abc&p=android". A missing token inserts an empty
     * string, and every call inserts a fresh timestamp.
     */
    private fun buildConfigUrl(config: Config): String {
        val placeSearchJwt =
            AuthTokenHolder.tokenState().value ?: ""

        val url = config.gameConfig.gameWebUrl
            .replace("{{jwt}}", placeSearchJwt)
            .replace("{{PLATFORM}}", config.androidPlatform)
            .replace("{{WEBVIEW}}", config.webview.toString())
            .replace("{{TIMESTAMP}}", System.currentTimeMillis().toString())

        return url
    }

    private fun loadInitialState() {
        viewModelScope.launch {
            // Sets loading again so a repeated load event shows the spinner.
            setState { copy(isLoading = true) }

            when (initializeGameUseCase.execute()) {
                // Failure only clears loading, so url keeps its previous value.
                InitializeGameUseCase.Result.Failed -> { setState { copy(
                    isLoading = false,
                ) }}
                InitializeGameUseCase.Result.Success -> {
                    // Suspends until the repository emits a non-null config. If none arrives,
                    // loading stays true until viewModelScope is cancelled.
                    val config =
                        ConfigRepository.config()
                            .filterNotNull()
                            .first()

                    setState {
                        copy(
                            isLoading = false,
                            url = buildConfigUrl(config)
                        )
                    }
                }
            }
        }
    }
}
