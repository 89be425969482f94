/*
 * Builds a vendor detail pane from vendorDetails when its view is created. It shows the vendor's
 * name, the purposes it takes part in (through VendorPurposesAdapter) and its policy address.
 * vendorDetails and sdk are read only in onCreateView, so they must be set before the view is
 * created. Afterwards requestInitialFocus or requestLastFocus moves focus into the pane. Colours
 * come from theme(), which a subclass can override to use its own companion property.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.Internal.Event.EventRecorder
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.VendorPurposesAdapter
import org.json.JSONArray
import org.json.JSONObject

/**
 * The detail of the vendor selected in the TV vendor list (VendorListTvFragment), beside the
 * list: the vendor's name, the purposes it takes part in and its privacy policy address.
 */
open class IabVendorDetailFragment : Fragment() {

    var listener: VendorListTvFragment? = null
    var sdk: OTPublishersHeadlessSDK? = null
    var vendorDetails: JSONObject? = null
    var eventRecorder: EventRecorder? = null

    private var name: TextView? = null
    /**
     * The name or policy view that last gained focus, used by requestLastFocus.
     */
    private var lastFocused: View? = null

    /** The look set on this class by the list before the detail shows. */
    protected open fun theme(): TvUiProperty? = uiProperty

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.ot_vendor_detail_tv, container, false)
        val vendor = vendorDetails
        val nameView = root.findViewById<TextView>(R.id.vd_name)
        val purposesView = root.findViewById<RecyclerView>(R.id.ot_vendor_detail_purpose_list)
        val policyView = root.findViewById<TextView>(R.id.vd_policy)
        nameView.text = vendor?.optString("name")
        val purposes = purposes(vendor)
        purposesView.layoutManager = LinearLayoutManager(context)
        // With no theme, the purpose rows use "#000000" as their text colour.
        purposesView.adapter = VendorPurposesAdapter(purposes, theme()?.titleTextProperty?.textColor ?: "#000000", requireContext(), R.id.vd_name)
        // A vendor with no matching purposes hides the list rather than leaving an empty gap.
        purposesView.visibility = if (purposes.length() == 0) View.GONE else View.VISIBLE
        policyView.text = vendor?.optString("policyUrl")
        theme()?.let { theme ->
            root.setBackgroundColor(ColorUtils.parseColorOrDefault(Color.WHITE, theme.selectedFilterProperty.listBackgroundColor))
            val textColor = ColorUtils.parseColorOrDefault(Color.BLACK, theme.titleTextProperty.textColor)
            listOf(nameView, policyView).forEach { it.setTextColor(textColor) }
        }
        // Only gaining focus is recorded, so lastFocused still holds the last focused view after
        // focus leaves the pane.
        val focusListener = View.OnFocusChangeListener { v, hasFocus -> if (hasFocus) lastFocused = v }
        nameView.onFocusChangeListener = focusListener
        policyView.onFocusChangeListener = focusListener
        name = nameView
        return root
    }

    /** The SDK's purposes (groups) that the vendor takes part in, each as {"name": its name}. */
    private fun purposes(vendor: JSONObject?): JSONArray {
        // A vendor without "purposes", or an SDK without group data, gives an empty array.
        val ids = vendor?.optJSONArray("purposes") ?: return JSONArray()
        val groups = sdk?.domainGroupData?.optJSONArray("Groups") ?: return JSONArray()
        // Groups keep the SDK's order; ids "1" and "3" checked against groups 1, 2 and 3 give the
        // names of groups 1 and 3.
        return JSONArray((0 until groups.length()).map { groups.getJSONObject(it) }
            .filter { group -> (0 until ids.length()).any { ids.optString(it) == group.optString("CustomGroupId") } }
            .map { JSONObject().put("name", it.optString("GroupName")) })
    }

    /** Focus goes to the vendor's name. */
    fun requestInitialFocus() {
        // Does nothing before the view is created.
        name?.requestFocus()
    }

    /** Focus goes back to where it was in the detail, else to the vendor's name. */
    fun requestLastFocus() {
        (lastFocused ?: name)?.requestFocus()
    }

    companion object {
        /**
         * Shared by every detail instance and by subclasses that don't override theme().
         */
        var uiProperty: TvUiProperty? = null
    }
}
