/*
 * Collects the look of the TV lists in mutable fields whose defaults are empty, so a list can
 * start from TvUiProperty() and fill in only what it needs. The accept and reject buttons default
 * to positions 1 and 2, and confirm defaults to 0. The getters below are aliases that read the
 * fields at each access, so they follow any reassignment and return the same objects, not copies.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

/**
 * The look of the TV list screens (vendor and SDK lists and their detail and filter sheets): their
 * buttons, filter colours, close and back controls, and the texts a screen reader speaks. Built by
 * TvJsonUtils from the SDK's data, or handed to a list by the screen that opens it.
 */
class TvUiProperty(
    var confirmMyChoiceProperty: ButtonProperty = ButtonProperty(),
    var acceptAllButtonProperty: ButtonProperty = ButtonProperty(position = 1),
    var rejectAllButtonProperty: ButtonProperty = ButtonProperty(position = 2),
    var selectedFilterProperty: SelectedFilterProperty = SelectedFilterProperty(),
    var closeButtonProperty: CloseButtonProperty = CloseButtonProperty(),
    var backButtonProperty: CloseButtonProperty.CloseIcon = CloseButtonProperty.CloseIcon(),
    var titleTextProperty: TextProperty = TextProperty(),
    var backdropColor: String? = null,
    var backgroundColor: String? = null,
    var filterButtonA11yLabel: String? = null,
    var filterIconA11yLabel: String? = null,
    var selectedA11yLabel: String? = null,
    var vendorListA11yLabel: String? = null,
    var alwaysActiveStyle: TextProperty = TextProperty(),
) {
    /** The colours of an active filter, and of the list behind the rows. */
    class SelectedFilterProperty(
        var selectedBackgroundColor: String? = null,
        var selectedTextColor: String? = null,
        var listBackgroundColor: String? = null,
    ) {
        /**
         * This is the list's background, not the background of the selected filter.
         */
        val backgroundColor: String? get() = listBackgroundColor
    }

    /**
     * menuProperty, titleProperty and vendorListCloseProperty alias the filter colours, the title
     * and the close controls.
     */
    val menuProperty: SelectedFilterProperty get() = selectedFilterProperty
    val titleProperty: TextProperty get() = titleTextProperty
    val vendorListCloseProperty: CloseButtonProperty get() = closeButtonProperty
    /**
     * The two filter names map across each other: filterDescription is the icon's label, and
     * alphabetFilterDescription is the label of the letter filter buttons.
     */
    val filterDescription: String? get() = filterIconA11yLabel
    val alphabetFilterDescription: String? get() = filterButtonA11yLabel
    val selectedDescription: String? get() = selectedA11yLabel
    /**
     * TvJsonUtils fills this with the list title.
     */
    val listAnnouncement: String? get() = vendorListA11yLabel

    /** The purpose detail's names: its texts, its buttons' and toggles' colours and its close icon. */
    val textStyle: TextProperty get() = titleTextProperty
    /**
     * The detail's button style is the confirm button's own object, so a change made through
     * either name shows in both.
     */
    val buttonStyle: ButtonProperty get() = confirmMyChoiceProperty
    /**
     * The detail's close icon is the same object as the list close button's icon.
     */
    val closeButtonStyle: CloseButtonProperty.CloseIcon get() = closeButtonProperty.closeIcon
}
