/*
 * Pairs a redirect url with one version string; NLSConfigParser creates one instance for each
 * version number listed under a url.
 */
package com.garlavo.services.manager;

class VersionRedirect {
    public String url;
    public String versionExpression;

    public VersionRedirect(String url, String versionExpression) {
        this.url = url;
        this.versionExpression = versionExpression;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVersionExpression() {
        return this.versionExpression;
    }
}
