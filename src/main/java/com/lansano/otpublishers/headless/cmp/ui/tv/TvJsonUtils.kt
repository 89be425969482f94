/*
 * Builds the TV data model directly from domainGroupData, which is read from a new SDK object at
 * each call and never stored here. The buttons come from CmpUiPropertyFactory.button, so the TV
 * screens and the banner share keys, colours and the rule that empty text hides a button. Texts
 * are read with optString, so an absent key gives an empty string rather than null.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv

import android.content.Context
import android.view.View
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.CloseButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.cmp.CmpUiPropertyFactory
import com.lansano.otpublishers.headless.cmp.ui.datamodels.PurposeDetailLabels
import com.lansano.otpublishers.headless.cmp.ui.datamodels.TvDataModel
import org.json.JSONObject

/** Reads the TV screens' look and texts from the SDK's data file. */
object TvJsonUtils {

    /**
     * The TV screens' look and the purpose detail's labels, from the data's colours and texts
     * (sub-purposes where a group has "Children"); null when there is no data.
     */
    @JvmStatic
    fun getTvDataModel(context: Context): TvDataModel? {
        // An empty data object counts as no data, so callers get null rather than a model full of
        // blank texts.
        val data = getVendorListData(context) ?: return null
        // Every button here keeps the default position 0, unlike the banner's positions 1 to 4.
        fun button(key: String): ButtonProperty = CmpUiPropertyFactory.button(data, key)
        // The list's text close button is always GONE. For example, "Close" gives a visible icon
        // read as "Close", and "" hides the icon.
        val closeText = data.optString("BannerCloseButtonText")
        val textColor = data.optString("TextColor", "#000000")
        // Each link keeps its label text with no colour.
        fun link(key: String) = PurposeDetailLabels.LinkProperty(TextProperty(data.optString(key)))
        // When groups is null its length counts as 0, so hasSubGroups is false.
        val groups = data.optJSONArray("Groups")
        // SelectedFilterProperty takes the focus background, the focus text colour and the list
        // background, in that order. backgroundColor is set after construction to the same value
        // as backdropColor. The last argument is true when any group's "Children" array is
        // non-empty, so groups with 0 and 2 children give true.
        return TvDataModel(
            TvUiProperty(
                confirmMyChoiceProperty = button("VendorListConfirmText"),
                acceptAllButtonProperty = button("AlertAllowCookiesText"),
                rejectAllButtonProperty = button("BannerRejectAllButtonText"),
                selectedFilterProperty = TvUiProperty.SelectedFilterProperty(
                    data.optString("ButtonFocusColor"), data.optString("ButtonFocusTextColor"),
                    data.optString("BackgroundColor", "#FFFFFF"),
                ),
                // The list closes by its icon, labelled with the banner's close text.
                closeButtonProperty = CloseButtonProperty(
                    closeTextButton = ButtonProperty(buttonVisibility = View.GONE),
                    closeIcon = CloseButtonProperty.CloseIcon(
                        if (closeText.isEmpty()) View.GONE else View.VISIBLE, closeText,
                    ),
                ),
                backButtonProperty = CloseButtonProperty.CloseIcon(View.VISIBLE, data.optString("VendorListBackLabel")),
                titleTextProperty = TextProperty(data.optString("VendorListTitle"), textColor),
                backdropColor = data.optString("BackgroundColor", "#FFFFFF"),
                filterButtonA11yLabel = data.optString("VendorListFilterLabel"),
                filterIconA11yLabel = data.optString("VendorListPurposeFilterLabel"),
                selectedA11yLabel = data.optString("VendorListSelectedLabel"),
                vendorListA11yLabel = data.optString("VendorListTitle"),
                alwaysActiveStyle = TextProperty(data.optString("PurposeAlwaysActiveText"), textColor),
            ).apply { backgroundColor = data.optString("BackgroundColor", "#FFFFFF") },
            PurposeDetailLabels(
                data.optString("PurposeConsentLabel"), data.optString("PurposeLegIntLabel"),
                link("PurposeVendorListLink"), link("PurposeGroupDetailsLink"), link("PurposeSdkListLink"),
                TextProperty(textColor = textColor), data.optString("PurposeSubGroupHeading"),
            ),
            (0 until (groups?.length() ?: 0)).any { (groups!!.optJSONObject(it).optJSONArray("Children")?.length() ?: 0) > 0 },
        )
    }

    /** The texts of the vendor list (the data's domainData); null when there is no data. */
    @JvmStatic
    fun getVendorListData(context: Context): JSONObject? =
        OTPublishersHeadlessSDK(context).domainGroupData.takeIf { it.length() > 0 }

    /**
     * Alias of getVendorListData.
     */
    @JvmStatic
    fun readUiJson(context: Context): JSONObject? = getVendorListData(context)
}
