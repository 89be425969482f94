/*
 * Describes an experiment by id and type, with each variant name mapped to a Double.
 */
package experiment

data class Experiment(
    val id: String,
    val type: String,
    val variants: Map<String, Double>
)
