package rules

/** A label expression: a single label, or an "and" / "or" of expressions. */
sealed interface Rule {
    /** The expression in its bracketed prefix form. */
    fun describe(): String
}
