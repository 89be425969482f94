/*
 * Bundles the TV look, the purpose detail's labels and the sub-purpose flag that TvJsonUtils
 * derives from the data.
 */
package com.lansano.otpublishers.headless.cmp.ui.datamodels

import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty

/**
 * The TV screens' data: their look, the purpose detail's labels and whether the purposes come in
 * groups with sub-purposes.
 */
class TvDataModel(
    val uiProperty: TvUiProperty,
    val labels: PurposeDetailLabels = PurposeDetailLabels(),
    private val subGroups: Boolean = false,
) {
    /**
     * The only mutable field, false until a caller sets it.
     */
    var useDarkTheme = false

    /**
     * Both labels are read through labels at each access.
     */
    val consentLabel: String? get() = labels.consentLabel()
    val legIntLabel: String? get() = labels.legIntLabel()

    fun uiProperties(): TvUiProperty = uiProperty

    fun detailLabels(): PurposeDetailLabels = labels

    /** A purpose shows one consent toggle (rather than a yes/no pair) when the toggle has a title. */
    fun isToggleMode(): Boolean = !labels.consentToggleTitle().isNullOrEmpty()

    /**
     * Returns this same model, not a separate one.
     */
    fun groupPurposeData(): TvDataModel = this

    fun hasSubGroups(): Boolean = subGroups
}
