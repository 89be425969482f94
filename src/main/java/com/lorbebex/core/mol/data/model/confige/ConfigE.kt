/*
 * Models a configuration response nested as data, then value, which holds a base URL, a webview
 * flag, per-game web settings keyed by string, and iOS and Android platform entries. Every
 * property is nullable with a default, so a missing key yields that default.
 */
package com.lorbebex.core.mol.data.model.confige

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigE(
    @Json(name = "data")
    val data: ConfigData? = null
) {
    @JsonClass(generateAdapter = true)
    data class ConfigData(
        @Json(name = "value")
        val value: ConfigValue? = null
    )

    /**
     * An absent baseURL or webview gives "" or false, but an explicit JSON null stores null.
     */
    @JsonClass(generateAdapter = true)
    data class ConfigValue(
        @Json(name = "baseURL")
        val baseURL: String? = "",

        @Json(name = "webviewConfig")
        val webviewConfig: Map<String, GameConfig>? = null,

        @Json(name = "webview")
        val webview: Boolean? = false,

        @Json(name = "ios")
        val ios: PlatformConfig? = null,

        @Json(name = "android")
        val android: PlatformConfig? = null
    )

    @JsonClass(generateAdapter = true)
    data class GameConfig(
        @Json(name = "gameWebUrl")
        val gameWebUrl: String? = "",

        @Json(name = "gameWebTitle")
        val gameWebTitle: String? = ""
    )

    @JsonClass(generateAdapter = true)
    data class PlatformConfig(
        @Json(name = "platformId")
        val platformId: Int? = 0,

        @Json(name = "platform")
        val platform: String? = ""
    )
}
