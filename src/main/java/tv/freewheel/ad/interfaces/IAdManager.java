package tv.freewheel.ad.interfaces;

/**
 * Entry point of the ad SDK.
 */
public interface IAdManager {
    /** The SDK's version number. */
    int b();

    /** The network that new ad contexts ask. */
    void a(int networkId);

    /** A new ad context for one request. */
    IAdContext a();
}
