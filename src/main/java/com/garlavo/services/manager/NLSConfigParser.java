/*
 * Turns configuration text, either plain JSON or an encrypted Base64 payload, into an
 * NLSConfiguration. parse first passes the text through smartDecrypt, which leaves JSON-looking
 * text alone and otherwise Base64-decodes, AES-decrypts and unescapes it. It then walks every
 * array under the "base" object through parseGroup and parseOption into one insertion-ordered map
 * keyed by nlid, and reads "redirect.versions" through parseVersionRedirects. The parser keeps no
 * state between calls.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.services.util.AESUtils;
import com.garlavo.services.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NLSConfigParser {

    /**
     * Returns null when no entry in any base group yields a setting with a non-blank nlid, so
     * callers must handle a missing configuration. Text that is not JSON, including the empty
     * string decrypt returns on failure, makes the JSONObject constructor throw JSONException.
     * Redirects are optional and stay null when absent.
     */
    public NLSConfiguration parse(String content, String key) throws JSONException {
        String json = smartDecrypt(content, key);
        JSONObject root = new JSONObject(json);
        LinkedHashMap<String, NLSSetting> settings = null;
        JSONObject base = root.optJSONObject("base");
        if (base != null) {
            Iterator keys = base.keys();
            while (keys.hasNext()) {
                // Every group shares one map, so an nlid repeated in a later group replaces the
                // earlier setting while LinkedHashMap keeps the key's first position.
                settings = parseGroup(settings, base.optJSONArray(keys.next().toString()));
            }
        }
        if (settings == null || settings.isEmpty()) {
            return null;
        }
        List list = null;
        JSONObject redirect = root.optJSONObject("redirect");
        if (redirect != null) {
            list = parseVersionRedirects(redirect.optJSONArray("versions"));
        }
        NLSConfiguration configuration = new NLSConfiguration(settings);
        configuration.versionRedirects = list;
        return configuration;
    }

    /**
     * Creates the map lazily, so it stays null until the first valid entry; array elements that
     * are not objects, or whose nlid is blank, are skipped.
     */
    private LinkedHashMap<String, NLSSetting> parseGroup(LinkedHashMap<String, NLSSetting> settings, JSONArray group) {
        NLSSetting setting;
        if (group == null) {
            return settings;
        }
        int length = group.length();
        for (int i = 0; i < length; i++) {
            if (!(!(group.opt(i) instanceof JSONObject) || (setting = parseOption(group.optJSONObject(i))) == null)) {
                if (settings == null) {
                    settings = new LinkedHashMap<>();
                }
                settings.put(setting.getNlid(), setting);
            }
        }
        return settings;
    }

    private NLSSetting parseOption(JSONObject option) {
        if (option == null) {
            return null;
        }
        // optString returns "" for a missing key, so a missing or whitespace-only nlid rejects the
        // whole entry.
        String nlid = option.optString("nlid").trim();
        if (nlid.length() == 0) {
            return null;
        }
        NLSSetting setting = new NLSSetting(nlid);
        setting.enabled = parseEnabled(option);
        String url = option.optString("url");
        // After trimming, an empty url leaves setting.url null; the trimmed value is also what
        // parseParams receives.
        if (url != null) {
            url = url.trim();
            if (url.length() != 0) {
                setting.url = url;
            }
        }
        setting.params = parseParams(url, option.optJSONObject("params"));
        return setting;
    }

    private boolean parseEnabled(JSONObject option) {
        // "enabled" wins when present, then the shorter "enable", and a setting with neither key
        // is enabled.
        return option.optBoolean("enabled", option.optBoolean("enable", true));
    }

    /**
     * Puts the trimmed url under "url" before copying the params object, so a params entry named
     * "url" overrides it. Values go through optString, so numbers and booleans are stored as
     * strings.
     */
    private Map<String, String> parseParams(String url, JSONObject paramsObject) {
        HashMap params = new HashMap();
        if (!TextUtils.isEmpty(url)) {
            params.put("url", url);
        }
        if (paramsObject != null) {
            Iterator keys = paramsObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                params.put(key, paramsObject.optString(key));
            }
        }
        return params;
    }

    private List<VersionRedirect> parseVersionRedirects(JSONArray versions) {
        if (versions == null) {
            return null;
        }
        int length = versions.length();
        ArrayList redirects = null;
        for (int i = 0; i < length; i++) {
            JSONObject version = versions.optJSONObject(i);
            if (version != null) {
                String url = version.optString("url");
                if (url != null) {
                    String trimmedUrl = url.trim();
                    if (trimmedUrl.length() != 0) {
                        JSONArray numbers = version.optJSONArray("numbers");
                        if (numbers != null) {
                            int numberCount = numbers.length();
                            for (int j = 0; j < numberCount; j++) {
                                String number = numbers.optString(j);
                                if (number != null) {
                                    String trimmedNumber = number.trim();
                                    if (trimmedNumber.length() != 0) {
                                        // Each version number gets its own entry sharing the url:
                                        // {"url":"u","numbers":["1.0","2.0"]} yields two
                                        // redirects, both pointing at "u". Objects with a blank
                                        // url or no numbers array add nothing.
                                        VersionRedirect versionRedirect = new VersionRedirect(trimmedUrl, trimmedNumber);
                                        if (redirects == null) {
                                            redirects = new ArrayList();
                                        }
                                        redirects.add(versionRedirect);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Null rather than an empty list when nothing qualified, which parse stores as is.
        return redirects;
    }

    /**
     * An empty key, or any exception during decryption, falls back to the original untrimmed text,
     * so parse then tries to read it as JSON.
     */
    public static String smartDecrypt(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return content;
        }
        String trimmed = content.trim();
        // Plain JSON content ends with '}' and is not encrypted
        if (TextUtils.isEmpty(trimmed) || trimmed.endsWith("}")) {
            return content;
        }
        try {
            return decrypt(key, trimmed);
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
    }

    /**
     * Returns an empty string instead of throwing when Base64 decoding fails or AES yields no
     * bytes; decrypted bytes are read as UTF-8 and passed through formateText.
     */
    public static String decrypt(String key, String encoded) {
        byte[] decrypted = null;
        byte[] base64Decode;
        try {
            base64Decode = Base64.decode(encoded);
        } catch (Exception e) {
            e.printStackTrace();
            base64Decode = null;
        }
        if (base64Decode == null) {
            return "";
        }
        try {
            decrypted = AESUtils.decrypt(base64Decode, key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (decrypted != null) {
            try {
                return formateText(new String(decrypted, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Replaces a fixed set of HTML entities with literal characters in sequence. Because &amp; is
     * handled before &lt;, the text "&amp;lt;" first becomes "&lt;" and then "<".
     */
    private static String formateText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace("&lsquo;", "‘").replace("&rsquo;", "’").replace("&ldquo;", "“").replace("&rdquo;", "”").replace("&trade;", "?").replace("&amp;", "&").replace("&frasl;", "/").replace("&lt;", "<").replace("&gt;", ">").replace("&hellip;", "…").replace("&ndash;", "–").replace("&quot;", "\"").replace("&nbsp;", " ");
    }
}
