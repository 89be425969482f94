/*
 * Remembers, per tab, which content ids have had a preview fired, so a caller can check before
 * firing again. Each tab number maps to its own map of content id to true. A null tab counts as
 * tab 0 for both checking and marking.
 */
package analytics;

import com.lorbebex.android.AspApplication;

import java.util.HashMap;
import java.util.Locale;

public class SponsorPreviewTracker {
    private HashMap firedByTab = new HashMap();
    private Integer currentTab = null;

    /**
     * Empties the tab's set but keeps its entry, and an unknown tab does nothing. The tab is a
     * primitive int here, so there is no null-to-0 mapping.
     */
    public void clearTab(int tab) {
        if (firedByTab.containsKey(tab)) {
            ((HashMap) firedByTab.get(tab)).clear();
        }
    }

    public Integer getCurrentTab() {
        return currentTab;
    }

    public boolean isPreviewFired(Integer tab, String contentId) {
        Integer tabToCheck = (tab == null) ? 0 : tab;
        if (!firedByTab.containsKey(tabToCheck)) {
            return false;
        }
        return ((HashMap) firedByTab.get(tabToCheck)).containsKey(contentId);
    }

    /**
     * Marking the same id twice just writes true again, so duplicates leave one entry.
     */
    public void markPreviewFired(Integer tab, String contentId) {
        Integer validatedTab = (tab == null) ? 0 : tab;
        if (!firedByTab.containsKey(validatedTab)) {
            firedByTab.put(validatedTab, new HashMap());
        }
        AspApplication.log(
                "WslSponsorImpressionTracker",
                String.format(
                        Locale.US,
                        "Marking Preview As Fired (ContentId: %s, Tab: %d)",
                        contentId,
                        validatedTab));
        ((HashMap) firedByTab.get(validatedTab)).put(contentId, true);
    }
}
