/*
 * Answer of a publish point call, giving the stream URL through getPath.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

public class NLSPublishPointResponse extends NLSResponse {
    /**
     * The stream URL.
     */
    private String path;

    public String getPath() {
        return path;
    }
}
