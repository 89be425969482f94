package app.webview

import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.config2.Config
import app.data.ConfigRepository
import app.domain.InitializeGameUseCase
import auth.AuthTokenHolder
import kotlinx.coroutines.launch
import ml.u
import ml.v

class WebViewViewModel(
    private val initializeGameUseCase: InitializeGameUseCase,
) : BaseViewModel<WebViewUiState, WebViewEvent>() {

    override fun createInitialState() = WebViewUiState(isLoading = true)

    override fun onEvent(event: WebViewEvent) {
        when (event) {
            WebViewEvent.LoadEvent -> loadInitialState()
        }
    }

    private fun buildConfigUrl(config: Config): String {
        // A missing token becomes an empty string, so the {{jwt}} placeholder is still replaced
        // rather than left in the url.
        val placeSearchJwt =
            AuthTokenHolder.tokenFlow.value ?: ""

        // Every occurrence of each placeholder is replaced. The timestamp is read per call, so
        // each built url differs.
        val url = config.gameConfig.urlTemplate
            .replace("{{jwt}}", placeSearchJwt)
            .replace("{{PLATFORM}}", config.androidPlatform)
            .replace("{{WEBVIEW}}", config.isWebview.toString())
            .replace("{{TIMESTAMP}}", System.currentTimeMillis().toString())

        return url
    }

    private fun loadInitialState() {
        viewModelScope.launch {
            // Sets isLoading again so the spinner shows while initialization runs.
            setState { it.copy(isLoading = true) }

            // Both outcomes clear isLoading. Only Success sets a url.
            when (initializeGameUseCase.execute()) {
                InitializeGameUseCase.Result.Failed -> { setState { it.copy(
                    isLoading = false,
                ) }}
                InitializeGameUseCase.Result.Success -> {
                    val config =
                        ConfigRepository.config()
                            .u()
                            .v()

                    setState {
                        it.copy(
                            isLoading = false,
                            url = buildConfigUrl(config)
                        )
                    }
                }
            }
        }
    }
}
