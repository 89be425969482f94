/*
 * Shows the names from a JSON array of purposes as a list of colored text rows, one row per array
 * element. onCreateViewHolder inflates each row, and onBindViewHolder hands off to bindHolder.
 * bindHolder reads the row's "name" by adapter position, sets the text color and, when
 * accessibility is enabled, wires focus links through setFocusLinks. Errors during binding are
 * logged instead of thrown, which leaves that row partly bound.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.Helper.TvFocusIdHelper
import com.lansano.otpublishers.headless.accessibility.AccessibilityUtils
import org.json.JSONArray

class VendorPurposesAdapter(
    val purposes: JSONArray,
    val textColor: String,
    val context: Context,
    val focusTargetId: Int
) :
    RecyclerView.Adapter<VendorPurposesAdapter.PurposeViewHolder>() {

    override fun getItemCount(): Int {
        return purposes.length()
    }

    override fun onBindViewHolder(holder: PurposeViewHolder, position: Int) {
        bindHolder(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurposeViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_vendor_purpose_list_item, parent, false)
        return PurposeViewHolder(view)
    }

    fun bindHolder(holder: PurposeViewHolder) {
        // Rows are bound once and never recycled
        holder.setIsRecyclable(false)
        try {
            // The element is looked up by adapterPosition, not by the bind position. A non-object
            // element or a missing "name" key throws a JSONException, which is caught below.
            holder.textView.text = purposes.getJSONObject(holder.adapterPosition).getString("name")
            // Color.parseColor throws on a string it cannot parse, so the catch runs and the focus
            // links are never set.
            holder.textView.setTextColor(Color.parseColor(textColor))
            TextStyleHelper.applyColor(holder.textView, textColor)
            setFocusLinks(holder)
        } catch (e: Exception) {
            OTLogger.logError("OneTrust", "error while rendering purpose items in Vendor detail screen " + e.message)
        }
    }

    fun setFocusLinks(holder: PurposeViewHolder) {
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            // A focusTargetId of -1 means no target was given, so focus goes to
            // ot_vendor_detail_purpose_view instead.
            TvFocusIdHelper.setNextFocusTarget(
                holder.itemView,
                if (focusTargetId == -1) R.id.ot_vendor_detail_purpose_view else focusTargetId
            )
            TvFocusIdHelper.setFocusContainer(
                holder.itemView,
                R.id.ot_vendor_detail_purpose_list
            )
            // The last row keeps focus on itself when moving down or forward
            if (holder.adapterPosition == purposes.length() - 1) {
                holder.itemView.nextFocusDownId = holder.itemView.id
                holder.itemView.nextFocusForwardId = holder.itemView.id
            }
        }
    }

    class PurposeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.purpose_textView)
    }
}
