/*
 * And-combination of rules. describe gives "[and," then each item's description joined by commas,
 * then "]". For example, items x and y give [and,x,y], and an empty list gives [and,].
 */
package rules

data class AndRule(val items: List<Rule>) : Rule {
    override fun describe(): String = "[and," + items.joinToString(",") { it.describe() } + "]"

    override fun toString(): String = "And(items=$items)"
}
