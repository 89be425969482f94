/*
 * Sorts caption languages by displayed name ignoring case, so "english" and "English" compare
 * equal and both come before "French".
 */
package app.event

import app.models.LanguageOption

/** Orders caption languages alphabetically by the name the picker shows, ignoring case. */
internal class LanguageOptionComparator : Comparator<LanguageOption> {
    override fun compare(a: LanguageOption, b: LanguageOption): Int =
        String.CASE_INSENSITIVE_ORDER.compare(a.capitalizedName.value, b.capitalizedName.value)
}
