/*
 * Rewrites the SDK's fetch URLs onto a proxy host kept in one global setting.
 */
package com.lansano.otpublishers.headless.Public.DataModel

import java.net.URL

object OTCustomConfigurator {

    /** Host ("proxy.example.com") that the SDK's fetches go through instead of their own; null for none. */
    @JvmStatic
    var proxyDomain: String? = null

    /** The URL with its host replaced by the proxy domain, or null when no proxy is set. */
    @JvmStatic
    fun getProxyDomainURLString(type: OTProxyType): String? {
        val domain = proxyDomain ?: return null
        val url = type.url
        // The protocol, port, path and query are kept and only the host changes; a #fragment is
        // dropped because getFile excludes it.
        return URL(url.protocol, domain, url.port, url.file).toString()
    }
}
