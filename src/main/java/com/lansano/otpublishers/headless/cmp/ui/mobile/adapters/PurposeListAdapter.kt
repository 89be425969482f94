/*
 * A RecyclerView adapter that renders each object in a JSON array as one text row showing its
 * label, with a count optionally appended after a lookup by the object's id. Binding builds the
 * text, applies the base color to the text and its compound drawables, and then applies any
 * overrides from the optional UI property binding. Exceptions during binding are logged rather
 * than thrown, so a failing row can stay partly styled.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.adapters

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.LayoutIds
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.ResourceIds
import com.lansano.otpublishers.headless.UI.Helper.BottomSheetHelper
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.UIProperty.CarouselBaseBinding
import com.lansano.otpublishers.headless.UI.UIProperty.TextStyleProperty

import org.json.JSONArray
import org.json.JSONObject

internal class PurposeListAdapter(
    private val items: JSONArray,
    private val textColor: String,
    private val uiProperty: CarouselBaseBinding?,
    private val otConfig: OTConfiguration?,
    private val idCounts: JSONObject?,
    private val countLabel: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Counts of zero or more are appended to the label. Negative counts are left out.
         */
        private const val baseIndex = 0
    }

    private val vendorMode = "iab"

    internal class PurposeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(ResourceIds.purposeItemTitle)
    }

    object CompoundDrawableTinter {
        // Tints every compound drawable of the view with the given color.
        @JvmStatic
        fun tintCompoundDrawables(view: TextView, color: String) {
            val drawables: Array<Drawable?> = view.compoundDrawablesRelative
            for (drawable in drawables) {
                // SRC_IN keeps each drawable's shape and alpha but replaces its color. An
                // unparsable color string throws, and bindHolder catches it.
                drawable?.setColorFilter(PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN))
            }
        }
    }

    override fun getItemCount(): Int = items.length()

    /**
     * For example, name "Analytics", id "p1", idCounts {"p1":"3"} and countLabel "vendors" give
     * "Analytics (3 vendors)". A missing id entry yields an empty string and no suffix. A
     * non-numeric count throws NumberFormatException, which bindHolder catches.
     */
    private fun purposeText(holder: PurposeViewHolder, key: String): String {
        var text = items.getJSONObject(holder.adapterPosition).getString(key)
        idCounts?.let { json ->
            val purposeId = items.getJSONObject(holder.adapterPosition).getString("id")
            val countRaw = json.optString(purposeId)
            if (!CommonUtils.isNullOrEmpty(countRaw) && Integer.parseInt(countRaw) >= baseIndex) {
                text += " ($countRaw $countLabel)"
            }
        }
        return text
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as PurposeViewHolder)
    }

    private fun bindHolder(holder: PurposeViewHolder) {
        // Keeps this holder out of the reuse pool, so new rows get newly inflated views instead of
        // ones carrying the styling set below.
        holder.isRecyclable = false
        try {
            // vendorMode is fixed to "iab", so this always selects "name".
            val labelKey = if ("general".equals(vendorMode, true)) "Name" else "name"
            holder.textView.text = purposeText(holder, labelKey)
            holder.textView.setTextColor(Color.parseColor(textColor))
            CompoundDrawableTinter.tintCompoundDrawables(holder.textView, textColor)
            // These overrides run after the base color is set, so a configured fontColor replaces
            // textColor on the text. The drawables keep textColor.
            uiProperty?.let { applyUiProperties(holder) }
        } catch (e: Exception) {
            OTLogger.h("OneTrust", "error while rendering purpose items in Vendor detail screen ${e.message}")
        }
    }

    private fun applyUiProperties(holder: PurposeViewHolder) {
        uiProperty?.buttonLabel?.textStyle?.fontSize?.let { fontSize ->
            if (!CommonUtils.isNullOrEmpty(fontSize)) {
                // The string must parse as a float. Otherwise the exception reaches bindHolder's
                // catch.
                holder.textView.textSize = fontSize.toFloat()
            }
        }
        uiProperty?.buttonLabel?.fontColor?.let { fontColor ->
            if (!CommonUtils.isNullOrEmpty(fontColor)) {
                BottomSheetHelper.applyTextColor(holder.textView, fontColor)
            }
        }
        uiProperty?.buttonLabel?.textStyle?.let { textStyleData ->
            val textView = holder.textView
            val fontName = textStyleData.fontName
            // A typeface configured by name takes precedence over family and style.
            if (!CommonUtils.isNullOrEmpty(fontName) && otConfig != null) {
                val typeface = otConfig.getOtTypeFaceMap(fontName)
                if (typeface != null) {
                    textView.typeface = typeface
                    // Because let is inline, this return leaves applyUiProperties entirely,
                    // skipping the family and style handling below.
                    return
                }
            }
            val style = TextStyleProperty.getTypefaceStyle(textView, textStyleData.fontStyle)
            if (!CommonUtils.isNullOrEmpty(textStyleData.fontFamily)) {
                textView.typeface = Typeface.create(textStyleData.fontFamily, style)
                return
            }
            // When neither a named typeface nor a family is set, only the resolved style is
            // applied.
            TextStyleHelper.applyTypefaceStyle(textView, style)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.purposeListItem, parent, false)
        return PurposeViewHolder(view)
    }
}
