/*
 * Covers NLSConfigParser: decrypting a configuration sent as Base64 AES under a 16-character key,
 * passing plain JSON through, and turning the base option groups and redirect versions into an
 * NLSConfiguration. encrypt is the inverse operation, and NLSClientTest uses it to build its
 * served documents. CONFIG is padded with spaces and includes a blank nlid so that trimming and
 * skipping can be checked.
 */
package com.garlavo.services.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.junit.Test;

public class NLSConfigParserTest {
    /**
     * Sixteen characters give a 16-byte UTF-8 key, one of the lengths AES accepts, so AES-128 is
     * used.
     */
    static final String KEY = "ABCDEFGHGARLAVOM";
    /**
     * Option groups under base are arrays of entries keyed by nlid. The group names themselves
     * carry no meaning, as the null-configuration test uses 'a' and 'b'.
     */
    static final String CONFIG = "{base:{services:[{nlid:'nl.service.app',url:' http://host '},"
            + "{nlid:'nl.service.interval',params:{sessionPoll:60}}],"
            + "app:[{nlid:'nl.app.settings',enable:false,enabled:true,params:{debugLog:'TRUE',url:'u2'}},{nlid:' '}]},"
            + "redirect:{versions:[{url:' http://next ',numbers:['12.*',' ']}]}}";

    /** AES/ECB/PKCS5 of the UTF-8 text, in Base64: the form a configuration is served in. */
    static String encrypt(String key, String text) throws Exception {
        // ECB mode uses no IV, so the key alone is enough to decrypt; the parser must use the same
        // transformation.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decryptsAndReadsAnEncryptedConfiguration() throws Exception {
        NLSConfiguration configuration = new NLSConfigParser().parse(encrypt(KEY, CONFIG), KEY);
        assertEquals("http://host", configuration.getLocServer());
        // sessionPoll is given in seconds and read back in milliseconds: 60 becomes 60000.
        assertEquals(60000, configuration.getSessionPollInterval());
        NLSSetting app = configuration.getSetting("nl.app.settings");
        assertTrue("\"enabled\" wins over \"enable\"", app.isEnable());
        assertEquals("a url param overrides the option's url", "u2", app.getParam("url"));
        // The upper-case 'TRUE' in the app settings still turns the debug log on.
        assertTrue(configuration.isDebugLog());
        // Three entries remain: the two service options and nl.app.settings. The nlid of ' ' is
        // blank once trimmed, so it is dropped.
        assertEquals("the blank nlid is left out", 3, configuration.getSettings().size());
        assertEquals(1, configuration.versionRedirects.size());
        // The redirect URL is trimmed just like the service URL.
        assertEquals("http://next", configuration.versionRedirects.get(0).getUrl());
    }

    @Test
    public void smartDecryptPassesPlainJsonAndKeylessContent() throws Exception {
        // Text that is already JSON comes back unchanged, surrounding spaces included.
        assertEquals(" {a:1} ", NLSConfigParser.smartDecrypt(" {a:1} ", KEY));
        String encrypted = encrypt(KEY, "{a:1}");
        // Without a key, even encrypted text is returned as given.
        assertEquals(encrypted, NLSConfigParser.smartDecrypt(encrypted, null));
        assertEquals("{a:1}", NLSConfigParser.smartDecrypt(encrypted, KEY));
        assertEquals("a plain configuration needs no key", "http://host",
                new NLSConfigParser().parse(CONFIG, null).getLocServer());
    }

    @Test
    public void decryptGivesEmptyTextForBadInput() throws Exception {
        // decrypt returns empty text instead of throwing, both for input that is not Base64 and
        // for a key that does not match.
        assertEquals("not Base64", "", NLSConfigParser.decrypt(KEY, "%%%"));
        assertEquals("wrong key", "", NLSConfigParser.decrypt("ZZZZZZZZZZZZZZZZ", encrypt(KEY, "{a:1}")));
        // The decrypted text has its HTML entities turned back into characters.
        assertEquals("\u201cA\u201d & <b>", NLSConfigParser.decrypt(KEY, encrypt(KEY, "&ldquo;A&rdquo; &amp; &lt;b&gt;")));
    }

    @Test(expected = JSONException.class)
    public void aConfigurationThatFailsToDecryptIsRejected() throws Exception {
        // The wrong key decrypts to empty text, and parsing that empty text as JSON raises the
        // exception.
        new NLSConfigParser().parse(encrypt(KEY, CONFIG), "ZZZZZZZZZZZZZZZZ");
    }

    @Test
    public void configurationWithoutSettingsIsNull() throws Exception {
        // Entries with no nlid, and entries that are not objects, give no settings, and a
        // configuration with no settings is null.
        assertNull(new NLSConfigParser().parse("{base:{a:[{url:'x'}, 5]}}", null));
        NLSConfiguration configuration = new NLSConfigParser().parse("{base:{a:[{nlid:'x'}],b:[{nlid:'x',enabled:false}]}}", null);
        assertFalse("a later option replaces an earlier one", configuration.getSetting("x").isEnable());
        // Without an nl.service.interval entry, the poll interval defaults to 300 s, given as
        // 300000 ms.
        assertEquals("no interval setting gives 300 s", 300000, configuration.getSessionPollInterval());
    }
}
