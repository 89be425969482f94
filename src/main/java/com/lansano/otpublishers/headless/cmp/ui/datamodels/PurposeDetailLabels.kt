/*
 * Holds the purpose detail's texts as immutable values, most of them private and read through
 * accessor functions. Every field defaults to null or to an empty property.
 */
package com.lansano.otpublishers.headless.cmp.ui.datamodels

import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty

/** The TV purpose detail's texts: its toggles' labels, its links and the heading of its sub-purposes. */
class PurposeDetailLabels(
    private val consentLabel: String? = null,
    private val legIntLabel: String? = null,
    val vendorListLinkProperty: LinkProperty = LinkProperty(),
    val groupDetailsLinkProperty: LinkProperty = LinkProperty(),
    val sdkListLinkProperty: LinkProperty = LinkProperty(),
    private val vendorCountStyle: TextProperty = TextProperty(),
    private val subGroupHeading: String? = null,
) {
    /** A link to another screen, shown as its label. */
    class LinkProperty(val label: TextProperty = TextProperty()) {
        fun linkLabel(): TextProperty = label
    }

    /**
     * consentTitle, consentToggleTitle() and consentLabel() all return the same label, so
     * TvDataModel's toggle mode follows whether that label is set.
     */
    val consentTitle: String? get() = consentLabel

    fun consentToggleTitle(): String? = consentLabel

    fun consentLabel(): String? = consentLabel

    fun legIntLabel(): String? = legIntLabel

    /**
     * The SDK list link has no accessor function, so sdkListLinkProperty is read directly.
     */
    fun vendorListLink(): LinkProperty = vendorListLinkProperty

    fun groupDetailsLink(): LinkProperty = groupDetailsLinkProperty

    /**
     * TvJsonUtils sets only a colour here, so the text stays null.
     */
    fun vendorCountStyle(): TextProperty = vendorCountStyle

    fun subGroupHeading(): String? = subGroupHeading
}
