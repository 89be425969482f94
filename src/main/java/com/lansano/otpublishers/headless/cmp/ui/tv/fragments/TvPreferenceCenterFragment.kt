/*
 * Builds a remote-driven purpose list from the SDK's domain group data: one checkable row per
 * group, plus three action buttons, all sharing this fragment as key listener. When onKey acts on
 * a row, showPurpose opens the detail dialog with a JSON built by purposeDetails from the group,
 * the IAB vendor list and the SDK list. On a button, onKey reports a banner action instead. The
 * only state kept between calls is groups, filled in onCreateView, and openedRow, set by
 * showPurpose and read back in onDetailClosed, so the view must exist before any key or close
 * callback arrives.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.lansano.otpublishers.headless.LayoutIds
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.cmp.CmpUiPropertyFactory
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.TvJsonUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.PurposeListAdapter
import org.json.JSONArray
import org.json.JSONObject

/**
 * The TV preference centre (the banner's "Manage Preferences", or showPreferenceCenterUI): the
 * data's purposes (groups), each checked while the user consents to it. Choosing one opens its
 * PurposeDetailFragment; when that closes, the purpose's row shows the stored choice and takes the
 * focus again. Accept all, reject all and close go to the event listener (11, 12, 13).
 */
class TvPreferenceCenterFragment : Fragment(), PurposeListAdapter.DetailActionListener, View.OnKeyListener {

    /**
     * Must be set before the view is created; onCreateView, showPurpose and purposeDetails all
     * read it.
     */
    lateinit var sdk: OTPublishersHeadlessSDK
    /**
     * Optional; with none set, the three buttons do nothing.
     */
    var eventListener: VendorListActionListener? = null
    private lateinit var purposeList: LinearLayout
    /**
     * Kept in row order, so a row's index is also its group's index.
     */
    private var groups = JSONArray()
    /**
     * Index of the row whose detail is open; onDetailClosed writes the result back to this row.
     */
    private var openedRow = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.preferenceCenterTv, container, false)
        val data = sdk.domainGroupData
        TextStyleHelper.configureRootView(view, activity)
        view.setBackgroundColor(ColorUtils.parseColorOrDefault(Color.WHITE, data.optString("BackgroundColor")))
        // A missing "Groups" array becomes empty, so no rows are built and the focus request below
        // finds no child.
        groups = data.optJSONArray("Groups") ?: JSONArray()
        val rowStyle = ButtonProperty(
            backgroundColor = data.optString("BackgroundColor"), textColor = data.optString("TextColor"),
            focusBackgroundColor = data.optString("ButtonFocusColor"), focusTextColor = data.optString("ButtonFocusTextColor"),
        )
        // Resolves the theme's standard multiple-choice indicator; only its resource id is used,
        // as each row's check mark.
        val checkMark = TypedValue().also { requireContext().theme.resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, it, true) }
        // 12 dp in pixels, e.g. 24 px at density 2.0; toInt truncates, so density 1.33 gives 15.
        val padding = (12 * resources.displayMetrics.density).toInt()
        purposeList = view.findViewById(R.id.ot_pc_purpose_list)
        for (i in 0 until groups.length()) {
            val row = CheckedTextView(requireContext())
            row.text = groups.getJSONObject(i).optString("GroupName")
            // Checked only when the stored local consent is exactly 1; any other value leaves the
            // row unchecked.
            row.isChecked = sdk.getPurposeConsentLocal(groups.getJSONObject(i).optString("CustomGroupId")) == 1
            row.isFocusable = true
            row.setPadding(padding, padding, padding, padding)
            row.setCheckMarkDrawable(checkMark.resourceId)
            // Rows share the fragment's key listener; onKey sends any view that is not one of the
            // buttons to showPurpose.
            row.setOnKeyListener(this)
            row.setOnFocusChangeListener { _, hasFocus -> styleRow(row, hasFocus, rowStyle) }
            // Applies the unfocused style at once, since the focus listener fires only on a
            // change.
            styleRow(row, false, rowStyle)
            purposeList.addView(row)
        }
        for ((id, key) in listOf(
            R.id.ot_pc_btn_accept to "AlertAllowCookiesText",
            R.id.ot_pc_btn_reject to "BannerRejectAllButtonText",
            R.id.ot_pc_btn_close to "BannerCloseButtonText",
        )) {
            val button = view.findViewById<Button>(id)
            val property = CmpUiPropertyFactory.button(data, key)
            TextStyleHelper.applyButtonStyle(property, button)
            button.setOnKeyListener(this)
            // A tap does what the centre key does.
            button.setOnClickListener { onKey(it, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)) }
            button.setOnFocusChangeListener { _, hasFocus -> TextStyleHelper.updateButtonFocusStyle(hasFocus, button, property) }
        }
        // Gives the first row focus for the remote; with no groups, getChildAt returns null and
        // nothing is focused.
        purposeList.getChildAt(0)?.requestFocus()
        return view
    }

    private fun styleRow(row: CheckedTextView, focused: Boolean, style: ButtonProperty) {
        TextStyleHelper.applyFilterStyle(focused, row, false, style, null)
        // Tints the check mark with the row's current text colours, so it follows the focus style.
        row.checkMarkTintList = row.textColors
    }

    /** The keys that use a control act once they are let go; held, they move no focus. */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (TextStyleHelper.resolveKeyCode(keyCode, KeyEvent(KeyEvent.ACTION_UP, keyCode)) != KeyEvent.KEYCODE_DPAD_LEFT) {
            return false
        }
        // Acts only on the release, so one press fires one action rather than two.
        if (event.action == KeyEvent.ACTION_UP) {
            when (v.id) {
                R.id.ot_pc_btn_accept -> eventListener?.onBannerAction(11)
                R.id.ot_pc_btn_reject -> eventListener?.onBannerAction(12)
                R.id.ot_pc_btn_close -> eventListener?.onBannerAction(13)
                else -> showPurpose(purposeList.indexOfChild(v))
            }
        }
        return true
    }

    private fun showPurpose(index: Int) {
        // Remembered so onDetailClosed updates and refocuses the same row.
        openedRow = index
        val detail = PurposeDetailFragment()
        detail.setSdk(sdk)
        // The !! throws when no TV data model is available, so one must exist before a purpose is
        // opened.
        detail.setPcData(TvJsonUtils.getTvDataModel(requireContext())!!)
        detail.setGroupDetails(purposeDetails(groups.getJSONObject(index), null))
        detail.setActionListener(this)
        detail.show(childFragmentManager, "OT_PC_DETAIL")
    }

    /**
     * A data group as the purpose detail reads it (PurposeDataMapper): its vendors are the IAB
     * vendors that name it among their purposes, its SDKs those of the SDK list with its GroupId.
     */
    private fun purposeDetails(group: JSONObject, parent: String?): JSONObject {
        // CustomGroupId is the key used below for vendor purposes, SDK GroupId and the children's
        // parent.
        val id = group.optString("CustomGroupId")
        // Counts, not lists, the IAB vendors: purposes ["1","3"], ["2"] and ["3"] with id "3" give
        // 2.
        val vendors = sdk.getVendorListUI("iab").let { list ->
            list.keys().asSequence().count { named(list.getJSONObject(it).optJSONArray("purposes"), id) }
        }
        val sdks = sdk.sdkList
        // Each child is built recursively with this group's id as its parent; with no children
        // this is null and putOpt leaves the key out.
        val children = group.optJSONArray("Children")?.let { list ->
            JSONArray((0 until list.length()).map { purposeDetails(list.getJSONObject(it), id) })
        }
        return JSONObject()
            .put("groupId", id)
            .put("groupName", group.optString("GroupName"))
            .put("groupDescription", group.optString("GroupDescription"))
            .put("status", group.optString("Status"))
            .putOpt("legIntStatus", group.opt("LegIntStatus"))
            .put("vendorsLinkedInfo", if (vendors > 0) "${sdk.domainGroupData.optString("VendorListTitle")}: $vendors" else "")
            .put("hasSdks", (0 until sdks.length()).any { sdks.getJSONObject(it).optString("GroupId") == id })
            .putOpt("parent", parent)
            .putOpt("children", children)
    }

    /**
     * Compares as strings; a null array counts as not naming the id.
     */
    private fun named(ids: JSONArray?, id: String): Boolean = ids != null && (0 until ids.length()).any { ids.optString(it) == id }

    /**
     * Only consent is shown: the row at openedRow takes it as its checked state and gets focus
     * back.
     */
    override fun onDetailClosed(focusIndex: Int, consent: Boolean, legitimateInterest: Boolean) {
        val row = purposeList.getChildAt(openedRow) as CheckedTextView
        row.isChecked = consent
        row.requestFocus()
    }
}
