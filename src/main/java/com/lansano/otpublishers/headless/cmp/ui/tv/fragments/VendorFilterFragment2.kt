/*
 * Inflates the SDK filter layout and adds one check box per purpose from TvDataProvider, each
 * paired with its purpose object. A box starts checked when its CustomGroupId is among
 * selectedPurposes. Apply sends the purposes of the checked boxes to actionListener and dismisses
 * the sheet.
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.LayoutIds
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TvDataProvider
import com.lansano.otpublishers.headless.UI.UIProperty.CmpUiConfig
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import org.json.JSONObject

/** The TV SDK list's purpose filter: a check box per purpose; Apply hands the checked ones to the list. */
class VendorFilterFragment2 : BottomSheetDialogFragment() {
    /**
     * The purposes chosen so far, compared by CustomGroupId only; empty leaves every box
     * unchecked.
     */
    var selectedPurposes: ArrayList<JSONObject> = ArrayList()
    var actionListener: TvSdkListFragment? = null

    /** Shared by every instance; the list sets them before it shows the filter. */
    companion object {
        @JvmField
        var uiProperties: TvUiProperty? = null

        @JvmField
        var uiConfig: CmpUiConfig? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.sdkFilter, container, false)
        // Falls back to black when no background colour is configured.
        view.setBackgroundColor(ColorUtils.parseOrDefault(Color.BLACK, uiConfig?.backgroundColor))
        val list = view.findViewById<LinearLayout>(R.id.sdk_filter_purposes)
        val chosen = selectedPurposes.map { it.optString("CustomGroupId") }
        val boxes = TvDataProvider.getInstance().getPurposes(context).map { purpose ->
            val box = CheckBox(requireContext())
            box.text = purpose.optString("GroupName")
            box.isChecked = purpose.optString("CustomGroupId") in chosen
            box.setTextColor(ColorUtils.parseOrDefault(Color.LTGRAY, uiProperties?.titleProperty?.textColor))
            list.addView(box)
            // Keeps each purpose with its box, so apply can return the full objects in the
            // provider's order.
            box to purpose
        }
        view.findViewById<Button>(R.id.sdk_filter_apply).setOnClickListener {
            // A new list of the checked purposes' objects; with none checked it is empty.
            actionListener?.updateSelectedPurposes(ArrayList(boxes.filter { it.first.isChecked }.map { it.second }))
            dismiss()
        }
        return view
    }
}
