/*
 * Value object for one configured service: its nlid, optional url, an enabled flag that starts
 * true, and a string map of params that the typed getters convert on demand.
 */
package com.garlavo.services.manager;

import java.io.Serializable;
import java.util.Map;

public class NLSSetting implements Serializable {
    private static final long serialVersionUID = 6431360518176561771L;
    boolean enabled = true;
    String nlid;
    Map<String, String> params;
    String url;

    public NLSSetting(String id) {
        this.nlid = id;
    }

    public String getNlid() {
        return this.nlid;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isEnable() {
        return this.enabled;
    }

    public String getParam(String key) {
        return this.params == null ? null : this.params.get(key);
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    /**
     * A null or non-numeric value makes Integer.parseInt throw NumberFormatException, which is
     * mapped to defaultValue.
     */
    public int getIntParam(String key, int defaultValue) {
        try {
            return Integer.parseInt(getParam(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * True only for "true" in any letter case; a missing param reads as false.
     */
    public boolean getBooleanParam(String key) {
        return Boolean.parseBoolean(getParam(key));
    }
}
