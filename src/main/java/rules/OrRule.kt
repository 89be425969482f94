/*
 * Or-combination of rules. describe gives "[or," then each item's description joined by commas,
 * then "]". For example, items x and y give [or,x,y], and an empty list gives [or,].
 */
package rules

data class OrRule(val items: List<Rule>) : Rule {
    override fun describe(): String = "[or," + items.joinToString(",") { it.describe() } + "]"

    override fun toString(): String = "Or(items=$items)"
}
