/*
 * An exhaustive Kotlin when over these two constants needs a new branch whenever a constant is
 * added.
 */
package app.config.model

/** The parts of the remote app configuration that can be asked for. */
enum class ConfigurationType {
    SDK_CONFIGURATIONS,
    LOGGER_CONFIGURATIONS,
}
