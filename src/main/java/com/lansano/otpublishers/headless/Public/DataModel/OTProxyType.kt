/*
 * Wraps a URL, and the subclass names what the URL is for, as BannerLogo does.
 */
package com.lansano.otpublishers.headless.Public.DataModel

import java.net.URL

/** A URL the SDK fetches, by what it is for; OTCustomConfigurator may send it through a proxy domain. */
sealed class OTProxyType(val url: URL) {
    class BannerLogo(url: URL) : OTProxyType(url)
}
