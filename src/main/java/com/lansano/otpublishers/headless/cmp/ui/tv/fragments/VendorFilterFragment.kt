/*
 * Builds its view in code: a scrolling column of check boxes, one per group in the SDK's domain
 * group data, followed by an apply button. Each box carries its group's CustomGroupId as its tag,
 * and apply reads the checked boxes back into an id-to-name map. The listener and selectedPurposes
 * are set before showing, while the companion's style properties are shared by every instance.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.UI.UIProperty.VendorListUiProperty
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils

/**
 * The TV vendor list's purpose filter: a box for each of the SDK's purposes (groups), the chosen
 * ones checked; its apply button hands the checked purposes (id to name) to the list
 * (VendorListTvFragment.onPurposesUpdated) and closes.
 */
class VendorFilterFragment : BottomSheetDialogFragment() {

    /**
     * Both the source of the SDK data and the receiver of the result; without it no boxes are
     * built.
     */
    var listener: VendorListTvFragment? = null
    /**
     * Keyed by CustomGroupId; a box starts checked when its id is a key here, and null checks
     * none.
     */
    var selectedPurposes: Map<String, String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val data = listener?.sdk?.domainGroupData
        val groups = data?.optJSONArray("Groups")
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val textColor = ColorUtils.parseColorOrDefault(Color.BLACK, uiProperty?.titleTextProperty?.textColor)
        // The range is empty when groups is null, so the !! below only runs on a real array.
        val boxes = (0 until (groups?.length() ?: 0)).map { i ->
            val group = groups!!.getJSONObject(i)
            CheckBox(context).apply {
                text = group.optString("GroupName")
                tag = group.optString("CustomGroupId")
                isChecked = selectedPurposes?.containsKey(tag) == true
                setTextColor(textColor)
                column.addView(this)
            }
        }
        Button(context).apply {
            text = data?.optString("VendorListApplyFilterText")
            uiProperty?.let { TextStyleHelper.updateButtonFocusStyle(false, this, it.confirmMyChoiceProperty) }
            setOnFocusChangeListener { _, hasFocus ->
                TextStyleHelper.updateButtonFocusStyle(hasFocus, this, uiProperty?.confirmMyChoiceProperty)
            }
            setOnClickListener {
                // Checked boxes become id to label, e.g. "2" to "Performance"; if ids repeat, the
                // later box wins.
                listener?.onPurposesUpdated(HashMap(boxes.filter { it.isChecked }.associate { it.tag as String to it.text.toString() }))
                dismiss()
            }
            column.addView(this)
        }
        column.setBackgroundColor(ColorUtils.parseColorOrDefault(Color.WHITE, vendorListUiProperty?.backgroundColor))
        // Wrapped in a ScrollView so a long purpose list can scroll.
        return ScrollView(context).apply { addView(column) }
    }

    companion object {
        var vendorListUiProperty: VendorListUiProperty? = null
        var uiProperty: TvUiProperty? = null
    }
}
