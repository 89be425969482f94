/*
 * Turns the SDK's flat data JSON into banner and list property objects. The banner reads
 * domainGroupData from a new SDK object at each call, while the list builders take their JSON from
 * the caller, and nothing is stored here. Texts are read with optString, so a missing key gives an
 * empty string rather than null, colours fall back to fixed hex defaults, and a button whose text
 * is empty comes out GONE.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.Context
import android.view.View
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.UIProperty.BannerProperty
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.CmpUiConfig
import com.lansano.otpublishers.headless.UI.UIProperty.CloseButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.LogoProperty
import com.lansano.otpublishers.headless.UI.UIProperty.PolicyLinkProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty
import com.lansano.otpublishers.headless.UI.UIProperty.VendorListUiProperty
import org.json.JSONObject

/** Builds the screens' UI properties from the texts and colours of the SDK's data file. */
class CmpUiPropertyFactory(uiType: Int, private val context: Context) {

    /** The banner; a mobile banner puts its buttons at the bottom, the TV banner where the data says. */
    fun getBannerProperty(isMobile: Boolean): BannerProperty {
        val data: JSONObject = OTPublishersHeadlessSDK(context).domainGroupData
        // All banner texts share this one colour. The default applies only when the key is absent,
        // not when its value is an empty string.
        val textColor = data.optString("TextColor", "#000000")
        val title = data.optString("BannerTitle")
        // Buttons follow the data's order: accept, reject, preferences, vendor list.
        fun button(key: String, position: Int): ButtonProperty = button(data, key, position)
        // The close text decides whether the text button shows, and it also becomes the icon's
        // label while the icon itself stays GONE. For example, "Close" gives a visible text button
        // and an icon labelled "Close", and "" hides the button.
        val closeText = data.optString("BannerCloseButtonText")
        // The QR code is on exactly when BannerQrCodeUrl is non-empty, stored as the string "true"
        // or "false". The QR background reuses the banner's background colour, and the
        // accessibility text is the notice text itself.
        return BannerProperty(
            titleTextProperty = TextProperty(title, textColor),
            descriptionTextProperty = TextProperty(data.optString("AlertNoticeText"), textColor),
            iabTitleTextProperty = TextProperty(data.optString("BannerIABTitle"), textColor),
            iabDescriptionTextProperty = TextProperty(data.optString("BannerIABDescription"), textColor),
            acceptAllButtonProperty = button("AlertAllowCookiesText", 1),
            rejectAllButtonProperty = button("BannerRejectAllButtonText", 2),
            showPreferencesButtonProperty = button("AlertMoreInfoText", 3),
            vendorListButtonProperty = button("BannerVendorListText", 4),
            closeButtonProperty = CloseButtonProperty(
                closeTextButton = button("BannerCloseButtonText", 0).apply {
                    buttonVisibility = if (closeText.isEmpty()) View.GONE else View.VISIBLE
                },
                closeIcon = CloseButtonProperty.CloseIcon(View.GONE, closeText),
                closeLinkTextColor = textColor,
            ),
            policyLinkProperty = PolicyLinkProperty(
                url = data.optString("BannerQrCodeUrl"),
                qrCodeStatus = data.optString("BannerQrCodeUrl").isNotEmpty().toString(),
                qrCodeLabel = PolicyLinkProperty.QrCodeLabel(data.optString("BannerQrCodeText")),
            ),
            logoProperty = LogoProperty(data.optBoolean("BannerShowLogo"), data.optString("BannerLogoUrl")),
            buttonLayout = if (isMobile) "bottom" else data.optString("BannerButtonLayout", "right"),
            backgroundColor = data.optString("BackgroundColor", "#FFFFFF"),
            qrCodeBackgroundColor = data.optString("BackgroundColor", "#FFFFFF"),
            qrCodeAriaLabel = data.optString("BannerQrCodeAriaLabel"),
            bannerAccessibilityText = data.optString("AlertNoticeText"),
        )
    }

    /**
     * The vendor list's texts from data (the SDK data's texts); the user's stored vendor data
     * (purposeData) changes none of them. A mobile list has no purpose filter icon.
     */
    fun create(data: JSONObject, purposeData: JSONObject, isMobile: Boolean): VendorListUiProperty {
        // The title feeds both the header and vendorListTitle as separate values, so parse can
        // replace the list title and leave the header's text as it was.
        val title = data.optString("VendorListTitle")
        // On mobile the filter icon is GONE and on TV it is VISIBLE. The empty-list text gets no
        // colour, so its textColor stays null.
        return VendorListUiProperty(
            header = VendorListUiProperty.Header(TextProperty(title, data.optString("TextColor", "#000000"))),
            vendorListTitle = title,
            iabTabLabel = data.optString("VendorListIabTab"),
            googleTabLabel = data.optString("VendorListGoogleTab"),
            backgroundColor = data.optString("BackgroundColor", "#FFFFFF"),
            filterProperty = VendorListUiProperty.FilterProperty(if (isMobile) View.GONE else View.VISIBLE),
            vendorItemProperty = VendorListUiProperty.VendorItemProperty(data.optString("VendorListItemLabel")),
            emptyList = TextProperty(data.optString("VendorListEmptyText")),
        )
    }

    /** The SDK list's title and background, as the vendor list's (its filter icon shows). */
    fun parse(json: JSONObject): CmpUiConfig =
        create(json, JSONObject(), false).apply { vendorListTitle = json.optString("SdkListTitle") }

    /**
     * button is static, so TvJsonUtils builds its buttons from the same keys, colours and rules as
     * the banner.
     */
    companion object {
        /** The button showing the data's text at key in the data's button colours; hidden while the text is empty. */
        @JvmStatic
        fun button(data: JSONObject, key: String, position: Int = 0): ButtonProperty {
            // An absent or empty key gives "" here, and that hides the button.
            val text = data.optString(key)
            // Every button shares ButtonColor and ButtonTextColor. The focus colours have no
            // default, so they stay "" when absent, and linkTextColor takes the body text colour
            // for buttons drawn as links. For example, AlertAllowCookiesText "Accept" with no
            // ButtonColor gives a visible button on "#1F5EA8" with "#FFFFFF" text.
            return ButtonProperty(
                buttonText = text,
                backgroundColor = data.optString("ButtonColor", "#1F5EA8"),
                textColor = data.optString("ButtonTextColor", "#FFFFFF"),
                focusBackgroundColor = data.optString("ButtonFocusColor"),
                focusTextColor = data.optString("ButtonFocusTextColor"),
                position = position,
                buttonVisibility = if (text.isEmpty()) View.GONE else View.VISIBLE,
                linkTextColor = data.optString("TextColor", "#000000"),
            )
        }
    }
}
