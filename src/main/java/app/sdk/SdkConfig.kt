/*
 * Keeps SDK settings as strings in one shared map held by the companion object. setConfig writes
 * every value, turning booleans and floats into text, and the typed getters parse them back. When
 * a key is missing they fall back to an empty string, false or 0f, so reads made before setConfig
 * return those defaults.
 */
package app.sdk

abstract class SdkConfig {
    companion object {
        fun setConfig(
            env: String,
            versionName: String,
            locale: String,
            competitionType: String,
            showTopBar: Boolean = false,
            showBackButton: Boolean = false,
            topPadding: Float = 0f,
            bottomPadding: Float = 0f,
        ) {
            settings["environment"] = env
            settings["app_version"] = versionName
            settings["competitionType"] = competitionType
            // Stored as "true" or "false" so the getters can read them back with toBoolean.
            settings["showTopBar"] = showTopBar.toString()
            settings["showBackButton"] = showBackButton.toString()
            settings["topPadding"] = topPadding.toString()
            settings["bottomPadding"] = bottomPadding.toString()
            putLocale(locale)
        }

        /**
         * Helper method for assigning locale value, which internally sets the language as well.
         * If a language passed in is not supported, the first element of [supportedLanguages]
         * is used as the default value.
         */
        private fun putLocale(locale: String) {
            // A locale under two characters is ignored, leaving language and locale as they were;
            // for "en-GB" the language becomes "en" and the locale "en-GB".
            if (locale.length >= 2) {
                val language = locale.substring(0, 2)
                settings["language"] = if (supportedLanguages.contains(language)) language else supportedLanguages[0]
                settings["locale"] = locale
            }
        }

        val settingsMap: Map<String, String>
            get() = settings

        val environment: String
            get() = settingsMap["environment"] ?: ""

        val competitionType: String
            get() = settingsMap["competitionType"] ?: ""

        val showTopBar: Boolean
            get() = settingsMap["showTopBar"]?.toBoolean() ?: false

        /**
         * A stored value that fails to parse also yields 0f.
         */
        val topPadding: Float
            get() = settingsMap["topPadding"]?.toFloatOrNull() ?: 0f

        val showBackButton: Boolean
            get() = settingsMap["showBackButton"]?.toBoolean() ?: false

        private val supportedLanguages: List<String> = listOf("en")

        private val settings = HashMap<String, String>()
    }
}
