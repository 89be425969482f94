/*
 * Shows the chosen SDK's name and description in a pane beside the SDK list. Its look comes from
 * companion fields shared by every instance. refreshDetails fills the views once at creation
 * without taking focus, and again each time it is called after sdkDetails changes.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lansano.otpublishers.headless.Internal.Event.EventRecorder
import com.lansano.otpublishers.headless.LayoutIds
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.UIProperty.CmpUiConfig
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import org.json.JSONObject

/** The TV SDK list's detail pane: the chosen SDK's name and description. */
class SdkDetailFragment : Fragment() {
    var listener: TvSdkListFragment? = null
    var sdkDetails: JSONObject? = null
    var eventRecorder: EventRecorder? = null
    var otPublishersHeadlessSDK: OTPublishersHeadlessSDK? = null
    private var nameView: TextView? = null
    private var descriptionView: TextView? = null

    /** Shared by every instance; the list sets them before it shows a detail. */
    companion object {
        /**
         * Only titleProperty's text colour is read here.
         */
        @JvmField
        var uiProperties: TvUiProperty? = null

        /**
         * Its backgroundColor paints the pane, with the theme's colour as the default.
         */
        @JvmField
        var uiConfig: CmpUiConfig? = null

        /**
         * Chooses the defaults: a black background and white text when true, white and dark gray
         * otherwise.
         */
        @JvmField
        var useDarkTheme: Boolean = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.sdkDetail, container, false)
        view.setBackgroundColor(ColorUtils.parseOrDefault(if (useDarkTheme) Color.BLACK else Color.WHITE, uiConfig?.backgroundColor))
        nameView = view.findViewById(R.id.sdk_detail_name)
        descriptionView = view.findViewById(R.id.sdk_detail_description)
        // Creation fills the views but leaves focus where it is.
        refreshDetails(false)
        return view
    }

    /** Shows sdkDetails again; with requestFocus the pane then takes focus. */
    fun refreshDetails(requestFocus: Boolean) {
        // Before onCreateView there are no views, so the call does nothing.
        val name = nameView ?: return
        // Name and description share one colour.
        val textColor = ColorUtils.parseOrDefault(if (useDarkTheme) Color.WHITE else Color.DKGRAY, uiProperties?.titleProperty?.textColor)
        name.text = sdkDetails?.optString("Name")
        name.setTextColor(textColor)
        descriptionView?.text = sdkDetails?.optString("Description")
        descriptionView?.setTextColor(textColor)
        if (requestFocus) requestDetailFocus()
    }

    /**
     * Focus goes to the name view; nothing happens before the view exists.
     */
    fun requestDetailFocus() {
        nameView?.requestFocus()
    }
}
