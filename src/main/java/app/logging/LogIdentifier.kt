/*
 * Implementations supply the matching id and the default message text.
 */
package app.logging

/** Names one kind of remote log: the id the remote log rules match, and the text it starts with. */
interface LogIdentifier {
    val value: String
    val defaultMessage: String
}
