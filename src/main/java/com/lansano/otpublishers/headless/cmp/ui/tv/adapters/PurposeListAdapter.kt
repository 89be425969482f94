/*
 * Binds one check box per sub-purpose in a JSON array, and the row count is the array's length.
 * Each bind reads the stored consent from the SDK. Each check change writes the consent back with
 * updatePurposeConsent and reports it, with the current legitimate-interest state, to the
 * listener.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.datamodels.TvDataModel
import org.json.JSONArray

/**
 * The TV purpose detail's sub-purposes: a box for each (its "groupName"), checked while the user
 * consents to it; checking one stores the consent and tells the listener.
 */
class PurposeListAdapter(
    private val purposes: JSONArray,
    private val context: Context,
    private val sdk: OTPublishersHeadlessSDK,
    private val listener: PurposeActionListener,
    private val pcData: TvDataModel,
) : RecyclerView.Adapter<PurposeListAdapter.PurposeViewHolder>() {

    /** Told what the user does on the purpose detail that opened the list, and where it closes. */
    interface DetailActionListener {
        fun onDetailClosed(focusIndex: Int, consent: Boolean, legitimateInterest: Boolean)
    }

    /** Told of the choices made in the list. */
    interface PurposeActionListener {
        /**
         * index is the row's adapter position when the box changed.
         */
        fun onVendorActionChanged(index: Int, consent: Boolean, legIntConsent: Boolean)

        fun onVendorCountChanged(count: Int)

        fun onPurposeListEmpty()
    }

    class PurposeViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun getItemCount(): Int = purposes.length()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurposeViewHolder =
        PurposeViewHolder(CheckBox(context).apply {
            /**
             * The text colour comes from pcData's text style, with black as the default passed to
             * parseColorOrDefault.
             */
            setTextColor(ColorUtils.parseColorOrDefault(Color.BLACK, pcData.uiProperty.textStyle.textColor))
        })

    override fun onBindViewHolder(holder: PurposeViewHolder, position: Int) {
        val purpose = purposes.getJSONObject(position)
        val groupId = purpose.optString("groupId")
        // The old listener is removed first; setting isChecked on a recycled box would otherwise
        // fire it and store a consent change the user never made.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = purpose.optString("groupName")
        // Only a stored value of 1 shows as checked; any other value leaves the box clear.
        holder.checkBox.isChecked = sdk.getPurposeConsentLocal(groupId) == 1
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            sdk.updatePurposeConsent(groupId, checked)
            // Legitimate interest is read after the consent update, so the listener gets both
            // values as they stand afterwards.
            listener.onVendorActionChanged(holder.bindingAdapterPosition, checked, sdk.getPurposeLegitInterestLocal(groupId) == 1)
        }
    }
}
