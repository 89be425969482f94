/*
 * Both fields are read by AdRequestConfiguration.getParameters, which skips the pair when either
 * part is null.
 */
package tv.freewheel.ad.request.config;

/**
 * One key-value targeting pair of an ad request.
 */
public class KeyValueConfiguration {
    final String key;
    final String value;

    public KeyValueConfiguration(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
