package app.predictor.config

import app.config2.Config
import app.config2.GameConfig
import app.sdk.SdkConfig
import com.lorbebex.core.mol.data.model.confige.ConfigE

class ConfigMapper {

    /**
     * No field is left null: missing values fall back to an empty string, false or 0.
     */
    fun mapConfig(entity: ConfigE): Config {
        // The game entry is looked up by the SDK's language, one of its supported languages. If the map or the entry is
        // missing, the url is empty and the title is "Predictor".
        return Config(
            baseURL = entity.data?.value?.baseURL ?: "",
            webview = entity.data?.value?.webview ?: false,
            iosPlatformId = entity.data?.value?.ios?.platformId ?: 0,
            iosPlatform = entity.data?.value?.ios?.platform ?: "",
            androidPlatformId = entity.data?.value?.android?.platformId ?: 0,
            androidPlatform = entity.data?.value?.android?.platform ?: "",
            gameConfig = entity.data?.value?.webviewConfig?.get(SdkConfig.settingsMap["language"] ?: "")?.let {
                GameConfig(
                    gameWebUrl = it.gameWebUrl ?: "",
                    gameWebTitle = it.gameWebTitle ?: ""
                )
            } ?: GameConfig(
                gameWebUrl = "",
                gameWebTitle = "Predictor"
            )
        )
    }
}
