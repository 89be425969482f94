/*
 * Fetches the EPG feed through HurlHandler and parses it into ChannelEPG objects in one blocking
 * static call.
 */
package com.garlavo.services.manager;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;

import java.io.IOException;
import java.util.List;

/**
 * Loads the EPG feed named by the nl.service.epg setting's url: a JSON array of channels, each
 * {"channelId", "items": [{"progId", "start", "end"}]}, dates in the parser's default pattern.
 */
class ChannelEPGsParser {

    /**
     * @return the channels, or null when the feed can not be loaded or read
     */
    static List<ChannelEPG> parse(HurlHandler httpHandler, NLSSetting setting) {
        // Without a setting or its url there is nothing to fetch, so null comes back before any
        // network call.
        if (setting == null || setting.getUrl() == null) {
            return null;
        }
        try {
            return CommonParser.parseJsonList(httpHandler.performRequest(setting.getUrl(), null), ChannelEPG.class);
        } catch (IOException | ParserException e) {
            e.printStackTrace();
        }
        return null;
    }
}
