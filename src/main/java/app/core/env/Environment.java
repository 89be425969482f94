/*
 * Two-value enum, STAGING and PRODUCTION, whose lookup field holds its entries as Kotlin
 * EnumEntries.
 */
package app.core.env;

/**
 * Application environment class
 */
public enum Environment
{
    STAGING,
    PRODUCTION;

    private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(Environment.values());
}
