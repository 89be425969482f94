/*
 * Holds whether the banner logo shows and the URL it is loaded from.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

class LogoProperty(var isLogoEnabled: Boolean = false, var logoUrl: String? = null)
