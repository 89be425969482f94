package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.lorbebex.android.AspApplication;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Secure storage for authentication tokens using Android's EncryptedSharedPreferences.
 * This class provides encrypted storage for sensitive login tokens from Facebook and Google.
 */
public class SecureTokenStore {

    /**
     * Construction throws RuntimeException if the key or file cannot be set up. The save and clear
     * methods log failures and swallow them.
     */
    private final SharedPreferences prefs;

    /**
     * Constructs a new SecureTokenStore using the given application context.
     *
     * @param context The application context.
     */
    public SecureTokenStore(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);

            // The key alias and file name must stay fixed, or tokens stored earlier can no longer
            // be read.
            MasterKey masterKey = new MasterKey.Builder(context,"auth_master_key")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            prefs = EncryptedSharedPreferences.create(
                    context,
                    "auth_secure_prefs",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            AspApplication.logError("SecureTokenManager", "Failed to initialize SecureTokenManager: " + e.getMessage());
            throw new RuntimeException("Failed to initialize SecureTokenManager", e);
        }
    }

    /**
     * Returns the current time in seconds since epoch.
     *
     * @return Current time in seconds.
     */
    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Deletes the stored authentication tokens for a given provider.
     *
     * @param tokenProvider The name of the token provider ("facebook" or "google").
     */
    public void clearTokens(String tokenProvider) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // Matching is case-insensitive. An unknown provider removes nothing but still logs
            // success, and a null provider is caught and logged.
            switch (tokenProvider.toLowerCase()) {
                case "facebook":
                    editor.remove("facebook_access_token");
                    editor.remove("facebook_token_expiry");
                    break;
                case "google":
                    editor.remove("google_access_token");
                    editor.remove("google_token_expiry");
                    break;
            }
            // apply() writes in the background, so disk errors do not reach the catch block.
            editor.apply();
            AspApplication.logInfo("SecureTokenManager", tokenProvider + " tokens cleared successfully");
        } catch (Exception e) {
            AspApplication.logError("SecureTokenManager", "Failed to clear " + tokenProvider + " tokens: " + e.getMessage());
        }
    }

    /**
     * Saves a Facebook token and its expiry time to secure preferences.
     *
     * @param token  The access token from Facebook.
     * @param expiry The expiry time in milliseconds.
     */
    public void saveFacebookToken(String token, long expiry) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("facebook_access_token", token);
            // Both providers store expiry in epoch seconds, e.g. 1700000000000 ms is stored as
            // 1700000000.
            editor.putLong("facebook_token_expiry", expiry / 1000);
            editor.apply();

            AspApplication.logInfo("SecureTokenManager", "Facebook token saved successfully");
        } catch (Exception e) {
            AspApplication.logError("SecureTokenManager", "Failed to save Facebook token: " + e.getMessage());
        }
    }

    /**
     * Saves a Google token and its expiry time to secure preferences.
     *
     * @param token     The access token from Google.
     * @param expiresIn The duration in seconds until the token expires.
     */
    public void saveGoogleToken(String token, long expiresIn) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("google_access_token", token);
            // Turns a relative lifetime into an absolute time: now 1000 s plus 3600 gives 4600.
            editor.putLong("google_token_expiry", currentTimeSeconds() + expiresIn);
            editor.apply();

            AspApplication.logInfo("SecureTokenManager", "Google token saved successfully");
        } catch (Exception e) {
            AspApplication.logError("SecureTokenManager", "Failed to save Google token: " + e.getMessage());
        }
    }
}
