/*
 * Holds the consent banner's texts, buttons, close controls, QR link, logo and colours as mutable
 * fields. Each field defaults to an empty property or to white, so a banner can be filled in part
 * by part. The optional parts, the additional description and the vendor list button, are null
 * when the banner has none.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

/** Everything the consent banner shows, built by CmpUiPropertyFactory from the SDK's data. */
class BannerProperty(
    var titleTextProperty: TextProperty = TextProperty(),
    var descriptionTextProperty: TextProperty = TextProperty(),
    var iabTitleTextProperty: TextProperty = TextProperty(),
    var iabDescriptionTextProperty: TextProperty = TextProperty(),
    var additionalDescriptionTextProperty: TextProperty? = null,
    var additionalDescriptionPlacement: String? = null,
    var acceptAllButtonProperty: ButtonProperty = ButtonProperty(),
    var rejectAllButtonProperty: ButtonProperty = ButtonProperty(),
    var showPreferencesButtonProperty: ButtonProperty = ButtonProperty(),
    var vendorListButtonProperty: ButtonProperty? = null,
    var closeButtonProperty: CloseButtonProperty = CloseButtonProperty(),
    var policyLinkProperty: PolicyLinkProperty = PolicyLinkProperty(),
    var logoProperty: LogoProperty = LogoProperty(),
    var buttonLayout: String? = null,
    var backgroundColor: String = "#FFFFFF",
    var qrCodeBackgroundColor: String? = null,
    var qrCodeAriaLabel: String = "",
    var bannerAccessibilityText: String? = null,
) {
    /**
     * Alias of descriptionTextProperty that is read at each access, so it follows any
     * reassignment, and a change made through either name shows in both.
     */
    val bodyTextProperty: TextProperty get() = descriptionTextProperty
    /**
     * Alias of closeButtonProperty, also read at each access.
     */
    val closeButtonConfig: CloseButtonProperty get() = closeButtonProperty
}
