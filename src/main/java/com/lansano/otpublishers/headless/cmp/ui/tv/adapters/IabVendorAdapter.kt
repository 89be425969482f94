/*
 * Feeds a RecyclerView with vendor rows. filterVendors reads the SDK's list for vendorType,
 * narrows it by the selected purposes while the purpose filter is on, then by alphabetBracket, and
 * stores the result as the rows. Nothing shows until filterVendors or updateVendors has run, since
 * the row count comes from that stored list. Each bound row paints itself for focus from
 * uiProperty; when used, it moves focusedPosition and tells the fragment which vendor to show.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.uiutils.OTVendorUtils
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.VendorListTvFragment
import org.json.JSONObject

/**
 * The TV vendor list's rows of IAB vendors: the SDK's vendors, narrowed to the chosen purposes
 * while the purpose filter is on and to the chosen letter brackets. Using a row (select, D-pad
 * left or a click) opens its vendor's detail in the list screen; the row of focusedPosition shows
 * as selected.
 */
open class IabVendorAdapter(
    var vendorUtils: OTVendorUtils,
    private val fragment: VendorListTvFragment,
    private val sdk: OTPublishersHeadlessSDK,
    private var purposeFilterActive: Boolean,
    private var selectedPurposes: Map<String, String>?,
    private val context: Context,
    private val itemLabel: String?,
) : RecyclerView.Adapter<IabVendorAdapter.RowHolder>() {

    /**
     * Row colours; while this is null, paint leaves rows as the layout draws them.
     */
    var uiProperty: TvUiProperty? = null
    /**
     * Letter brackets passed to OTVendorUtils.filterByAlphabet on the next filterVendors call.
     */
    var alphabetBracket: List<String> = emptyList()
    /**
     * Adapter position of the row marked as selected; select moves it and rebinding draws the
     * mark.
     */
    var focusedPosition = 0
    /**
     * Empty until filterVendors runs, so getItemCount returns 0 until then.
     */
    private var vendors = ArrayList<JSONObject>()

    /** The list this adapter shows: "iab" or "google". */
    protected open val vendorType = "iab"

    class RowHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    /**
     * Takes effect only on the next filterVendors call.
     */
    fun setPurposeFilterActive(active: Boolean) {
        purposeFilterActive = active
    }

    fun setSelectedPurposes(purposes: Map<String, String>) {
        selectedPurposes = purposes
    }

    /** Applies the filters to the SDK's list; the rows show the list returned. */
    fun filterVendors(): ArrayList<JSONObject> {
        var list = sdk.getVendorListUI(vendorType)
        if (purposeFilterActive) {
            // A null selection is passed as an empty map.
            list = vendorUtils.getVendorsByPurpose(selectedPurposes ?: emptyMap(), list)
        }
        vendors = vendorUtils.filterByAlphabet(list, alphabetBracket)
        return vendors
    }

    /** Reads the SDK's vendors again and filters them. */
    fun updateVendors() {
        // The SDK rebuilds its vendor array first, so the filters run on current data.
        sdk.reInitVendorArray()
        filterVendors()
    }

    override fun getItemCount(): Int = vendors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(context).inflate(R.layout.ot_vendor_list_item_tv, parent, false) as TextView)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val vendor = vendors[position]
        val name = vendor.optString("name")
        holder.name.text = name
        // Joins the name and a non-empty itemLabel for screen readers, for example "Acme, Vendor";
        // with a null or empty label only the name is read.
        holder.name.contentDescription = listOfNotNull(name, itemLabel?.takeIf { it.isNotEmpty() }).joinToString(", ")
        // Recycled views must be reset here, or a view reused from the old focusedPosition would
        // still show as selected.
        holder.name.isSelected = position == focusedPosition
        // Painting now matches a recycled view to its current focus; the listener repaints on
        // every later focus change.
        paint(holder.name, holder.name.hasFocus())
        holder.name.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> paint(v as TextView, hasFocus) }
        // The placeholder that an empty filter leaves opens nothing.
        val vendorId = if (vendor.optBoolean("IS_EMPTY_OBJECT")) null else vendor.optString("id")
        // bindingAdapterPosition is read at click time, so the row's current position is used even
        // after the list shifts.
        holder.name.setOnClickListener { select(holder.bindingAdapterPosition, vendorId) }
        holder.name.setOnKeyListener { _, keyCode, event ->
            if (TextStyleHelper.mapKeyCode(keyCode, event) == 21) {
                select(holder.bindingAdapterPosition, vendorId)
                true
            } else {
                false
            }
        }
    }

    private fun select(position: Int, vendorId: String?) {
        val old = focusedPosition
        focusedPosition = position
        // Rebinding both the old and the new row moves the selected mark from one to the other.
        notifyItemChanged(old)
        notifyItemChanged(position)
        // For the empty-filter row the fragment receives a null id.
        fragment.selectVendorPosition(position, vendorId)
    }

    /** Focused rows take the buttons' focus colours, the others the title's text colour. */
    private fun paint(row: TextView, focused: Boolean) {
        // Without uiProperty the row's colours are not touched.
        val property = uiProperty ?: return
        val button = property.confirmMyChoiceProperty
        if (focused) {
            // Light gray and black are the defaults passed to parseColorOrDefault alongside the
            // configured focus colours.
            row.setBackgroundColor(ColorUtils.parseColorOrDefault(Color.LTGRAY, button.focusBackgroundColor))
            row.setTextColor(ColorUtils.parseColorOrDefault(Color.BLACK, button.focusTextColor))
        } else {
            row.setBackgroundColor(Color.TRANSPARENT)
            row.setTextColor(ColorUtils.parseColorOrDefault(Color.BLACK, property.titleTextProperty.textColor))
        }
    }
}
