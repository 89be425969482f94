/*
 * Turns a player's packed per-CDN byte report into MultiCDNBytes values with one stateless static
 * method.
 */
package com.garlavo.media.control.util;

import android.text.TextUtils;

import com.garlavo.media.control.MultiCDNBytes;

import java.util.ArrayList;
import java.util.List;

public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * Reads a player's per-CDN byte counts, written "name:bytes" and joined by '|', e.g.
     * "cdnA:800|cdnB:200". Entries without a name or a whole byte count are skipped; null or empty
     * text gives an empty array.
     */
    public static MultiCDNBytes[] parseMultiCDNBytes(String text) {
        List<MultiCDNBytes> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String entry : text.split("\\|")) {
                int colon = entry.lastIndexOf(':');
                // lastIndexOf lets a name keep its own colons, so "a:b:5" gives name "a:b" and 5
                // bytes; -1 (no colon) or 0 (empty name) skips the entry.
                if (colon <= 0) {
                    continue;
                }
                // A count like "8.5" or a blank one throws, and only that entry is dropped.
                try {
                    list.add(new MultiCDNBytes(entry.substring(0, colon).trim(),
                            Long.parseLong(entry.substring(colon + 1).trim())));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return list.toArray(new MultiCDNBytes[0]);
    }
}
