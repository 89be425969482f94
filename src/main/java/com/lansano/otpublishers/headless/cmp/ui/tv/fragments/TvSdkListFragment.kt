/*
 * Shows a TV side panel that lists SDK entries next to a detail pane, with alphabet and purpose
 * filters and accept, reject and confirm buttons, all driven by remote-control keys. onCreateView
 * reads the UI JSON and the stored vendor data, binds and styles every view, builds the
 * SdkListAdapter from vendorPurposes and opens the first filtered entry in a child
 * SdkDetailFragment. Key presses reach onKey, which saves consent, forwards action codes or
 * toggles filters. Focus changes reach onFocusChange, which restyles buttons and rebuilds their
 * spoken descriptions. Styling reads the companion uiProperties, so it must be set before the view
 * is built, and filter state is kept in selectedFilters, selectedAlphabet and vendorPurposes,
 * which both filter paths re-query through filteredList.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Event.EventRecorder
import com.lansano.otpublishers.headless.Internal.Helper.PreferenceHelper
import com.lansano.otpublishers.headless.Internal.Helper.SdkConsentSaver
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Preferences.ActiveProfilePreferences
import com.lansano.otpublishers.headless.Internal.Preferences.DefaultUserPreferences
import com.lansano.otpublishers.headless.Internal.Preferences.ProfilePreferences
import com.lansano.otpublishers.headless.LayoutIds
import com.lansano.otpublishers.headless.OtStyleIds
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.ResourceIds
import com.lansano.otpublishers.headless.UI.Helper.BottomSheetHelper
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.Helper.TvFocusIdHelper
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TvDataProvider
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TvDataStore
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TvDataUtils
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.CmpUiConfig
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.UI.mobiledatautils.MobileDataUtils
import com.lansano.otpublishers.headless.accessibility.AccessibilityUtils
import com.lansano.otpublishers.headless.cmp.CmpConfig
import com.lansano.otpublishers.headless.cmp.CmpUiPropertyFactory
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.TvJsonUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.TvListHelper
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.SdkListAdapter

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is its own key and focus listener, so a single onKey and a single onFocusChange
 * serve every registered view and branch on the view id.
 */
class TvSdkListFragment : BottomSheetDialogFragment(), View.OnKeyListener,
    View.OnFocusChangeListener {
    /**
     * Parsed from the UI JSON in onCreateView. When the JSON is missing it stays null, the title
     * text is set to null and the filter icon visibility check falls through to VISIBLE.
     */
    var uiConfig: CmpUiConfig? = null
    lateinit var sdkMainLyt: RelativeLayout
    lateinit var sdkListBack: ImageButton
    lateinit var btnSdkListReject: Button
    lateinit var btnSdkListAccept: Button
    lateinit var btnSdkListConfirm: Button
    lateinit var sdkListTitle: TextView
    lateinit var sdkListFilter: ImageButton
    lateinit var sdkList: RecyclerView
    /**
     * Stays null when uiProperties is null at view creation, so every adapter call goes through ?.
     * and a missing adapter means no rows and no detail pane.
     */
    var listAdapter: SdkListAdapter? = null
    lateinit var pcButtonLyt: LinearLayout
    lateinit var filterAlphabetAF: Button
    lateinit var filterAlphabetGL: Button
    lateinit var filterAlphabetMR: Button
    lateinit var filterAlphabetSZ: Button
    /**
     * This view and the three redirector views below are focus sinks, made visible only when
     * configureFocusRedirectors finds redirection needed; when one gains focus, its listener
     * forwards focus elsewhere.
     */
    lateinit var focusRedirectorViewForRVItems: View
    lateinit var rightFocusRedirectorViewForDetailsPage: View
    lateinit var leftFocusRedirectorViewForDetailsPage: View

    lateinit var filterFocusRedirectorView: View

    lateinit var sdkCloseIconLabel: TextView
    lateinit var sdkCloseIcon: ImageButton
    lateinit var btnClose: Button
    lateinit var buttonDivider: View

    /**
     * The alphabet key that focusLastFilterButton moves focus to. onCreate sets "A_F", selecting a
     * key makes it current, and deselecting falls back to the last remaining key or to "A_F".
     */
    var selectedAlphabet: String? = null
    /**
     * Purposes the list is filtered to. isFilterSelected treats the filter icon as selected
     * exactly when this is non-empty, and both save paths in onKey use all purposes instead when
     * it is empty.
     */
    var vendorPurposes: ArrayList<JSONObject>? = ArrayList()

    /** The purposes (group ids) the list opens filtered to; they become vendorPurposes when it shows. */
    var vendorPurposeList: ArrayList<String>? = null
    /**
     * Alphabet keys that are on, in the order they were switched on; handed to the adapter as
     * alphabetBracket after each toggle. Created in onCreate.
     */
    var selectedFilters: ArrayList<String>? = null
    /**
     * The detail pane shown most recently; the redirectors and the code 24 key branch talk to it,
     * and showSdkDetail replaces it on each new selection.
     */
    var detailFragment: SdkDetailFragment? = null
    @JvmField
    var activity: FragmentActivity? = null
    /**
     * Row position that scrollToSelectedItem scrolls to and focuses; starts at 0.
     */
    var selectedPosition: Int = 0
    /**
     * When set, handleSdkAction forwards action codes here instead of running the exit action
     * itself.
     */
    var actionHandler: VendorListActionListener? = null
    var sdkInstance: OTPublishersHeadlessSDK? = null
    var eventHandler: EventRecorder? = null

    companion object {
        /**
         * Shared by all instances and read during view setup, focus handling and accessibility
         * setup. showSdkDetail and showVendorFilter copy it into the child panes' own static
         * fields. When it is null most styling is skipped and no adapter is built.
         */
        @JvmField
        var uiProperties: TvUiProperty? = null

        /**
         * Only forwarded to SdkDetailFragment in showSdkDetail.
         */
        @JvmField
        var useDarkTheme: Boolean = false
    }

    /**
     * The two checks are independent: 24 redraws the list rows, 22 restores focus to
     * TvListHelper.focusedViews, and any other code does nothing.
     */
    fun handleActionCode(actionCode: Int) {
        if (actionCode == 24) {
            listAdapter?.notifyDataSetChanged()
        }

        if (actionCode == 22) TvListHelper.restoreFocus(
            TvListHelper.focusedViews
        )
    }

    fun handleSdkAction(actionCode: Int, eventLabel: String) {
        // Copied to a local because Kotlin cannot smart-cast a mutable property. Without a handler
        // the exit action runs with the label, for example "SDKList - Allow All" when onKey sends
        // code 41.
        val handler = actionHandler
        if (handler != null) {
            handler.onAction(actionCode)
        } else {
            TextStyleHelper.handleExitAction(
                getActivity(),
                sdkInstance,
                eventHandler,
                eventLabel,
                TvDataStore.getInstance()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached for onCreateView and the accessibility checks; when it is null, onCreateView
        // returns a bare layout.
        activity = getActivity()
        // selectedFilters must exist before toggleAlphabetFilter, which dereferences it with !!,
        // and selectedAlphabet must hold a key that focusLastFilterButton can map to a button.
        selectedFilters = ArrayList()
        selectedAlphabet = "A_F"
    }

    /**
     * Called from onViewCreated after its accessibility early return, so the back button gets this
     * delegate only when an accessibility manager is enabled.
     */
    fun setupBackAccessibility() {
        // Posted, so the flag is set after the current layout pass; both back-key paths set it
        // back to NO just before dismissing.
        sdkListBack.post { sdkListBack.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES }
        sdkListBack.contentDescription = uiProperties?.backButtonProperty?.description()
        sdkListBack.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
            }

            // A click from an accessibility service dismisses the panel directly, while the
            // consent save in onKey runs only for key presses; super still runs afterwards, so the
            // default click handling follows.
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    dismiss()
                }
                return super.performAccessibilityAction(host, action, args)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The show listener runs each time the dialog appears. The bottom sheet is configured only
        // when the activity check passes, but cancelling and dismissal by an outside touch are
        // turned off in either case, so only the handlers in this class close the panel.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            if (MobileDataUtils.isActivityAvailable(getActivity(), "OT_SDK_LISTonCreateDialog")) {
                BottomSheetHelper.configureBottomSheet(requireActivity(), bottomSheetDialog)
            }
            bottomSheetDialog.setCancelable(false)
            bottomSheetDialog.setCanceledOnTouchOutside(false)
        }
        // Key-down events return false and pass on; only the release is consumed, so each press
        // dismisses once, at key-up.
        dialog.setOnKeyListener { _, _, keyEvent ->
            // Close the list when the back key is released
            if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                // Keeps accessibility services from moving to the back button while the sheet is
                // closing.
                sdkListBack.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                dismiss()
                true
            } else {
                false
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Everything below uses the activity as its context; without it the layout is inflated
        // bare and no field is bound.
        val context = activity
        if (context != null) {
            val layout = LayoutIds.sdk_list_layout
            // The inflater is wrapped in the list theme only when CommonUtils.needsThemeWrapper
            // says so, so that theme attributes in the layout resolve against that theme.
            val parent = if (CommonUtils.needsThemeWrapper(
                    context
                )
            ) inflater.cloneInContext(ContextThemeWrapper(context, OtStyleIds.sdkListTheme)) else inflater
            val view = parent.inflate(layout, container, false)

            val json = TvJsonUtils.readUiJson(context)

            uiConfig = if (json != null) {
                CmpUiPropertyFactory(22, context).parse(json)
            } else null

            // Base preference file. Below, it may be replaced by a profile-scoped wrapper, so the
            // vendor data read afterwards comes from the active profile.
            var sp: SharedPreferences = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                Context.MODE_PRIVATE
            )

            val encodedJson: String?
            val jsonObject: JSONObject
            // Both branches check the multi-profile flag, each in a different default-user file.
            // When the flag is set, sp is wrapped using the active profile id read from the base
            // file, which is "" when absent. The CMP branch uses ActiveProfilePreferences and logs
            // the id; the other uses ProfilePreferences.
            if (CmpConfig.isCmpEnabled) {
                val userPrefs = DefaultUserPreferences(
                    context, ".OT_CMP_DEFAULT_USER",
                    Context.MODE_PRIVATE
                )
                    .getPreferences()
                if (PreferenceHelper.getBoolean(false, userPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                    val activeProfileId = sp.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.log("OTCMP", Log.DEBUG, "activeprofileId = $activeProfileId")
                    sp = ActiveProfilePreferences(
                        context,
                        sp,
                        activeProfileId
                    )
                }
            } else {
                val userPrefs = DefaultUserPreferences(
                    context, "OTT_DEFAULT_USER",
                    Context.MODE_PRIVATE
                )
                    .getPreferences()
                if (PreferenceHelper.getBoolean(false, userPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                    sp = ProfilePreferences(
                        context,
                        sp,
                        sp.getString("OT_ACTIVE_PROFILE_ID", "")
                    )
                }
            }

            // Defaults to "{}". Null or empty text falls back to an empty object, and text that
            // fails to parse is logged and also yields an empty object, so every later lookup sees
            // no UI data.
            encodedJson = sp.getString("OT_CMP_VENDOR_DATA", "{}")
            jsonObject = if (encodedJson == null || encodedJson.isEmpty()) {
                JSONObject()
            } else {
                try {
                    JSONObject(encodedJson)
                } catch (ignored: java.lang.Exception) {
                    OTLogger.log("OTCMP", Log.ERROR, "Error parsing Vendor json")
                    JSONObject()
                }
            }

            // When vendorListUIData or general is missing, the chain yields null and the icon
            // stays visible. When general exists without showFilterIcon, org.json's optBoolean
            // returns false and the icon is hidden, so only an explicit true or a missing parent
            // keeps it visible.
            val showFilterIcon = jsonObject.optJSONObject("vendorListUIData")
                ?.optJSONObject("general")?.optBoolean("showFilterIcon")
            // Default value for showFilterIcon is true.
            // Hide it if its explicitly set to false
            val filterViewVisibilityStatus =
                if (showFilterIcon != false) View.VISIBLE else View.GONE
            // Stored on uiConfig and copied to sdkListFilter after the adapter is attached.
            uiConfig?.filterProperty?.visibility = filterViewVisibilityStatus

            sdkList = view.findViewById(ResourceIds.sdk_list)
            // Fixed size tells the RecyclerView that adapter changes do not alter its own size, so
            // it can skip re-measuring itself on updates.
            sdkList.setHasFixedSize(true)
            sdkList.layoutManager = LinearLayoutManager(getActivity())

            sdkMainLyt = view.findViewById(ResourceIds.sdk_main_layout)
            pcButtonLyt = view.findViewById(ResourceIds.pc_button_layout)

            sdkListBack = view.findViewById(ResourceIds.sdk_list_back)
            sdkListTitle = view.findViewById(ResourceIds.sdk_list_title)
            btnSdkListConfirm = view.findViewById(ResourceIds.btn_sdk_list_confirm)
            btnSdkListAccept = view.findViewById(ResourceIds.btn_sdk_list_accept)
            btnSdkListReject = view.findViewById(ResourceIds.btn_sdk_list_reject)
            sdkListFilter = view.findViewById(ResourceIds.sdk_list_filter)
            filterAlphabetAF = view.findViewById(ResourceIds.filter_alphabet_af)
            filterAlphabetGL = view.findViewById(ResourceIds.filter_alphabet_gl)
            filterAlphabetMR = view.findViewById(ResourceIds.filter_alphabet_mr)
            filterAlphabetSZ = view.findViewById(ResourceIds.filter_alphabet_sz)

            buttonDivider = view.findViewById(ResourceIds.button_divider)
            btnClose = view.findViewById(ResourceIds.btn_close)
            sdkCloseIcon = view.findViewById(ResourceIds.sdk_close_icon)
            sdkCloseIconLabel = view.findViewById(ResourceIds.sdk_close_icon_label)

            focusRedirectorViewForRVItems = view.findViewById(ResourceIds.focus_redirector_rv_items)
            rightFocusRedirectorViewForDetailsPage = view.findViewById(ResourceIds.right_focus_redirector_details)
            leftFocusRedirectorViewForDetailsPage = view.findViewById(ResourceIds.left_focus_redirector_details)

            filterFocusRedirectorView = view.findViewById(ResourceIds.filter_focus_redirector)

            // Focus-up from the filter icon, focus-right from the back button and focus-up from
            // the close icon point at the views themselves, so those presses leave focus where it
            // is.
            TvFocusIdHelper.setNextFocusUpId(sdkListFilter, ResourceIds.sdk_list_filter)
            TvFocusIdHelper.setNextFocusRightId(sdkListBack, ResourceIds.sdk_list_back)
            TvFocusIdHelper.setNextFocusUpId(sdkCloseIcon, ResourceIds.sdk_close_icon)
            // Must run after all the findViewById calls above, because it reads the lateinit view
            // fields; it also registers this fragment as key and focus listener.
            configureFocusRedirectors()

            val listBackgroundColor = uiConfig?.backgroundColor
            val textColor = uiProperties?.titleProperty?.textColor

            // The confirm button's colors double as the colors of the unfocused alphabet buttons
            // and the filter icon.
            var alphaFilterBackgroundSelectedColor: String? = null
            var alphaFilterTextSelectedColor: String? = null

            uiProperties?.let { uiPropertyValue ->
                alphaFilterBackgroundSelectedColor = uiPropertyValue.confirmMyChoiceProperty.backgroundColor
                alphaFilterTextSelectedColor = uiPropertyValue.confirmMyChoiceProperty.textColor()

                TextStyleHelper.applyButtonStyle(uiPropertyValue.confirmMyChoiceProperty, btnSdkListConfirm)
                TextStyleHelper.applyButtonStyle(uiPropertyValue.acceptAllButtonProperty, btnSdkListAccept)
                TextStyleHelper.applyButtonStyle(uiPropertyValue.rejectAllButtonProperty, btnSdkListReject)

                val listProperty = uiPropertyValue.menuProperty
                // With no highlight style, each filter button gets the confirm colors through
                // applyButtonTheme. Otherwise applyHighlightStyle draws them unfocused and
                // unselected, except the filter icon, whose selected flag follows vendorPurposes.
                if (uiPropertyValue.confirmMyChoiceProperty.highlightStyle.isNullOrEmpty()) {
                    applyButtonTheme(
                        alphaFilterBackgroundSelectedColor,
                        alphaFilterTextSelectedColor,
                        filterAlphabetAF,
                        uiPropertyValue
                    )
                    applyButtonTheme(
                        alphaFilterBackgroundSelectedColor, alphaFilterTextSelectedColor,
                        filterAlphabetGL, uiPropertyValue
                    )
                    applyButtonTheme(
                        alphaFilterBackgroundSelectedColor, alphaFilterTextSelectedColor,
                        filterAlphabetMR, uiPropertyValue
                    )
                    applyButtonTheme(
                        alphaFilterBackgroundSelectedColor, alphaFilterTextSelectedColor,
                        filterAlphabetSZ, uiPropertyValue
                    )
                    applyButtonTheme(
                        alphaFilterBackgroundSelectedColor, alphaFilterTextSelectedColor,
                        sdkListFilter, uiPropertyValue
                    )
                } else {
                    TextStyleHelper.applyHighlightStyle(
                        false,
                        filterAlphabetAF,
                        false,
                        uiPropertyValue.confirmMyChoiceProperty,
                        listProperty
                    )
                    TextStyleHelper.applyHighlightStyle(
                        false,
                        filterAlphabetGL,
                        false,
                        uiPropertyValue.confirmMyChoiceProperty,
                        listProperty
                    )
                    TextStyleHelper.applyHighlightStyle(
                        false,
                        filterAlphabetMR,
                        false,
                        uiPropertyValue.confirmMyChoiceProperty,
                        listProperty
                    )
                    TextStyleHelper.applyHighlightStyle(
                        false,
                        filterAlphabetSZ,
                        false,
                        uiPropertyValue.confirmMyChoiceProperty,
                        listProperty
                    )
                    TextStyleHelper.applyHighlightStyle(
                        false,
                        sdkListFilter,
                        isFilterSelected(sdkListFilter),
                        uiPropertyValue.confirmMyChoiceProperty,
                        listProperty
                    )
                }
                // The back and close icons start in their unfocused look, tinted with the title
                // text color.
                TextStyleHelper.updateIconButtonFocus(
                    false,
                    uiPropertyValue.confirmMyChoiceProperty, sdkListBack, textColor
                )
                TextStyleHelper.updateIconButtonFocus(
                    false,
                    uiPropertyValue.confirmMyChoiceProperty,
                    sdkCloseIcon,
                    textColor
                )
            }

            sdkListBack.contentDescription = uiProperties?.backButtonProperty?.description()
            // The first argument to ColorUtils.parseOrDefault is the fallback: black for
            // backgrounds, gray for title, divider and label text.
            sdkMainLyt.setBackgroundColor(ColorUtils.parseOrDefault(Color.BLACK, listBackgroundColor))
            pcButtonLyt.setBackgroundColor(ColorUtils.parseOrDefault(Color.BLACK, listBackgroundColor))
            sdkList.setBackgroundColor(ColorUtils.parseOrDefault(Color.BLACK, uiProperties?.menuProperty?.backgroundColor))
            sdkListTitle.setTextColor(ColorUtils.parseOrDefault(Color.GRAY, textColor))
            buttonDivider.setBackgroundColor(ColorUtils.parseOrDefault(Color.GRAY, textColor))

            val oTDetailUIProperty = uiProperties?.vendorListCloseProperty
            // Without a close property, the icon and its label are hidden; otherwise both follow
            // the configured icon visibility. The description replaces the icon's description and
            // the label text only when the icon is visible and the description is non-empty.
            sdkCloseIcon.visibility =
                if (oTDetailUIProperty != null) oTDetailUIProperty.closeIcon.visibility else View.GONE
            sdkCloseIconLabel.visibility = sdkCloseIcon.visibility

            val vendorListCloseIconDescription =
                if (oTDetailUIProperty != null) oTDetailUIProperty.closeIcon.description() else null
            if (sdkCloseIcon.visibility == View.VISIBLE && !vendorListCloseIconDescription.isNullOrEmpty()) {
                sdkCloseIcon.contentDescription = vendorListCloseIconDescription
                sdkCloseIconLabel.text = vendorListCloseIconDescription
            }
            sdkCloseIconLabel.setTextColor(ColorUtils.parseOrDefault(Color.GRAY, textColor))

            val vendorListButtonText = oTDetailUIProperty?.closeButton?.text()
            // The close button appears only when it has text. Text-only mode styles it against the
            // list background; otherwise the full button style is applied when a close button
            // property exists.
            if (!CommonUtils.isNullOrEmpty(vendorListButtonText)) {
                btnClose.text = vendorListButtonText
                btnClose.visibility = View.VISIBLE

                if (oTDetailUIProperty != null && oTDetailUIProperty.isTextOnly) {
                    val closeBtnProperty = oTDetailUIProperty.closeButton
                    val buttonColor = closeBtnProperty?.textColor()
                    TextStyleHelper.applyTextOnlyStyle(btnClose, buttonColor, listBackgroundColor)
                } else if (oTDetailUIProperty != null) {
                    val closeBtnProperty = oTDetailUIProperty.closeButton
                    if (closeBtnProperty != null) {
                        TextStyleHelper.applyButtonStyle(closeBtnProperty, btnClose)
                    }
                }
            }

            sdkListTitle.visibility = View.VISIBLE
            val accessibilityManager = requireContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE
            ) as AccessibilityManager
            // isEnabled is true when any accessibility service is enabled, not only a screen
            // reader.
            val isTalkBackEnabled: Boolean =
                accessibilityManager.isEnabled
            var defaultFocus: View = sdkCloseIcon //default focus is close icon

            // Priority is a visible close icon, then a visible close button, then the title when
            // accessibility is on (the title was just made visible). Otherwise the target stays
            // sdkCloseIcon even when hidden; for example, no close property and no close text with
            // accessibility off gives the hidden icon.
            defaultFocus = if (sdkCloseIcon.visibility == View.VISIBLE) {
                sdkCloseIcon
            } else if (btnClose.visibility == View.VISIBLE) {
                btnClose
            } else if (isTalkBackEnabled && sdkListTitle.visibility == View.VISIBLE) {
                sdkListTitle
            } else defaultFocus
            // Hands the chosen default focus target to TvListHelper.setupButtonLayout together
            // with the three action buttons and the divider.
            TvListHelper.setupButtonLayout(
                pcButtonLyt,
                btnSdkListConfirm,
                btnSdkListAccept,
                btnSdkListReject,
                defaultFocus,
                buttonDivider,
                uiProperties,
                resources, null
            )

            sdkListTitle.text = uiConfig?.title

            sdkListBack.nextFocusUpId = ResourceIds.sdk_list_back
            // Keeps only purposes whose CustomGroupId is among the requested ids: ids ["G1"] keep
            // a purpose with "G1" and drop one with "G2". Runs on every view creation and
            // overwrites any earlier vendorPurposes.
            vendorPurposeList?.let { ids ->
                vendorPurposes = ArrayList(TvDataProvider.getInstance().getPurposes(context).filter { it.optString("CustomGroupId") in ids })
            }
            val currentUiProperties = uiProperties
            // The adapter needs uiProperties; without them no adapter is built and the list shows
            // no rows.
            listAdapter = if (currentUiProperties != null) {
                SdkListAdapter(context, this, vendorPurposes, currentUiProperties)
            } else null
            // Taken before the adapter is attached, so the first filtered entry can open in the
            // detail pane straight away.
            val adapterList = listAdapter?.filteredList()
            sdkList.adapter = listAdapter
            if (uiConfig?.filterProperty?.visibility == View.GONE) sdkListFilter.visibility =
                View.GONE else sdkListFilter.visibility = View.VISIBLE

            // An empty list leaves the detail container empty.
            if (adapterList != null && !adapterList.isEmpty()) {
                showSdkDetail(adapterList[0])
            }
            return view
        }
        return inflater.inflate(LayoutIds.sdk_list_layout, container, false)
    }

    /**
     * Does nothing unless both colors are given. The background is then tinted with bgColor.
     * Buttons take textColor as their text color and image buttons as their image tint, but a
     * selected image button (vendorPurposes non-empty) switches to the menu's selected background
     * and text colors.
     */
    fun applyButtonTheme(
        bgColor: String?, textColor: String?, view: View,
        uiProperty: TvUiProperty
    ) {
        if (bgColor != null && textColor != null) {
            var tintColor: String? = textColor
            // Set background color
            val unselectedColor = Color.BLACK
            view.background.setTint(ColorUtils.parseOrDefault(unselectedColor, bgColor))
            // Set text/image color
            val selectedTextColor = -0x787879
            if (view is Button) {
                view.setTextColor(ColorUtils.parseOrDefault(selectedTextColor, tintColor))
            } else if (view is ImageButton) {
                if (isFilterSelected(view)) {
                    val listPropertySelected = uiProperty.menuProperty
                    tintColor = listPropertySelected.selectedTextColor
                    val selectedBackgroundColor = listPropertySelected.selectedBackgroundColor
                    view.background.setTint(
                        ColorUtils.parseOrDefault(
                            unselectedColor,
                            selectedBackgroundColor
                        )
                    )
                }
                ImageViewCompat.setImageTintList(
                    view, ColorStateList.valueOf(
                        ColorUtils.parseOrDefault(selectedTextColor, tintColor)
                    )
                )
            }
        }
    }

    /**
     * Replaces the content of the detail container and adds the step to the back stack; commit()
     * schedules the transaction rather than running it at once. Each time the pane resumes, the
     * observer drops focus from the three bottom buttons, and every call adds one observer to the
     * new pane.
     */
    fun showDetailFragment(fragment: SdkDetailFragment) {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(ResourceIds.sdk_detail_container, fragment).addToBackStack(null).commit()
        // Observe the fragment's lifecycle
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                btnSdkListReject.clearFocus()
                btnSdkListAccept.clearFocus()
                btnSdkListConfirm.clearFocus()
            }
        })
    }

    /**
     * Builds a fresh detail pane for the given entry. The companion values are set before
     * showDetailFragment commits, so they are in place when the transaction runs, and the pane
     * gets this fragment as its listener.
     */
    fun showSdkDetail(sdkDetails: JSONObject) {
        val fragment = SdkDetailFragment()
        val bundle = Bundle()
        bundle.putString("FRAGMENT_TAG", "OT_SDK_DETAIL_FRAGMENT")
        fragment.arguments = bundle
        fragment.listener = this
        fragment.sdkDetails = sdkDetails
        fragment.eventRecorder = eventHandler
        fragment.otPublishersHeadlessSDK = sdkInstance
        detailFragment = fragment
        SdkDetailFragment.uiProperties = uiProperties
        SdkDetailFragment.uiConfig = uiConfig

        SdkDetailFragment.useDarkTheme = useDarkTheme
        showDetailFragment(fragment)
    }

    // resolveKeyAction reports a selecting key press as 21 and the move into the detail page as 24
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Each branch checks the view id and calls resolveKeyAction again. Branches that do not
        // return fall through to false, so the key is not consumed. The back button saves consent
        // for vendorPurposes, or for all purposes when that is empty, and then dismisses.
        if (view.id == ResourceIds.sdk_list_back && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            val purposes = vendorPurposes
            val savedSdkList = if (!purposes.isNullOrEmpty()) purposes
            else TvDataProvider.getInstance().getPurposes(activity)
            sdkInstance?.let {
                SdkConsentSaver(requireContext()).saveConsent(savedSdkList, it)
            }
            sdkListBack.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            dismiss()
        }
        // Same save as the back button, then action 43 goes through handleSdkAction.
        if (view.id == ResourceIds.btn_sdk_list_confirm && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            val purposes = vendorPurposes
            val savedSdkList = if (!purposes.isNullOrEmpty()) purposes
            else TvDataProvider.getInstance().getPurposes(activity)
            sdkInstance?.let {
                SdkConsentSaver(requireContext()).saveConsent(savedSdkList, it)
            }
            handleSdkAction(43, "SDKList - Confirm")
        }
        // Code 24 on any of the three bottom buttons is consumed. After a detail redirector has
        // sent focus to the detail pane, that pane is refreshed; otherwise the list rows are
        // redrawn.
        if ((view.id == ResourceIds.btn_sdk_list_accept || view.id == ResourceIds.btn_sdk_list_reject || view.id == ResourceIds.btn_sdk_list_confirm) && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 24
        ) {
            if (returnFocusPending) {
                detailFragment?.refreshDetails(false)
            } else {
                listAdapter?.notifyDataSetChanged()
            }
            return true
        }
        // Accept and reject only forward codes 41 and 12; they save nothing here.
        if (view.id == ResourceIds.btn_sdk_list_accept && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            handleSdkAction(41, "SDKList - Allow All")
        }
        if (view.id == ResourceIds.btn_sdk_list_reject && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            handleSdkAction(12, "SDKList - Reject All")
        }
        // The filter icon opens the purpose filter, and each alphabet button toggles its own key.
        if (view.id == ResourceIds.sdk_list_filter && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            showVendorFilter()
        }
        if (view.id == ResourceIds.filter_alphabet_af && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            toggleAlphabetFilter("A_F", filterAlphabetAF)
        }
        if (view.id == ResourceIds.filter_alphabet_gl && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            toggleAlphabetFilter("G_L", filterAlphabetGL)
        }
        if (view.id == ResourceIds.filter_alphabet_mr && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            toggleAlphabetFilter("M_R", filterAlphabetMR)
        }
        if (view.id == ResourceIds.filter_alphabet_sz && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            toggleAlphabetFilter("S_Z", filterAlphabetSZ)
        }
        // The close button and the close icon both run the exit action directly, bypassing
        // actionHandler, with different labels, and consume the key.
        if (view.id == ResourceIds.btn_close && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            TextStyleHelper.handleExitAction(
                getActivity(),
                sdkInstance,
                eventHandler,
                "SDK_LIST_CONTINUE_WITHOUT_ACCEPTING",
                TvDataStore.getInstance()
            )
            return true
        }
        if (view.id == ResourceIds.sdk_close_icon && TextStyleHelper.resolveKeyAction(
                keyCode,
                keyEvent
            ) == 21
        ) {
            TextStyleHelper.handleExitAction(
                getActivity(),
                sdkInstance,
                eventHandler,
                "SDK_LIST_CLOSE",
                TvDataStore.getInstance()
            )
            return true
        }
        return false
    }

    /**
     * Set by the detail-page redirectors; it makes the code 24 branch of onKey refresh the detail
     * pane instead of the list.
     */
    var returnFocusPending = false

    /**
     * Runs each time the dialog starts. It stretches the window to full size anchored at the end
     * edge, uses the side panel animations and paints the decor view with the resolved background,
     * falling back to black.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.END

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams

            window.setWindowAnimations(OtStyleIds.sidePanelAnimation)
            uiProperties?.backgroundColor?.let {
                val bgColor = TextStyleHelper.resolveDialogColor(it)
                window.decorView.setBackgroundColor(
                    ColorUtils.parseOrDefault(Color.BLACK, bgColor)
                )
            }
        }
    }

    /**
     * Returns early when no enabled accessibility manager is found, so the filter descriptions,
     * back-button setup, accessibility delegates and title announcement below are all skipped in
     * that case. isTouchExplorationOn is touch exploration, not merely accessibility being on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TextStyleHelper.prepareRootView(view, activity)
        val currentActivity = activity
        // With a null activity, touch exploration counts as off and setup continues; with an
        // activity but no enabled manager, the method returns here.
        val isTouchExplorationOn: Boolean = if (currentActivity != null) {
            if (AccessibilityUtils.getEnabledAccessibilityManager(currentActivity) == null) return
            AccessibilityUtils.isTouchExplorationEnabled(currentActivity)
        } else {
            false
        }
        ViewCompat.setAccessibilityHeading(sdkListTitle, true)
        // Missing texts fall back to "" and "Selected". Each alphabet description is built from
        // its key and the button's current focus and selection.
        val desc: String = uiProperties?.alphabetFilterDescription ?: ""
        val selectedActionDescription: String = uiProperties?.selectedDescription ?: "Selected"

        // Alpha-filter buttons
        filterAlphabetAF.contentDescription =
            AccessibilityUtils.buildAlphabetFilterDescription(
                desc, "A_F", isTouchExplorationOn, filterAlphabetAF.isFocused,
                isFilterSelected(filterAlphabetAF), selectedActionDescription
            )

        filterAlphabetGL.contentDescription =
            AccessibilityUtils.buildAlphabetFilterDescription(
                desc, "G_L", isTouchExplorationOn, filterAlphabetGL.isFocused,
                isFilterSelected(filterAlphabetGL), selectedActionDescription
            )

        filterAlphabetMR.contentDescription =
            AccessibilityUtils.buildAlphabetFilterDescription(
                desc, "M_R", isTouchExplorationOn, filterAlphabetMR.isFocused,
                isFilterSelected(filterAlphabetMR), selectedActionDescription
            )

        filterAlphabetSZ.contentDescription =
            AccessibilityUtils.buildAlphabetFilterDescription(
                desc, "S_Z", isTouchExplorationOn, filterAlphabetSZ.isFocused,
                isFilterSelected(filterAlphabetSZ), selectedActionDescription
            )

        // Give content description to the list back button
        setupBackAccessibility()

        // Filter icon button
        sdkListFilter.isSelected = isFilterSelected(sdkListFilter)
        // The filter icon's selected state, set just above, mirrors vendorPurposes being
        // non-empty; a missing filter description leaves "".
        var genericFilterDescription = ""
        uiProperties?.filterDescription?.let { genericFilterDescription = it }

        sdkListFilter.contentDescription = AccessibilityUtils.buildFilterIconDescription(
            genericFilterDescription, isTouchExplorationOn, sdkListFilter.isFocused,
            isFilterSelected(sdkListFilter), selectedActionDescription
        )

        // Bottom left, right buttons
        btnSdkListAccept.accessibilityDelegate = SdkAcceptAccessibilityDelegate(this)
        btnSdkListReject.accessibilityDelegate = SdkRejectAccessibilityDelegate(this)
        btnSdkListConfirm.accessibilityDelegate = SdkConfirmAccessibilityDelegate(this)
        btnClose.accessibilityDelegate =
            SdkCloseButtonAccessibilityDelegate(this)
        sdkCloseIcon.accessibilityDelegate =
            SdkCloseIconAccessibilityDelegate(this)
        filterAlphabetAF.accessibilityDelegate =
            FilterAfAccessibilityDelegate(this)
        filterAlphabetGL.accessibilityDelegate =
            FilterGlAccessibilityDelegate(this)
        filterAlphabetMR.accessibilityDelegate =
            FilterMrAccessibilityDelegate(this)
        filterAlphabetSZ.accessibilityDelegate =
            FilterSzAccessibilityDelegate(this)
        sdkListFilter.accessibilityDelegate =
            SdkFilterAccessibilityDelegate(this)

        // Announce the list title on Amazon TV devices when accessibility is on
        val context = activity
        if (context != null) {
            val uiModeManager =
                context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            // The announcement is sent only in television UI mode, for the manufacturer checked
            // below, with accessibility enabled. Its text is the title, ". " and listAnnouncement,
            // set both as the content description and as the event text.
            if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                if (Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) {
                    val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    am.takeIf { it.isEnabled }?.let { manager ->
                        val announcement: AccessibilityEvent = AccessibilityEvent.obtain()
                        announcement.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        val stickyText = StringBuilder()
                        ViewCompat.setAccessibilityHeading(sdkListTitle, true)
                        stickyText.append(sdkListTitle.text)
                        stickyText.append(". ")
                        stickyText.append(uiProperties?.listAnnouncement)
                        announcement.contentDescription =
                            stickyText
                        announcement.text.add(stickyText)
                        manager.sendAccessibilityEvent(announcement)
                    }
                }
            }
        }
    }

    /**
     * Redirector views appear, and the bottom buttons send right-focus to the right redirector,
     * only when isFocusRedirectionNeeded is true; the listeners below are registered in every
     * case. It reads activity, so it relies on onCreate having run.
     */
    fun configureFocusRedirectors() {
        val activityCheckNotNull = activity
        if (activityCheckNotNull != null && AccessibilityUtils.isFocusRedirectionNeeded(activityCheckNotNull)) {
            focusRedirectorViewForRVItems.visibility = View.VISIBLE
            rightFocusRedirectorViewForDetailsPage.visibility = View.VISIBLE
            leftFocusRedirectorViewForDetailsPage.visibility = View.VISIBLE
            filterFocusRedirectorView.visibility = View.VISIBLE
            TvFocusIdHelper.setNextFocusRightId(
                btnSdkListConfirm,
                ResourceIds.right_focus_redirector_details
            )
            TvFocusIdHelper.setNextFocusRightId(
                btnSdkListAccept,
                ResourceIds.right_focus_redirector_details
            )
            TvFocusIdHelper.setNextFocusRightId(
                btnSdkListReject,
                ResourceIds.right_focus_redirector_details
            )
        }
        // The close icon and the close button are registered further down; the redirectors get
        // their own lambdas instead of this fragment.
        sdkListBack.setOnKeyListener(this)
        btnSdkListReject.setOnKeyListener(this)
        btnSdkListAccept.setOnKeyListener(this)
        btnSdkListConfirm.setOnKeyListener(this)
        sdkListFilter.setOnKeyListener(this)
        filterAlphabetAF.setOnKeyListener(this)
        filterAlphabetGL.setOnKeyListener(this)
        filterAlphabetMR.setOnKeyListener(this)
        filterAlphabetSZ.setOnKeyListener(this)

        sdkListBack.onFocusChangeListener = this
        btnSdkListReject.onFocusChangeListener = this
        btnSdkListAccept.onFocusChangeListener = this
        btnSdkListConfirm.onFocusChangeListener = this
        sdkListFilter.onFocusChangeListener = this
        filterAlphabetAF.onFocusChangeListener = this
        filterAlphabetGL.onFocusChangeListener = this
        filterAlphabetMR.onFocusChangeListener = this
        filterAlphabetSZ.onFocusChangeListener = this
        btnClose.onFocusChangeListener = this
        btnClose.setOnKeyListener(this)

        sdkCloseIcon.setOnKeyListener(this)
        sdkCloseIcon.onFocusChangeListener = this
        // When the list redirector gains focus, focus moves on to the row at selectedPosition.
        focusRedirectorViewForRVItems.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    OTLogger.log(
                        "TV_PC_CONTENT",
                        Log.DEBUG,
                        "Forwarding focus to last RV item, called from details and subgroup list items."
                    )
                    scrollToSelectedItem()
                }
            }
        // Both detail redirectors set returnFocusPending and hand focus to the detail pane. The
        // right one is the right-focus target of the bottom buttons; the left one logs that it was
        // reached from the list rows.
        rightFocusRedirectorViewForDetailsPage.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    OTLogger.log(
                        "TV_PC_CONTENT",
                        Log.DEBUG,
                        "Forwarding focus to last focused item, called from Button section."
                    )
                    returnFocusPending = true
                    detailFragment?.requestDetailFocus()
                }
            }
        leftFocusRedirectorViewForDetailsPage.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    OTLogger.log(
                        "TV_PC_CONTENT",
                        Log.DEBUG,
                        "Forwarding focus to last focused item, called from RV item section."
                    )
                    returnFocusPending = true
                    detailFragment?.requestDetailFocus()
                }
            }
        // The filter redirector passes focus to the alphabet button for selectedAlphabet.
        filterFocusRedirectorView.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    OTLogger.log(
                        "TV_PC_CONTENT",
                        Log.DEBUG,
                        "Forwarding focus to last focused item in filter section."
                    )
                    focusLastFilterButton()
                }
            }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Every styling branch except the close button needs confirmMyChoiceProperty; without it,
        // only btnClose is restyled. Alphabet buttons and the filter icon go through
        // updateFilterButtonState, so a selected look comes back when focus leaves.
        val buttonProps = uiProperties?.confirmMyChoiceProperty
        if (buttonProps != null) {
            if (v.id == ResourceIds.btn_sdk_list_confirm) {
                TextStyleHelper.updateButtonFocus(hasFocus, btnSdkListConfirm, buttonProps)
            }
            if (v.id == ResourceIds.btn_sdk_list_reject) {
                TextStyleHelper.updateButtonFocus(hasFocus, btnSdkListReject, buttonProps)
            }
            if (v.id == ResourceIds.btn_sdk_list_accept) {
                TextStyleHelper.updateButtonFocus(hasFocus, btnSdkListAccept, buttonProps)
            }
            if (v.id == ResourceIds.filter_alphabet_af) {
                updateFilterButtonState(hasFocus, filterAlphabetAF, buttonProps)
            }
            if (v.id == ResourceIds.filter_alphabet_gl) {
                updateFilterButtonState(hasFocus, filterAlphabetGL, buttonProps)
            }
            if (v.id == ResourceIds.filter_alphabet_mr) {
                updateFilterButtonState(hasFocus, filterAlphabetMR, buttonProps)
            }
            if (v.id == ResourceIds.filter_alphabet_sz) {
                updateFilterButtonState(hasFocus, filterAlphabetSZ, buttonProps)
            }
            if (v.id == ResourceIds.sdk_list_filter) {
                updateFilterButtonState(hasFocus, sdkListFilter, buttonProps)
            }
            if (v.id == ResourceIds.sdk_list_back) {
                TextStyleHelper.updateIconButtonFocus(
                    hasFocus,
                    buttonProps,
                    sdkListBack,
                    uiProperties?.titleProperty?.textColor
                )
            }
            if (v.id == ResourceIds.sdk_close_icon) {
                TextStyleHelper.updateIconButtonFocus(
                    hasFocus,
                    buttonProps,
                    sdkCloseIcon,
                    uiProperties?.titleProperty?.textColor
                )
            }
        }

        // A text-only close button is restyled against the panel background; otherwise the close
        // property, which may be null, goes to updateButtonFocus.
        if (v.id == ResourceIds.btn_close) {
            val closeBtnProperty = uiProperties?.vendorListCloseProperty?.closeButton
            if (uiProperties?.vendorListCloseProperty?.isTextOnly == true) {
                closeBtnProperty?.let {
                    val buttonColor = it.textColor()
                    TextStyleHelper.updateTextOnlyFocus(
                        hasFocus, btnClose, it, buttonColor,
                        uiProperties?.backgroundColor
                    )
                }
            } else {
                TextStyleHelper.updateButtonFocus(hasFocus, btnClose, closeBtnProperty)
            }
        }
    }

    /**
     * When accessibility is on, the description is rebuilt first. Alphabet buttons pass their
     * visible text where onViewCreated passes the key, and the icon passes the vendorPurposes
     * state. Then one of three looks is applied: focused, unfocused and selected, or unfocused and
     * unselected. A highlight style wins in each case and returns early.
     */
    fun updateFilterButtonState(
        hasFocus: Boolean,
        view: View,
        buttonProperty: ButtonProperty
    ) {
        val currentActivity = activity
        if (currentActivity != null && AccessibilityUtils.isAccessibilityEnabled(currentActivity)) {
            if (view is Button) {
                val desc = uiProperties?.alphabetFilterDescription ?: ""
                val selectedActionDescription: String = uiProperties?.selectedDescription ?: "Selected"
                view.contentDescription =
                    AccessibilityUtils.buildAlphabetFilterDescription(
                        desc, view.text.toString(), true,
                        hasFocus, isFilterSelected(view), selectedActionDescription
                    )
            } else if (view is ImageButton) {
                val genericFilterDescription: String = uiProperties?.filterDescription ?: ""
                val filterSelected = isFilterSelected(sdkListFilter)
                val selectedActionDescription: String = uiProperties?.selectedDescription ?: "Selected"

                view.contentDescription = AccessibilityUtils.buildFilterIconDescription(
                    genericFilterDescription, true, hasFocus,
                    filterSelected, selectedActionDescription
                )
            }
        }

        if (hasFocus) {
            if (!CommonUtils.isNullOrEmpty(buttonProperty.highlightStyle)) {
                TextStyleHelper.applyHighlightStyle(
                    true, view, false, uiProperties?.confirmMyChoiceProperty, uiProperties?.menuProperty
                )
                return
            }
            // Focus colors are applied only when both are set; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse. Without them, the previous
            // look stays on the focused view.
            if (!CommonUtils.isNullOrEmpty(buttonProperty.focusBackgroundColor)
                && !CommonUtils.isNullOrEmpty(buttonProperty.focusTextColor)
            ) {
                view.background?.setTint(Color.parseColor(buttonProperty.focusBackgroundColor))
                if (view is Button) (view).setTextColor(Color.parseColor(buttonProperty.focusTextColor))
                else if (view is ImageButton) ImageViewCompat.setImageTintList(
                    view, ColorStateList
                        .valueOf(
                            Color.parseColor(buttonProperty.focusTextColor)
                        )
                )
            }
        } else if (isFilterSelected(view)) {
            if (!CommonUtils.isNullOrEmpty(buttonProperty.highlightStyle)) {
                TextStyleHelper.applyHighlightStyle(
                    false,
                    view,
                    true,
                    uiProperties?.confirmMyChoiceProperty,
                    uiProperties?.menuProperty
                )
                return
            }
            // Selected look: the menu's selected colors, with a green background and gray text as
            // fallbacks.
            view.background.setTint(
                ColorUtils.parseOrDefault(
                    Color.GREEN,
                    uiProperties?.menuProperty?.selectedBackgroundColor
                )
            )
            if (view is Button) (view).setTextColor(
                ColorUtils.parseOrDefault(
                    Color.GRAY,
                    uiProperties?.menuProperty?.selectedTextColor
                )
            )
            else if (view is ImageButton) ImageViewCompat.setImageTintList(
                view, ColorStateList
                    .valueOf(
                        ColorUtils.parseOrDefault(
                            Color.GRAY,
                            uiProperties?.menuProperty?.selectedTextColor
                        )
                    )
            )
        } else {
            if (!CommonUtils.isNullOrEmpty(buttonProperty.highlightStyle)) {
                TextStyleHelper.applyHighlightStyle(
                    false, view, false, uiProperties?.confirmMyChoiceProperty, uiProperties?.menuProperty
                )
                return
            }
            // Unselected look: the button property's own colors, with the same fallbacks.
            view.background.setTint(ColorUtils.parseOrDefault(Color.GREEN, buttonProperty.backgroundColor))
            if (view is Button) (view).setTextColor(
                ColorUtils.parseOrDefault(
                    Color.GRAY,
                    buttonProperty.textColor()
                )
            )
            else if (view is ImageButton) ImageViewCompat.setImageTintList(
                view, ColorStateList
                    .valueOf(
                        ColorUtils.parseOrDefault(
                            Color.GRAY,
                            buttonProperty.textColor()
                        )
                    )
            )
        }
    }

    /**
     * Appends a row named with the no-results text and flagged IS_EMPTY_OBJECT to the given list,
     * which both callers take from filteredList, then asks the adapter to refresh its state and
     * redraw. If put throws, the object is still appended with whatever fields were set.
     */
    fun addEmptyPlaceholder(adapterList: ArrayList<JSONObject>) {
        val emptyObject = JSONObject()
        try {
            emptyObject.put("name", TvDataUtils.getInstance().noResultsText())
            emptyObject.put("IS_EMPTY_OBJECT", true)
        } catch (e: JSONException) {
            OTLogger.d("TvSDKListFilter", "JSONException : $e")
        }
        adapterList.add(emptyObject)
        listAdapter?.refreshState()
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Opens the purpose filter as a child dialog seeded with the current vendorPurposes when
     * non-null, with this fragment as its actionListener. The static values are set before show so
     * the dialog has them.
     */
    fun showVendorFilter() {
        val purposes = vendorPurposes
        val fragment = VendorFilterFragment2()
        val bundle = Bundle()
        bundle.putString(
            "TV_PC_CONTENT",
            "OT_SDK_FILTER"
        )
        fragment.arguments = bundle
        if (purposes != null) {
            fragment.selectedPurposes = purposes
        }
        fragment.actionListener = this
        VendorFilterFragment2.uiProperties = uiProperties
        VendorFilterFragment2.uiConfig = uiConfig
        fragment.show(childFragmentManager, "OT_VENDOR_FILTER")
    }

    fun toggleAlphabetFilter(
        alphabet: String,
        filterButton: Button
    ) {
        // The selection is flipped first. Selecting makes the key current and appends it, and
        // deselecting removes it. Example: with filters [A_F, M_R] and selectedAlphabet M_R,
        // deselecting M_R leaves [A_F] and selectedAlphabet becomes A_F; deselecting A_F then
        // empties the list and resets the key to A_F.
        filterButton.isSelected = !filterButton.isSelected
        val isSelected = filterButton.isSelected
        if (isSelected) {
            selectedAlphabet = alphabet
            selectedFilters?.add(alphabet)
            // In the non-highlight path, applyFilterButtonStyle passes the menu's selected colors
            // to applyButtonTheme whether the key was selected or not.
            applyFilterButtonStyle(
                filterButton,
                true,
                uiProperties?.menuProperty?.selectedBackgroundColor,
                uiProperties?.menuProperty?.selectedTextColor
            )
        } else {
            selectedFilters?.remove(alphabet)
            applyFilterButtonStyle(
                filterButton,
                false,
                uiProperties?.menuProperty?.selectedBackgroundColor,
                uiProperties?.menuProperty?.selectedTextColor
            )

            if (selectedFilters!!.isEmpty()) {
                selectedAlphabet = "A_F"
            } else if (!selectedFilters!!.contains(selectedAlphabet)) {
                selectedAlphabet = selectedFilters!![selectedFilters!!.size - 1]
            }
        }
        // The adapter filters by all active keys. An empty result gets the placeholder row;
        // otherwise the selection goes back to the first row and that row opens in the detail
        // pane.
        selectedFilters?.let { listAdapter?.alphabetBracket = it }
        val adapterList = listAdapter?.filteredList()
        if (adapterList != null && adapterList.isEmpty()) {
            addEmptyPlaceholder(adapterList)
        } else {
            listAdapter?.selectedPosition = 0
            listAdapter?.notifyDataSetChanged()
            if (adapterList != null && !adapterList.isEmpty()) {
                showSdkDetail(adapterList[0])
            }
        }
    }

    /**
     * Replaces vendorPurposes and the adapter's selectedMap with the same list and restyles the
     * filter icon as unfocused with its new selected state. It then re-filters the same way
     * toggleAlphabetFilter does and rebuilds the icon's description when accessibility is on.
     */
    fun updateSelectedPurposes(updatedPurposes: ArrayList<JSONObject>) {
        vendorPurposes = updatedPurposes
        listAdapter?.selectedMap = updatedPurposes

        uiProperties?.confirmMyChoiceProperty?.let {
            updateFilterButtonState(false, sdkListFilter, it)
        }

        val adapterList = listAdapter?.filteredList()
        if (adapterList != null && adapterList.isEmpty()) {
            addEmptyPlaceholder(adapterList)
        } else {
            listAdapter?.selectedPosition = 0
            listAdapter?.notifyDataSetChanged()
            if (adapterList != null && !adapterList.isEmpty()) {
                showSdkDetail(adapterList[0])
            }
        }
        sdkListFilter.isSelected = isFilterSelected(sdkListFilter)
        val currentActivity = activity
        if (currentActivity != null && AccessibilityUtils.isAccessibilityEnabled(currentActivity)) {
            val desc: String = uiProperties?.filterDescription ?: ""
            val isFocused = sdkListFilter.isFocused
            val filterSelected = isFilterSelected(sdkListFilter)
            val selectedActionDescription: String = uiProperties?.selectedDescription ?: "Selected"

            sdkListFilter.contentDescription = AccessibilityUtils.buildFilterIconDescription(
                desc, true,
                isFocused, filterSelected, selectedActionDescription
            )
        }
    }

    /**
     * An alphabet button counts as selected when its key is on and its text starts with that key's
     * first letter; any other view counts as selected when vendorPurposes is non-empty. Example:
     * selectedFilters ["G_L"] with a button whose text starts with "G" gives true, and the same
     * button with ["A_F"] gives false.
     */
    fun isFilterSelected(view: View): Boolean {
        if (view is Button) {
            return isAlphabetFilterActive(view, "A_F", "A") ||
                    isAlphabetFilterActive(view, "G_L", "G") ||
                    isAlphabetFilterActive(view, "M_R", "M") ||
                    isAlphabetFilterActive(view, "S_Z", "S")
        } else {
            return !vendorPurposes.isNullOrEmpty()
        }
    }

    fun isAlphabetFilterActive(button: Button, filterKey: String, prefix: String): Boolean {
        // A null selectedFilters counts as not active.
        val filters = selectedFilters
        return filters != null && filters.contains(filterKey) && button.text.toString().startsWith(prefix)
    }

    fun applyFilterButtonStyle(
        button: Button, isSelected: Boolean, selectedBackground: String?,
        selectedTextColor: String?
    ) {
        // A highlight style on the confirm property decides the look; otherwise applyButtonTheme
        // runs only when uiProperties is set, and isSelected is not consulted.
        if (!uiProperties?.confirmMyChoiceProperty?.highlightStyle.isNullOrEmpty()) {
            TextStyleHelper.applyHighlightStyle(
                false, button, isSelected, uiProperties?.confirmMyChoiceProperty, uiProperties?.menuProperty
            )
        } else {
            uiProperties?.let { applyButtonTheme(selectedBackground, selectedTextColor, button, it) }
        }
    }

    fun focusLastFilterButton() {
        // Any key outside the four known ones focuses nothing.
        val buttonToFocus: Button? = when (selectedAlphabet) {
            "A_F" -> filterAlphabetAF
            "G_L" -> filterAlphabetGL
            "M_R" -> filterAlphabetMR
            "S_Z" -> filterAlphabetSZ
            else -> null
        }

        buttonToFocus?.let { button ->
            ViewCompat.setImportantForAccessibility(
                button,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES
            )

            // Focus and the two accessibility events are posted 300 ms later, after the focus
            // change that reached the redirector has been handled.
            button.postDelayed({
                button.requestFocus()
                button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }, 300)
        }
    }

    fun scrollToSelectedItem() {
        // Scrolls first so the row gets laid out, then looks it up after 500 ms. If the row is
        // still not attached, findViewByPosition returns null and nothing receives focus.
        sdkList.scrollToPosition(selectedPosition)

        sdkList.postDelayed({
            val itemView = sdkList.layoutManager?.findViewByPosition(selectedPosition)
            if (itemView != null) {
                itemView.requestFocus()
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }, 500)
    }
}
