/*
 * Builds a GET request over plain HTTP for one game, whose seo name is appended to the path rather
 * than sent as a parameter. Two optional flags add purchases and downloads parameters. The reply
 * is parsed generically and then passed back to the response for its own detail parsing.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/game/{seoName}
 */
public class NLSGameDetailRequest extends NLSAbsRequest<NLSGameDetailResponse> {

    private String seoName;
    private boolean purchases;
    private boolean downloads;

    /**
     * Instantiates a new game detail request.
     *
     * @param seoName the seo name
     */
    public NLSGameDetailRequest(String seoName) {
        this.seoName = seoName;
    }

    /**
     * Sets purchases.
     *
     * @param purchases the purchases
     */
    public void setPurchases(boolean purchases) {
        this.purchases = purchases;
    }

    /**
     * Sets downloads.
     *
     * @param downloads the downloads
     */
    public void setDownloads(boolean downloads) {
        this.downloads = downloads;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Each flag is sent only when true, as the string "true"; a false flag leaves its key out
        // rather than sending "false".
        if (purchases) {
            params.put("purchases", "true");
        }
        if (downloads) {
            params.put("downloads", "true");
        }
        return params;
    }

    @Override
    public String getMethodName() {
        // The name is concatenated without encoding: for seoName "abc" the path is /game/abc, and
        // a null name gives /game/null.
        return "/game/" + seoName;
    }

    @Override
    public NLSGameDetailResponse parseResponse(String content) throws ParserException {
        NLSGameDetailResponse response = NLSParseUtil.parseData(content, NLSGameDetailResponse.class);
        response.parseDetail(content);
        return response;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

}
