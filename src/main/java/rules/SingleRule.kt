/*
 * Leaf rule whose description is its value unchanged, while toString wraps the value as
 * Single(value=...).
 */
package rules

data class SingleRule(val value: String) : Rule {
    override fun describe(): String = value

    override fun toString(): String = "Single(value=$value)"
}
