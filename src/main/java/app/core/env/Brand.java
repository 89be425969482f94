/*
 * Single-value brand enum, WSL, whose lookup field holds its entries as Kotlin EnumEntries.
 */
package app.core.env;

public enum Brand
{
    WSL;

    private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(Brand.values());
}
