/*
 * The custom id is sent as the "visitor" parameter and left out while it is null.
 */
package tv.freewheel.ad.request.config;

/**
 * The viewer an ad request is made for.
 */
public class VisitorConfiguration {
    String customId;

    /** The visitor's custom id. */
    public void a(String customId) {
        this.customId = customId;
    }
}
