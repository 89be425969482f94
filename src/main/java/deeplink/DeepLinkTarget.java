/*
 * Lists four link destinations, each holding the path string that getPath returns, with all
 * constants also exposed as a Kotlin EnumEntries list through getLookup.
 */
package deeplink;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeepLinkTarget {
    TEAM("/team"),
    LEAGUE("/contest"),
    BURST_AFTER_MIX_CHANGE("/burst-after-mix-change"),
    BURST_AFTER_LOGIN("/burst-after-login");

    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());

    private final String path;

    DeepLinkTarget(String path) {
        this.path = path;
    }

    public static EnumEntries getLookup() {
        return lookup;
    }

    public final String getPath() {
        return path;
    }
}
