/*
 * Base that every typed answer extends; it is marked as a CommonParser JSON object, and subclasses
 * add their own fields beside the code and the data map.
 */
package com.garlavo.services;

import android.text.TextUtils;

import com.garlavo.common.parser.CommonParser;

import java.util.Map;

/**
 * What every answer carries: a result code and, for some answers, a "data" object of plain values.
 */
public class NLSResponse implements CommonParser.IJSONObject {
    private String code;
    private Map<String, String> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Only the code "success" counts as success.
     */
    public boolean isSuccess() {
        // TextUtils.equals is null-safe, so an answer without a code is not a success; the match
        // is case-sensitive.
        return TextUtils.equals(code, "success");
    }

    /**
     * @return the value under key in the answer's "data" object, or null
     */
    public String getData(String key) {
        return data == null ? null : data.get(key);
    }
}
