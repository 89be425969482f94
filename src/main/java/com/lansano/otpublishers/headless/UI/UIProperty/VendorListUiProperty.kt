/*
 * Holds a TV list's header, tab labels, background, filter-icon visibility, row label and
 * empty-list text. CmpUiPropertyFactory.parse reuses it for the SDK list by replacing only
 * vendorListTitle.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import android.view.View

/**
 * A TV list screen's texts (the vendor list's; the SDK list's as CmpUiConfig), built by
 * CmpUiPropertyFactory from the SDK's data.
 */
class VendorListUiProperty(
    var header: Header = Header(),
    var vendorListTitle: String? = null,
    var iabTabLabel: String? = null,
    var googleTabLabel: String? = null,
    var backgroundColor: String? = null,
    var filterProperty: FilterProperty = FilterProperty(),
    var vendorItemProperty: VendorItemProperty = VendorItemProperty(),
    private var emptyList: TextProperty = TextProperty(),
) {
    /**
     * Reads vendorListTitle at each access. The header's TextProperty is a separate value, so
     * changing one leaves the other as it was.
     */
    val title: String? get() = vendorListTitle

    class Header(var title: TextProperty = TextProperty())

    /** Whether the purpose filter icon shows. */
    class FilterProperty(var visibility: Int = View.VISIBLE)

    /** The word a screen reader says after each vendor's name. */
    class VendorItemProperty(var itemLabel: String? = null)

    /** The text shown in place of the rows when a filter leaves none. */
    fun emptyListProperty(): TextProperty = emptyList
}
