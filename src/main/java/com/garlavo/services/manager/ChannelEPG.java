/*
 * One channel's programme list from the EPG feed, able to pick the programme on air now.
 */
package com.garlavo.services.manager;

import java.util.Date;
import java.util.List;

/**
 * One channel of the EPG feed with its programme items.
 */
class ChannelEPG {
    private String channelId;
    private List<ChannelEPGItem> items;

    public String getChannelId() {
        return channelId;
    }

    /**
     * The first item that is on air now, or null.
     */
    public ChannelEPGItem getLiveItem() {
        if (items == null) {
            return null;
        }
        // Reads the clock once so every item is judged at one instant; if items overlap, the first
        // in list order wins.
        Date now = new Date();
        for (ChannelEPGItem item : items) {
            if (item.isLive(now)) {
                return item;
            }
        }
        return null;
    }
}
