/*
 * Holds the chosen Brand, with the data map and Environment kept private.
 */
package app.core.env

data class SIGamingConfiguration(
    val competitionType: Brand,
    private val data: Map<*, *>,
    private val environment: Environment,
)
