/*
 * Keeps the started but not yet stopped pages in start order and times each one. A Page holds its
 * name, category and background flag, plus a start time that resets whenever the page returns to
 * the foreground. PageManager adds pages when they start and removes them by name when they stop.
 */
package com.garlavo.android.tracking.qos;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages the QoS tracker saw start and not yet stop, in the order they started.
 */
class PageManager {

    static class Page {

        final String name;

        final String category;

        private boolean mBackground;

        /**
         * Uses the uptime clock, so time spent in deep sleep is not counted.
         */
        private long mStartTime = SystemClock.uptimeMillis();

        Page(String name, String category) {
            this.name = name;
            this.category = category;
        }

        boolean isBackground() {
            return mBackground;
        }

        /**
         * Coming back to the foreground starts the page's view time again.
         */
        void setBackground(boolean background) {
            mBackground = background;
            if (!background) {
                mStartTime = SystemClock.uptimeMillis();
            }
        }

        /**
         * Whole seconds since the page started or last came back to the foreground.
         */
        long getPageDuration() {
            // Integer division truncates, so 2999 ms gives 2. Going to the background leaves the
            // start time unchanged, so the count keeps running until the page comes back.
            return (SystemClock.uptimeMillis() - mStartTime) / 1000;
        }
    }

    private final List<Page> mPages = new ArrayList<>();

    void addPage(Page page) {
        mPages.add(page);
    }

    /**
     * Removes the latest page of that name; null when none is open.
     */
    Page removePage(String name) {
        // Searching from the end picks the newest of several pages with the same name: with A, B,
        // A open, removing A takes index 2.
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (mPages.get(i).name.equals(name)) {
                return mPages.remove(i);
            }
        }
        return null;
    }

    Page get(int index) {
        return mPages.get(index);
    }

    int size() {
        return mPages.size();
    }
}
