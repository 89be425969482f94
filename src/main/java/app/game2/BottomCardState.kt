/*
 * What the answer card can show: the question, a wait, or the outcome of an answer.
 */
package app.game2

/** What the card under the question shows. */
enum class BottomCardState {
    QUESTION,
    LOADING,
    CORRECT,
    WRONG,
    TIMES_UP,
}
