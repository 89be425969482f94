/*
 * Builds the startup configuration. The app key string is decrypted into JSON that may hold an
 * appId, turned into a 16-character key, and a config URL. With a URL the remote feed is fetched
 * and followed through ConfigurationRedirect; if that yields nothing or throws, the bundled asset
 * config is parsed with the same key. A separate helper fetches an XML document and reads its
 * first result element as a boolean.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class NLSConfigHelper {

    private static final String APPKEYENCTYPET = "YOUR_APP_KEY_ENC";
    /**
     * Asset file parsed when no remote configuration is available.
     */
    private static final String CONFIG = "NLServiceConfig.nmc";

    public static NLSConfiguration parse(Context context, HurlHandler httpHandler, String keyStr) {
        NLSConfigParser parser = new NLSConfigParser();
        NLSConfiguration configuration = null;
        String appKey = null;
        String configUrl = null;

        JSONObject jsonObject = parseAppKey(keyStr);
        if (jsonObject != null) {
            // optString returns an empty string for a missing field, so a missing appId leaves
            // appKey null and the parser receives null.
            if (!TextUtils.isEmpty(jsonObject.optString("appId"))) {
                appKey = getDecryptKey(jsonObject.optString("appId"));
            }

            if (!TextUtils.isEmpty(jsonObject.optString("configUrl"))) {
                configUrl = jsonObject.optString("configUrl");
            }
        }

        // Remote exceptions are only printed so the asset fallback below still runs.
        if (!TextUtils.isEmpty(configUrl)) {
            try {
                configuration = parseRemote(context, parser, httpHandler, appKey, configUrl);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Read the config file from the assets directory when no online config could be loaded.
        if (configuration == null) {
            try {
                StringBuilder builder = new StringBuilder();
                InputStream inputStream = context.getAssets().open(CONFIG);
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String str;
                // readLine strips line terminators, so the parser receives the file contents with
                // newlines removed.
                while ((str = br.readLine()) != null) {
                    builder.append(str);
                }

                br.close();
                // A parsed asset result is returned directly; an exception falls through and
                // returns the null configuration.
                return parser.parse(builder.toString(), appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return configuration;
    }

    /**
     * Returns null for empty input, empty decrypted text or invalid JSON, which makes parse skip
     * both the appId and the config URL.
     */
    private static JSONObject parseAppKey(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String keyconfig = NLSConfigParser.decrypt(APPKEYENCTYPET, str);
        if (TextUtils.isEmpty(keyconfig)) {
            return null;
        }

        try {
            return new JSONObject(keyconfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static NLSConfiguration parseRemote(Context context, NLSConfigParser parser, HurlHandler httpHandler,
                                                String appkey, String configUrl) throws IOException, JSONException {
        ConfigurationRedirect redirect = new ConfigurationRedirect(configUrl);
        redirect.setApplicationVersionCode(NLSUtil.getAppVersionCode(context));
        NLSConfiguration configuration = null;
        // Each round fetches the current feed URL, parses it, and lets the redirect pick the next
        // feed; a null result, or one without base, stops the loop and is returned as is.
        while (!redirect.isCompleted()) {
            configuration = parser.parse(httpHandler.performRequest(redirect.getConfigurationFeed(), null), appkey);
            if (configuration != null && configuration.base != null) {
                redirect.setConfiguration(configuration);
                redirect.computeRedirect();
            } else {
                break;
            }
        }

        return configuration;
    }

    /**
     * Returns false for an empty body, XML or IO errors, or a document without a result element.
     */
    public static boolean signatureValidation(HurlHandler httpHandler, String url) {
        try {
            final String source = httpHandler.performRequest(url, null);
            if (TextUtils.isEmpty(source)) {
                return false;
            }

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = xmlPullParserFactory.newPullParser();
            parser.setInput(new ByteArrayInputStream(source.getBytes()), "UTF-8");
            parser.nextTag();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (TextUtils.equals("result", parser.getName())) {
                            // Boolean.parseBoolean gives true only for the text "true" in any
                            // letter case; any other text gives false.
                            return Boolean.parseBoolean(parser.nextText());
                        }
                        parser.next();
                        break;
                    case XmlPullParser.END_TAG:
                    case XmlPullParser.TEXT:
                        parser.next();
                        break;
                }

                eventType = parser.getEventType();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uppercases with Locale.US so the key does not depend on the device locale, appends a fixed
     * suffix and keeps the first 16 characters, so an appId of 16 or more characters is used only
     * up to its 16th character.
     */
    private static String getDecryptKey(String str) {
        return (str.toUpperCase(Locale.US) + "GarlaVoMobile").substring(0, 16);
    }
}
