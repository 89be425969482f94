package com.lansano.otpublishers.headless.cmp

import android.content.Context
import android.view.View
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.UIProperty.BannerProperty
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.CloseButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.LogoProperty
import com.lansano.otpublishers.headless.UI.UIProperty.PolicyLinkProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty
import org.json.JSONObject

/** Builds the screens' UI properties from the texts and colours of the SDK's data file. */
class CmpUiPropertyFactory(uiType: Int, private val context: Context) {

    /** The banner; a mobile banner puts its buttons at the bottom, the TV banner where the data says. */
    fun getBannerProperty(isMobile: Boolean): BannerProperty {
        val data: JSONObject = OTPublishersHeadlessSDK(context).domainGroupData
        val textColor = data.optString("TextColor", "#000000")
        val title = data.optString("BannerTitle")
        // Buttons follow the data's order: accept, reject, preferences, vendor list.
        fun button(key: String, position: Int): ButtonProperty {
            val text = data.optString(key)
            return ButtonProperty(
                buttonText = text,
                backgroundColor = data.optString("ButtonColor", "#1F5EA8"),
                textColor = data.optString("ButtonTextColor", "#FFFFFF"),
                focusBackgroundColor = data.optString("ButtonFocusColor"),
                focusTextColor = data.optString("ButtonFocusTextColor"),
                position = position,
                buttonVisibility = if (text.isEmpty()) View.GONE else View.VISIBLE,
                linkTextColor = textColor,
            )
        }
        val closeText = data.optString("BannerCloseButtonText")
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
}
