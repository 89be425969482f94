package com.garlavo.freewheel;

/**
 * Declaration order fixes ordinal() values, so reordering the constants changes any ordinal-based
 * comparison or stored value.
 */
public enum ADEvents {

    /**
     * A response to an ad has been successfully downloaded. The ad is ready to be prepared.
     */
    REQUEST_COMPLETED,
    /**
     * An ad or advertisement has been prepared either to start or resume playing.
     */
    PREPARED,
    /**
     * An ad or advertisement has started playing.
     */
    STARTS,
    /**
     * An ad or advertisement has completed playing.
     */
    COMPLETED,

    /**
     * An ad or advertisement has failed playing.
     */
    FAILS
}
