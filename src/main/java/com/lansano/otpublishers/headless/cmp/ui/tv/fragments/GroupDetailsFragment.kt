/*
 * Shows a purpose's details in a bottom sheet as one padded TextView. onCreateView builds the view
 * and calls refreshUi, which writes the name, the description and each child's groupName as
 * separate lines. refreshUi can be called again after groupDetails changes, and it does nothing
 * while groupDetails is null.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.datamodels.TvDataModel
import org.json.JSONObject

/** The TV purpose detail's "details" sheet: the purpose's name and description, then its sub-purposes' names. */
class GroupDetailsFragment : BottomSheetDialogFragment() {

    var groupDetails: JSONObject? = null
    var pcData: TvDataModel? = null
    private var text: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 16 dp in pixels; at density 2.0 this gives 32.
        val padding = (16 * resources.displayMetrics.density).toInt()
        text = TextView(requireContext()).apply { setPadding(padding, padding, padding, padding) }
        refreshUi()
        return text!!
    }

    fun refreshUi() {
        val details = groupDetails ?: return
        val children = details.optJSONArray("children")
        // A purpose with two children gives four lines: name, description, then the two child
        // names; with no "children" array there are only the first two.
        val lines = listOf(details.optString("groupName"), details.optString("groupDescription")) +
            (0 until (children?.length() ?: 0)).map { children!!.getJSONObject(it).optString("groupName") }
        text?.text = lines.joinToString("\n")
        text?.setTextColor(ColorUtils.parseColorOrDefault(Color.BLACK, pcData?.uiProperty?.textStyle?.textColor))
    }
}
