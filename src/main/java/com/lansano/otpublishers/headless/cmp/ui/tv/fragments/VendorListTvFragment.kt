package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.DialogInterface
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
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Event.EventRecorder
import com.lansano.otpublishers.headless.Internal.Helper.PreferenceHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Preferences.ActiveProfilePreferences
import com.lansano.otpublishers.headless.Internal.Preferences.DefaultUserPreferences
import com.lansano.otpublishers.headless.Internal.Preferences.ProfilePreferences
import com.lansano.otpublishers.headless.Internal.Preferences.SdkPreferences
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.uiutils.OTVendorUtils
import com.lansano.otpublishers.headless.UI.Helper.BottomSheetHelper
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.Helper.TvFocusIdHelper
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TvDataStore
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.UI.UIProperty.VendorListUiProperty
import com.lansano.otpublishers.headless.UI.mobiledatautils.MobileDataUtils
import com.lansano.otpublishers.headless.accessibility.AccessibilityUtils
import com.lansano.otpublishers.headless.cmp.CmpConfig
import com.lansano.otpublishers.headless.cmp.CmpUiPropertyFactory
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.TvJsonUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.TvListHelper
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.GoogleVendorAdapter
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.IabVendorAdapter
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment is its own key listener and focus listener for every button it wires, so onKey and
 * onFocusChange tell views apart only by id; it also implements OTVendorUtils.ItemListener, whose
 * onItemClick does nothing here.
 */
class VendorListTvFragment : BottomSheetDialogFragment(),
    View.OnKeyListener, OTVendorUtils.ItemListener, View.OnFocusChangeListener {

    /**
     * Its adapter is replaced by a new IabVendorAdapter or GoogleVendorAdapter each time a list is
     * populated.
     */
    private lateinit var vendorList: RecyclerView
    /**
     * Shadows the fragment's own context and is assigned only in onCreate from activity, so
     * preferences, adapters and accessibility lookups all depend on onCreate having run first.
     */
    private lateinit var context: FragmentActivity
    /**
     * Built in onCreate from the vendor-list data; stays null when TvJsonUtils.getVendorListData
     * returns null, and then the whole styling block in onCreateView is skipped.
     */
    private var vendorListUiProperty: VendorListUiProperty? = null
    /**
     * Supplies colors and accessibility labels; the same object is also written into the static
     * uiProperty fields of the detail fragments and the filter fragment before they are shown.
     */
    private var themeProperty: TvUiProperty? = null
    private var dataUtils: TvDataStore? = null

    /**
     * Purposes chosen in the filter dialog. A non-empty map makes isFilterActive report the filter
     * icon as active, and the map is handed to IabVendorAdapter and to VendorFilterFragment as
     * selectedPurposes.
     */
    var purposeMap: MutableMap<String, String>? = HashMap()
    /**
     * Set by onPurposesUpdated to whether the map is non-empty; showFirstVendorDetail uses it to
     * choose between the purpose-filtered list and the full "iab" list.
     */
    var hasPurposeFilter = false

    /**
     * Must be set by the caller; populateIabVendorList and populateGoogleVendorList return without
     * building an adapter while it is null.
     */
    var otVendorUtils: OTVendorUtils? = null
    /**
     * Only one adapter belongs to the visible type; both fields are replaced, never reused,
     * whenever their list is repopulated.
     */
    private var iabAdapter: IabVendorAdapter? = null
    private var googleAdapter: GoogleVendorAdapter? = null

    private lateinit var vlMainLyt: RelativeLayout
    private lateinit var buttonDivider: View
    private lateinit var tabButtonDivider: View
    private lateinit var btnVlConfirm: Button
    private lateinit var btnVlAccept: Button
    private lateinit var btnVlReject: Button
    private lateinit var vlTitle: TextView
    private lateinit var filterAlphabetMR: Button
    private lateinit var filterAlphabetAF: Button
    private lateinit var filterAlphabetGL: Button
    private lateinit var filterAlphabetSZ: Button
    private lateinit var pcButtonLyt: LinearLayout
    /**
     * Both detail fragments are initialized only once showVendorDetail has run for their type, so
     * every other use first checks isInitialized.
     */
    private lateinit var vendorDetailTVFragment: IabVendorDetailFragment
    private lateinit var googleVendorDetailTVFragment: GoogleVendorDetailFragment

    /**
     * Keys ("A_F", "G_L", "M_R", "S_Z") of the alphabet filters that are switched on, in the order
     * they were switched on; the list is handed to the current adapter as alphabetBracket.
     */
    private var alphabetBracketList: ArrayList<String>? = null
    /**
     * Key of the filter button that focusCurrentFilterButton returns focus to; it starts as "A_F"
     * and falls back to "A_F" when no filter is on.
     */
    private var selectedFilter: String? = null
    /**
     * False after a list-driven selection through selectVendorPosition, true after a focus
     * redirector view forwards into the detail pane. onKey reads it for mapped key 24 on the
     * bottom buttons to choose between focusing the detail pane and refreshing the list.
     */
    private var shouldRefocus = false

    /**
     * Written by showVendorDetail and read by scrollToLastFocusedItem when focus has to return to
     * the list.
     */
    private var lastFocusedPosition = 0
    /**
     * The four redirector views are made visible only when accessibility is enabled; each one
     * forwards focus elsewhere as soon as it receives it.
     */
    private lateinit var focusRedirectorViewForRVItems: View
    private lateinit var leftFocusRedirectorViewForDetailsPage: View
    private lateinit var rightFocusRedirectorViewForDetailsPage: View
    private lateinit var filterFocusRedirectorView: View
    private lateinit var buttonTab: Button
    /**
     * Holds "iab" or "google". Most checks compare case-insensitively, but switchVendorType
     * compares exactly against "iab".
     */
    var currentVendorType = "iab"

    private lateinit var vlBack: ImageView
    private lateinit var btnClose: Button
    private lateinit var vlCloseIcon: ImageButton
    private lateinit var vlCloseIconLabel: TextView
    private lateinit var vlFilter: ImageButton

    /**
     * sdk, actionListener and eventRecorder are set from outside. When actionListener is set,
     * handleButtonAction gives it the button action instead of calling
     * TextStyleHelper.handleAction.
     */
    var sdk: OTPublishersHeadlessSDK? = null
    var actionListener: VendorListActionListener? = null
    var eventRecorder: EventRecorder? = null

    /**
     * Show vendor detail for selected position
     *
     * @param position Position in the list (used for scroll and refocus)
     * @param vendorId Vendor ID to load details for
     */
    private fun showVendorDetail(
        position: Int, vendorId: String
    ) {
        // The position is recorded before the empty-id check, so even an empty vendorId changes
        // where scrollToLastFocusedItem will return.
        lastFocusedPosition = position

        if (CommonUtils.isNullOrEmpty(vendorId)) {
            return
        }

        // For "iab", the vendor array is re-initialized when the lookup by string id returns null,
        // and the detail then loads through the Int overload, so an "iab" vendorId has to parse as
        // an Int. For example, "0" from toggleAlphabetFilter's empty case becomes 0.
        if (currentVendorType.equals("iab", true)) {
            if (sdk?.getVendorDetails("iab", vendorId) == null) {
                sdk?.reInitVendorArray()
            }
            // If sdk is null nothing is shown and the previous detail fragment stays in place.
            sdk?.let { headlessSdk ->
                val tvVendorDetailFragment = IabVendorDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString("FRAGMENT_TAG", "OT_VENDOR_DETAILS")
                    }
                    this.listener = this@VendorListTvFragment
                    this.sdk = headlessSdk
                    this.vendorDetails = this.sdk?.getVendorDetails(vendorId.toInt())
                    this.eventRecorder = this@VendorListTvFragment.eventRecorder
                }
                vendorDetailTVFragment = tvVendorDetailFragment

                // uiProperty is a static field on the detail fragment class, so it is set before
                // the transaction for the new instance to read it.
                themeProperty?.let { IabVendorDetailFragment.uiProperty = it }

                showDetailFragment(vendorDetailTVFragment)
            }

        } else if (currentVendorType.equals("google", true)) {
            // The "google" path uses the same re-init check, but it looks up details by type and
            // string id, so the id is not parsed.
            if (sdk?.getVendorDetails("google", vendorId) == null) {
                sdk?.reInitVendorArray()
            }
            sdk?.let { headlessSdk ->
                val googleTvVendorDetailFragment = GoogleVendorDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString("FRAGMENT_TAG", "OT_VENDOR_DETAILS")
                    }
                    this.listener = this@VendorListTvFragment
                    this.sdk = headlessSdk
                    this.vendorDetails = this.sdk?.getVendorDetails("google", vendorId)
                    this.eventRecorder = this@VendorListTvFragment.eventRecorder
                }
                googleVendorDetailTVFragment = googleTvVendorDetailFragment

                themeProperty?.let { GoogleVendorDetailFragment.uiProperty = it }

                showDetailFragment(googleVendorDetailTVFragment)
            }

        }
    }

    /**
     * Replace detail fragment in the detail container
     *
     * @param fragment Detail fragment to show (IAB or Google)
     */
    private fun showDetailFragment(
        fragment: Fragment
    ) {
        // Each call replaces the contents of R.id.iab_tv_vl_details and adds a back-stack entry,
        // so every vendor opened pushes another entry onto the child back stack.
        childFragmentManager.beginTransaction()
            .replace(R.id.iab_tv_vl_details, fragment)
            .addToBackStack(null)
            .commit()

        // Each time the new detail fragment reaches ON_RESUME, focus is cleared from the three
        // bottom buttons. The observer is never removed, so it fires again on later resumes of the
        // same fragment.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                btnVlReject.clearFocus()
                btnVlAccept.clearFocus()
                btnVlConfirm.clearFocus()
            }
        })
    }

    /**
     * Scroll to last focused item in RecyclerView
     * Scrolls first, waits for layout, then requests focus
     */
    private fun scrollToLastFocusedItem() {
        // The scroll comes first because findViewByPosition returns null for a position that is
        // not laid out yet.
        vendorList.scrollToPosition(lastFocusedPosition)
        // The 500 ms delay gives the scroll time to lay out the target row; if the row is still
        // not attached, nothing is focused and no event is sent.
        vendorList.postDelayed({
            val itemView =
                vendorList.layoutManager?.findViewByPosition(lastFocusedPosition)
            if (itemView != null) {
                itemView.requestFocus()
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }, 500)
    }

    private fun observeDetailResumeAndClearFocus() {
        shouldRefocus = true
        // For IAB vendors
        if (currentVendorType.equals("iab", true)) {
            if (this::vendorDetailTVFragment.isInitialized) {
                vendorDetailTVFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        vendorDetailTVFragment.requestInitialFocus()
                    }
                })
            }
        }
        // For Google vendors
        else if (currentVendorType.equals("google", true)) {
            if (this::googleVendorDetailTVFragment.isInitialized) {
                googleVendorDetailTVFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        googleVendorDetailTVFragment.requestInitialFocus()
                    }
                })
            }
        }

        btnVlReject.clearFocus()
        btnVlAccept.clearFocus()
        btnVlConfirm.clearFocus()
    }

    private fun setupKeyAndFocusListeners() {

        // With accessibility on, the redirector views take part in focus, and right-focus from the
        // bottom buttons and the tab button is pointed at the right redirector, so moving right
        // from them lands on a view that forwards into the detail pane.
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            focusRedirectorViewForRVItems.visibility = View.VISIBLE
            rightFocusRedirectorViewForDetailsPage.visibility = View.VISIBLE
            leftFocusRedirectorViewForDetailsPage.visibility = View.VISIBLE
            filterFocusRedirectorView.visibility = View.VISIBLE

            TvFocusIdHelper.setNextFocusRight(btnVlConfirm, R.id.rightFocusRedirectorViewForDetailsPage)
            TvFocusIdHelper.setNextFocusRight(btnVlAccept, R.id.rightFocusRedirectorViewForDetailsPage)
            TvFocusIdHelper.setNextFocusRight(btnVlReject, R.id.rightFocusRedirectorViewForDetailsPage)
            TvFocusIdHelper.setNextFocusRight(buttonTab, R.id.rightFocusRedirectorViewForDetailsPage)
        }


        // The same fragment instance handles keys and focus for all these views; a view missing
        // from these lists gets no onKey or onFocusChange handling.
        vlBack.setOnKeyListener(this)
        btnVlReject.setOnKeyListener(this)
        btnVlAccept.setOnKeyListener(this)
        btnVlConfirm.setOnKeyListener(this)
        vlFilter.setOnKeyListener(this)
        filterAlphabetAF.setOnKeyListener(this)
        filterAlphabetGL.setOnKeyListener(this)
        filterAlphabetMR.setOnKeyListener(this)
        filterAlphabetSZ.setOnKeyListener(this)
        buttonTab.setOnKeyListener(this)

        vlBack.onFocusChangeListener = this
        btnVlReject.onFocusChangeListener = this
        btnVlAccept.onFocusChangeListener = this
        btnVlConfirm.onFocusChangeListener = this
        vlFilter.onFocusChangeListener = this
        filterAlphabetAF.onFocusChangeListener = this
        filterAlphabetGL.onFocusChangeListener = this
        filterAlphabetMR.onFocusChangeListener = this
        filterAlphabetSZ.onFocusChangeListener = this
        buttonTab.onFocusChangeListener = this

        btnClose.onFocusChangeListener = this
        btnClose.setOnKeyListener(this)
        vlCloseIcon.setOnKeyListener(this)
        vlCloseIcon.onFocusChangeListener = this

        // Forwards focus to the list row at lastFocusedPosition, through the scroll-and-wait path
        // of scrollToLastFocusedItem.
        focusRedirectorViewForRVItems.setOnFocusChangeListener { _, gainFocus ->
            if (gainFocus) {
                OTLogger.log(
                    "TVVendorList",
                    Log.DEBUG,
                    "Forwarding focus to last RV item, called from details and subgroup list items."
                )
                scrollToLastFocusedItem()
            }
        }

        // Adding a LifecycleEventObserver to a fragment that is already resumed delivers ON_RESUME
        // to it at once, so requestLastFocus runs right away when the detail pane is visible and
        // again on its later resumes.
        rightFocusRedirectorViewForDetailsPage.setOnFocusChangeListener { _, gainFocus ->
            if (gainFocus) {
                OTLogger.log(
                    "TVVendorList",
                    Log.DEBUG,
                    "Forwarding focus to last focused item, called from Button section."
                )
                shouldRefocus = true
                observeDetailResumeForRefocus()
            }
        }

        leftFocusRedirectorViewForDetailsPage.setOnFocusChangeListener { _, gainFocus ->
            if (gainFocus) {
                OTLogger.log(
                    "TVVendorList",
                    Log.DEBUG,
                    "Forwarding focus to last focused item, called from RV item section."
                )
                shouldRefocus = true
                observeDetailResumeForRefocus()
            }
        }

        // Forwards focus to whichever alphabet button selectedFilter names, after
        // focusCurrentFilterButton's delay.
        filterFocusRedirectorView.setOnFocusChangeListener { _, gainFocus ->
            if (gainFocus) {
                OTLogger.log(
                    "TVVendorList",
                    Log.DEBUG,
                    "Forwarding focus to last focused item in filter section."
                )
                focusCurrentFilterButton()
            }
        }

    }

    private fun observeDetailResumeForRefocus() {
        // The observer is registered only on the detail fragment of currentVendorType, and only if
        // that fragment was ever created; otherwise just the button focus is cleared.
        shouldRefocus = true
        // For IAB vendors
        if (currentVendorType.equals("iab", true)) {
            if (this::vendorDetailTVFragment.isInitialized) {
                vendorDetailTVFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        vendorDetailTVFragment.requestLastFocus()
                    }
                })
            }
        }
        // For Google vendors
        else if (currentVendorType.equals("google", true)) {
            if (this::googleVendorDetailTVFragment.isInitialized) {
                googleVendorDetailTVFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        googleVendorDetailTVFragment.requestLastFocus()
                    }
                })
            }
        }

        btnVlReject.clearFocus()
        btnVlAccept.clearFocus()
        btnVlConfirm.clearFocus()
    }

    /**
     * Only ids 24 and 22 have an effect: 24 refreshes the adapter of the current type, 22 resets
     * TvListHelper.items. Any other id is ignored.
     */
    fun onDetailAction(eventID: Int) {
        if (eventID == 24) {
            if (currentVendorType.equals("iab", true)) {
                iabAdapter?.notifyDataSetChanged()
            }
            if (currentVendorType.equals("google", true)) {
                googleAdapter?.notifyDataSetChanged()
            }
        }

        if (eventID == 22) {
            TvListHelper.resetItems(TvListHelper.items)
        }
    }


    /**
     * Sets shouldRefocus to false, so a later key 24 on the bottom buttons refreshes the list
     * rather than moving into the detail pane. A null id becomes "", which records the position
     * and shows nothing.
     */
    fun selectVendorPosition(position: Int, vendorId: String?) {
        shouldRefocus = false
        showVendorDetail(position, vendorId ?: "")
    }

    private fun focusCurrentFilterButton() {
        // A selectedFilter value outside the four keys gives null, and the method then does
        // nothing.
        val filterButton = when (selectedFilter) {
            "A_F" -> filterAlphabetAF
            "G_L" -> filterAlphabetGL
            "M_R" -> filterAlphabetMR
            "S_Z" -> filterAlphabetSZ
            else -> null
        }

        filterButton?.let { button ->
            ViewCompat.setImportantForAccessibility(
                button,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES
            )

            // The 300 ms delay lets the redirector's own focus change finish before the button
            // takes focus and announces itself with both the focused and accessibility-focused
            // events.
            button.postDelayed({
                button.requestFocus()
                button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }, 300L)
        }
    }

    private fun focusSelectedAlphabetButton() {
        when (selectedFilter) {
            "A_F" -> filterAlphabetAF.requestFocus()
            "G_L" -> filterAlphabetGL.requestFocus()
            "M_R" -> filterAlphabetMR.requestFocus()
            "S_Z" -> filterAlphabetSZ.requestFocus()
        }
    }

    /**
     * Clears the bracket list and every selection state, then re-tints all four buttons with the
     * unselected colors; selectedFilter itself is left unchanged. tintFilterView skips a button
     * when either color resolves to null.
     */
    private fun resetAlphabetFilters() {
        alphabetBracketList?.clear()
        filterAlphabetSZ.isSelected = false
        filterAlphabetGL.isSelected = false
        filterAlphabetMR.isSelected = false
        filterAlphabetAF.isSelected = false

        themeProperty?.let {
            val buttonProperty = it.confirmMyChoiceProperty

            tintFilterView(
                buttonProperty.backgroundColor, buttonProperty.resolveTextColor(), filterAlphabetAF, it
            )
            tintFilterView(
                buttonProperty.backgroundColor, buttonProperty.resolveTextColor(), filterAlphabetGL, it
            )
            tintFilterView(
                buttonProperty.backgroundColor, buttonProperty.resolveTextColor(), filterAlphabetMR, it
            )
            tintFilterView(
                buttonProperty.backgroundColor, buttonProperty.resolveTextColor(), filterAlphabetSZ, it
            )
        }
    }

    /**
     * When the theme defines a border color, the border-based style is applied from selection
     * state alone and the two color arguments are ignored; without one, the button is tinted with
     * the given colors.
     */
    private fun updateFilterButtonColors(
        button: Button,
        isSelected: Boolean,
        backgroundColor: String?,
        textColor: String?
    ) {
        val borderColor = themeProperty?.confirmMyChoiceProperty?.borderColor
        if (!borderColor.isNullOrEmpty()) {
            TextStyleHelper.applyFilterStyle(
                false,
                button,
                isSelected,
                themeProperty?.confirmMyChoiceProperty,
                themeProperty?.selectedFilterProperty
            )
            return
        }
        themeProperty?.let {
            tintFilterView(backgroundColor, textColor, button, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If there is no activity the dialog is dismissed, but the rest of onCreate still runs and
        // reads context.
        super.onCreate(savedInstanceState)
        activity?.let {
            context = it
        } ?: dismiss()

        // Theme and vendor-list UI data both come from TvJsonUtils, keyed by the activity context.
        themeProperty = TvJsonUtils.getTvDataModel(context)?.uiProperty

        val otPcUIProperty = TvJsonUtils.getVendorListData(context)

        // Vendor data is read from the active profile when multi-profile is enabled
        val defaultUserPreferences: SharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
        // At most one of these two profile preferences is created, and vendorPreferences below
        // picks between them and the default store.
        var activeProfilePreferences: SharedPreferences? = null
        var profilePreferences: SharedPreferences? = null
        var isMultiProfileEnabled = false
        // In CMP mode the multi-profile flag is read from the ".OT_CMP_DEFAULT_USER" store. The
        // else branch reads that same store again in CMP mode, so there ProfilePreferences is
        // never used. Outside CMP mode the flag comes from "OTT_DEFAULT_USER", and a true value
        // selects ProfilePreferences.
        if (CmpConfig.isCmpMode && PreferenceHelper.getBoolean(
                false,
                DefaultUserPreferences(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).getPreferences(),
                "OT_ENABLE_MULTI_PROFILE"
            )
        ) {
            val profileId = defaultUserPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.log("OTCMP", Log.DEBUG, "activeprofileId = $profileId")
            activeProfilePreferences =
                ActiveProfilePreferences(context, defaultUserPreferences, profileId)
            isMultiProfileEnabled = true
        } else {
            val userPreferences = (if (CmpConfig.isCmpMode) {
                DefaultUserPreferences(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
            } else {
                DefaultUserPreferences(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)
            }).getPreferences()
            if (PreferenceHelper.getBoolean(false, userPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                val profileId = defaultUserPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                profilePreferences = ProfilePreferences(context, defaultUserPreferences, profileId)
                isMultiProfileEnabled = true
            }
        }
        // For example, CMP mode off with the "OTT_DEFAULT_USER" flag set picks profilePreferences;
        // CMP mode on with the flag set picks activeProfilePreferences; any other case reads the
        // plain default-user SharedPreferences.
        val vendorPreferences: SharedPreferences? = when {
            CmpConfig.isCmpMode && isMultiProfileEnabled -> activeProfilePreferences
            isMultiProfileEnabled -> profilePreferences
            else -> defaultUserPreferences
        }

        // A missing key yields "{}", and unparsable JSON is logged and replaced by an empty
        // object, so purposeDataJsonObject is never null.
        val vendorData = vendorPreferences!!.getString("OT_CMP_VENDOR_DATA", "{}")
        val purposeDataJsonObject: JSONObject = if (!vendorData.isNullOrEmpty()) {
            try {
                JSONObject(vendorData)
            } catch (e: Exception) {
                OTLogger.log(
                    "OTCMP", Log.ERROR, "Error parsing Vendor json"
                )
                JSONObject()
            }
        } else {
            JSONObject()
        }

        // Stays null when there is no vendor-list data; the 22 and false arguments are passed to
        // the factory unchanged.
        vendorListUiProperty = otPcUIProperty?.let {
            CmpUiPropertyFactory(
                22,
                context
            ).create(it, purposeDataJsonObject, false)
        }


        dataUtils = TvDataStore.getInstance()

        // Filter state starts with no alphabet bracket active and selectedFilter at "A_F".
        alphabetBracketList = ArrayList()
        selectedFilter = "A_F"
    }

    private fun addEmptyFilterOption(vendorArr: ArrayList<JSONObject>) {
        // Builds the placeholder row used when a filter leaves no vendors: "name" comes from the
        // empty-list text and IS_EMPTY_OBJECT marks it. org.json's put with a null value leaves
        // "name" unset.
        val emptyJsonObject = JSONObject()
        try {
            emptyJsonObject.put(
                "name",
                vendorListUiProperty?.emptyListProperty()?.text()
            )
            emptyJsonObject.put("IS_EMPTY_OBJECT", true)
        } catch (err: JSONException) {
            OTLogger.logDebug("TvSDKListFilter", "JSONException : $err")
        }
        // The placeholder is appended to the list the caller passes in, which here is the list the
        // adapter's filterVendors returned.
        vendorArr.add(emptyJsonObject)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet is expanded only while the activity is available; the dialog then refuses
        // cancel and outside-touch dismissal, so it closes only through the fragment's own key and
        // accessibility handlers.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val correctDialog = dialogInterface as BottomSheetDialog
            if (MobileDataUtils.isActivityAvailable(
                    activity,
                    "OT_VENDOR_LISTonCreateDialog"
                )
            ) {
                BottomSheetHelper.expandBottomSheet(requireActivity(), correctDialog)
            }
            correctDialog.setCancelable(false)
            correctDialog.setCanceledOnTouchOutside(false)
            correctDialog.setTitle(
                "${
                    vendorListUiProperty?.header?.title?.text
                } - ${vendorListUiProperty?.iabTabLabel}"
            )
        }


        // A dialog-level key mapped to 23 dismisses the sheet after taking vlBack out of
        // accessibility. Every other key returns false and goes on to the focused view's listener.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, keyEvent: KeyEvent ->
            if (TextStyleHelper.mapKeyCode(keyCode, keyEvent) == 23) {
                vlBack.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                dismiss()
                return@OnKeyListener true
            }
            false
        })

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // With a custom theme enabled, the inflater is cloned onto an OTSDKTheme wrapper so the
        // layout resolves that theme's attributes.
        val inflaterVL = CommonUtils.shouldUseCustomTheme(context).run {
            return@run if (this) {
                val contextThemeWrapper = ContextThemeWrapper(
                    context,
                    R.style.OTSDKTheme
                )
                inflater.cloneInContext(contextThemeWrapper)
            } else inflater
        }.inflate(R.layout.fragment_vendor_list_tv, container, false)

        vendorList = inflaterVL.findViewById<RecyclerView>(R.id.vl_recyclerview).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
        }

        vlMainLyt = inflaterVL.findViewById(R.id.vl_main_lyt)
        pcButtonLyt = inflaterVL.findViewById(R.id.vl_btn_layout)
        vlBack = inflaterVL.findViewById(R.id.vl_back)
        vlTitle = inflaterVL.findViewById(R.id.vl_title)
        btnVlConfirm = inflaterVL.findViewById(R.id.vl_confirm)
        btnVlAccept = inflaterVL.findViewById(R.id.vl_btn_allowall)
        btnVlReject = inflaterVL.findViewById(R.id.vl_btn_rejectall)
        vlFilter = inflaterVL.findViewById(R.id.vl_filter)
        filterAlphabetAF = inflaterVL.findViewById(R.id.vl_filter_alphabet_a_f)
        filterAlphabetGL = inflaterVL.findViewById(R.id.vl_filter_alphabet_g_l)
        filterAlphabetMR = inflaterVL.findViewById(R.id.vl_filter_alphabet_m_r)
        filterAlphabetSZ = inflaterVL.findViewById(R.id.vl_filter_alphabet_s_z)

        // Tab button and dividers
        buttonTab = inflaterVL.findViewById(R.id.iab_tv_tab_btn)
        buttonDivider = inflaterVL.findViewById(R.id.vl_divider)
        tabButtonDivider = inflaterVL.findViewById(R.id.tab_btn_divider)
        btnClose = inflaterVL.findViewById(R.id.vl_vig_btn_close)
        vlCloseIcon = inflaterVL.findViewById(R.id.iv_close_icon_telehealth)
        vlCloseIconLabel = inflaterVL.findViewById(R.id.close_icon_label)

        focusRedirectorViewForRVItems = inflaterVL.findViewById(R.id.focusRedirectorViewForRVItems)
        leftFocusRedirectorViewForDetailsPage =
            inflaterVL.findViewById(R.id.leftFocusRedirectorViewForDetailsPage)
        rightFocusRedirectorViewForDetailsPage =
            inflaterVL.findViewById(R.id.rightFocusRedirectorViewForDetailsPage)
        filterFocusRedirectorView =
            inflaterVL.findViewById(R.id.filterFocusRedirectorView)

        // Focus ids are assigned to the filter icon, back icon, close icon and tab before the
        // listeners are wired.
        TvFocusIdHelper.applyButtonFocusId(vlFilter, R.id.vl_filter)
        TvFocusIdHelper.setNextFocusRight(vlBack, R.id.vl_back)
        TvFocusIdHelper.applyButtonFocusId(vlCloseIcon, R.id.iv_close_icon_telehealth)
        TvFocusIdHelper.applyButtonFocusId(buttonTab, R.id.iab_tv_tab_btn)

        // Must run after all findViewById calls, because it touches every lateinit view used for
        // focus and keys.
        setupKeyAndFocusListeners()

        // All styling below runs only when both vendorListUiProperty and themeProperty are
        // present; otherwise the views keep their layout defaults, and the list is still populated
        // afterwards.
        vendorListUiProperty?.let { uiProperties ->
            val mainLayoutBackgroundProperty = uiProperties.backgroundColor
            themeProperty?.let { themeProperties ->
                val buttonProperty = themeProperties.confirmMyChoiceProperty
                val filterButtonBackgroundColor = buttonProperty.backgroundColor
                val filterButtonTextColor = buttonProperty.resolveTextColor()

                // The confirm button and the tab button share confirmMyChoiceProperty, which also
                // supplies the filter buttons' base colors above.
                TextStyleHelper.applyButtonStyle(
                    buttonProperty,
                    btnVlConfirm
                )

                TextStyleHelper.applyButtonStyle(
                    themeProperties.acceptAllButtonProperty,
                    btnVlAccept
                )

                TextStyleHelper.applyButtonStyle(
                    themeProperties.rejectAllButtonProperty,
                    btnVlReject
                )

                TextStyleHelper.applyButtonStyle(
                    buttonProperty,
                    buttonTab
                )

                applyFilterButtonStyles(
                    themeProperties, filterButtonBackgroundColor,
                    filterButtonTextColor
                )

                // The main layout and the button bar share the vendor-list background color, with
                // Color.BLACK passed as the default.
                vlMainLyt.setBackgroundColor(
                    ColorUtils.parseColorOrDefault(
                        Color.BLACK,
                        mainLayoutBackgroundProperty
                    )
                )

                pcButtonLyt.setBackgroundColor(
                    ColorUtils.parseColorOrDefault(
                        Color.BLACK,
                        mainLayoutBackgroundProperty
                    )
                )

                val rvBackground = themeProperties.selectedFilterProperty.listBackgroundColor
                vendorList.setBackgroundColor(ColorUtils.parseColorOrDefault(Color.BLACK, rvBackground))

                val closeButtonProperties = themeProperties.closeButtonProperty
                // The title color also colors both dividers, the close-icon label and the two icon
                // styles below, with Color.GRAY passed as the default.
                val titleTextColor = themeProperty?.titleTextProperty?.textColor
                vlTitle.setTextColor(
                    ColorUtils.parseColorOrDefault(
                        Color.GRAY,
                        titleTextColor
                    )
                )
                buttonDivider.setBackgroundColor(
                    ColorUtils.parseColorOrDefault(
                        Color.GRAY,
                        titleTextColor
                    )
                )

                tabButtonDivider.setBackgroundColor(
                    ColorUtils.parseColorOrDefault(
                        Color.GRAY,
                        titleTextColor
                    )
                )

                TextStyleHelper.updateCloseIconStyle(
                    false,
                    buttonProperty,
                    vlCloseIcon,
                    titleTextColor
                )
                // The close icon's visibility comes from configuration, and its label follows it.
                vlCloseIcon.visibility = closeButtonProperties.closeIcon.visibility
                vlCloseIconLabel.visibility = vlCloseIcon.visibility

                // setting header icon
                val headerIconTextContentDescription = closeButtonProperties.closeIcon.label()
                // The content description and label text are replaced only when the icon is
                // visible and a non-empty label exists; otherwise the layout's values stay.
                if (vlCloseIcon.visibility == View.VISIBLE && !headerIconTextContentDescription.isNullOrEmpty()) {
                    vlCloseIcon.contentDescription = headerIconTextContentDescription
                    vlCloseIconLabel.text = headerIconTextContentDescription
                }
                TextStyleHelper.updateCloseIconStyle(
                    false,
                    buttonProperty,
                    vlBack,
                    titleTextColor
                )

                //Set Back button visible here
                vlBack.visibility = View.VISIBLE
                vlBack.contentDescription =
                    themeProperties.backButtonProperty.label()
                vlCloseIconLabel.setTextColor(
                    ColorUtils.parseColorOrDefault(
                        Color.GRAY,
                        titleTextColor
                    )
                )

                // The close button appears only with a non-empty label; showAsLink chooses link
                // styling over button styling, the same switch onFocusChange uses for this button.
                val closeButtonLabel =
                    closeButtonProperties.closeButton.resolveText()
                if (!CommonUtils.isNullOrEmpty(closeButtonLabel)) {
                    btnClose.apply {
                        text = closeButtonLabel
                        visibility = View.VISIBLE

                        val closeButtonProperty = closeButtonProperties.closeButton

                        if (!closeButtonProperties.showAsLink) {
                            TextStyleHelper.applyButtonStyle(
                                closeButtonProperty,
                                this
                            )
                        } else {
                            TextStyleHelper.applyLinkStyle(
                                this,
                                closeButtonProperty.resolveTextColor(),
                                mainLayoutBackgroundProperty
                            )
                        }
                    }
                }

                vlTitle.visibility = View.VISIBLE

                // Default focus target: close icon, else close button, else the title when accessibility is on
                val isAccessibilityEnabled = (requireContext().getSystemService(
                    Context.ACCESSIBILITY_SERVICE
                ) as AccessibilityManager).isEnabled
                // Chooses the view passed to styleButtonLayout. For example, with the icon GONE
                // and the close button VISIBLE it is btnClose; when none of the three conditions
                // holds it falls back to vlCloseIcon even if that icon is hidden.
                val selectedView: View = when {
                    vlCloseIcon.visibility == View.VISIBLE -> vlCloseIcon
                    btnClose.visibility == View.VISIBLE -> btnClose
                    isAccessibilityEnabled && vlTitle.visibility == View.VISIBLE -> vlTitle
                    else -> vlCloseIcon
                }
                TvListHelper.styleButtonLayout(
                    pcButtonLyt, btnVlConfirm, btnVlAccept, btnVlReject, selectedView,
                    buttonDivider, themeProperty, resources, buttonTab
                )
            }
        }

        // Runs even when styling was skipped; it builds the adapter for currentVendorType and
        // opens the first vendor's detail.
        populateVendorListFields()

        return inflaterVL
    }

    override fun onStart() {
        super.onStart()
        // The window fills the screen, anchored to the end edge with the vendor-list animation;
        // the decor background changes only when a backdrop color is configured.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.END
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params

            window.setWindowAnimations(R.style.OTVendorListAnim)

            themeProperty?.backdropColor?.let { backdropColor ->
                val color = ColorUtils.parseColorOrDefault(
                    Color.BLACK,
                    TextStyleHelper.getBackdropColor(backdropColor)
                )
                window.decorView.setBackgroundColor(color)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view is configured before any accessibility setup.
        TextStyleHelper.configureRootView(view, context)

        //TV Accessibility Associated code
        if (AccessibilityUtils().getAccessibilityManager(context) != null) {

            ViewCompat.setAccessibilityHeading(vlTitle, true)

            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            // The flag is true only in television UI mode on devices whose Build.MANUFACTURER
            // matches the string compared here, ignoring case; it is passed through to the
            // description builders.
            val isAmazonTVDevice =
                uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION && Build.MANUFACTURER.equals(
                    "Amazon",
                    ignoreCase = true
                )

            // Filter descriptions are built only if a filter-button label is configured. They
            // capture the current focus and active state once; applyButtonAccessibilityLabel
            // rebuilds them on later focus changes.
            val tabAction = themeProperty?.filterButtonA11yLabel
            val selectedText = themeProperty?.selectedA11yLabel ?: "Selected"
            if (tabAction != null) {
                filterAlphabetAF.contentDescription = AccessibilityUtils.buildFilterDescription(
                    tabAction,
                    "A_F",
                    isAmazonTVDevice,
                    filterAlphabetAF.isFocused,
                    isFilterActive(filterAlphabetAF),
                    selectedText
                )

                filterAlphabetGL.contentDescription = AccessibilityUtils.buildFilterDescription(
                    tabAction,
                    "G_L",
                    isAmazonTVDevice,
                    filterAlphabetGL.isFocused,
                    isFilterActive(filterAlphabetGL),
                    selectedText
                )

                filterAlphabetMR.contentDescription = AccessibilityUtils.buildFilterDescription(
                    tabAction,
                    "M_R",
                    isAmazonTVDevice,
                    filterAlphabetMR.isFocused,
                    isFilterActive(filterAlphabetMR),
                    selectedText
                )

                filterAlphabetSZ.contentDescription = AccessibilityUtils.buildFilterDescription(
                    tabAction,
                    "S_Z",
                    isAmazonTVDevice,
                    filterAlphabetSZ.isFocused,
                    isFilterActive(filterAlphabetSZ),
                    selectedText
                )
            }

            vlFilter.contentDescription = themeProperty?.filterIconA11yLabel?.let {
                AccessibilityUtils.buildFilterIconDescription(
                    it,
                    isAmazonTVDevice,
                    vlFilter.isFocused,
                    isFilterActive(vlFilter),
                    selectedText
                )
            }
            // Selected state of the filter icon mirrors whether purposeMap is non-empty.
            vlFilter.isSelected = isFilterActive(vlFilter)

            setupBackButtonAccessibility()

            //Accessibility delegates applied for various buttons in VL Section
            btnVlAccept.accessibilityDelegate =
                AcceptButtonAccessibilityDelegate(this)
            btnVlReject.accessibilityDelegate =
                RejectButtonAccessibilityDelegate(this)
            btnVlConfirm.accessibilityDelegate =
                ConfirmButtonAccessibilityDelegate(this)
            btnClose.accessibilityDelegate =
                CloseButtonAccessibilityDelegate(this)
            vlCloseIcon.accessibilityDelegate =
                CloseIconAccessibilityDelegate(this)
            buttonTab.accessibilityDelegate =
                TabButtonAccessibilityDelegate(this)

            //Alphabet Filter
            filterAlphabetAF.accessibilityDelegate =
                AlphabetAFAccessibilityDelegate(this)
            filterAlphabetGL.accessibilityDelegate =
                AlphabetGLAccessibilityDelegate(this)
            filterAlphabetMR.accessibilityDelegate =
                AlphabetMRAccessibilityDelegate(this)
            filterAlphabetSZ.accessibilityDelegate =
                AlphabetSZAccessibilityDelegate(this)

            //Filter Icon
            vlFilter.accessibilityDelegate =
                TvFragmentAccessibilityDelegate(this)


            // Announces the vendor list title on Amazon TV devices when accessibility is enabled.

            val uiModeManagerCheck = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            // Same television and manufacturer check as above, repeated for the title
            // announcement.
            val isAmazon =
                uiModeManagerCheck.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION && Build.MANUFACTURER.equals(
                    "Amazon",
                    true
                )
            // On those devices, with accessibility enabled, one announcement event carries the
            // title text, ". " and vendorListA11yLabel.
            if (isAmazon) {
                (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).takeIf { it.isEnabled }
                    ?.let { mgr ->
                        val ev = AccessibilityEvent.obtain().apply {
                            eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                            var vendorListText = ""
                            ViewCompat.setAccessibilityHeading(vlTitle, true)
                            vendorListText += vlTitle.text.toString()
                            vendorListText += ". "
                            vendorListText += "${themeProperty?.vendorListA11yLabel}"
                            contentDescription = vendorListText
                            text.add(vendorListText)
                        }
                        mgr.sendAccessibilityEvent(ev)
                    }
            }
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Bottom buttons and the tab restyle through updateButtonFocusStyle with their own
        // property. Alphabet buttons and the filter icon go through applyButtonAccessibilityLabel,
        // which also refreshes their spoken descriptions. These branches run only when
        // themeProperty supplies the property.
        if (v.id == R.id.vl_confirm) {
            TextStyleHelper.updateButtonFocusStyle(
                hasFocus,
                btnVlConfirm,
                this.themeProperty?.confirmMyChoiceProperty
            )
        }

        if (v.id == R.id.vl_btn_rejectall) {
            TextStyleHelper.updateButtonFocusStyle(
                hasFocus,
                btnVlReject,
                this.themeProperty?.rejectAllButtonProperty
            )
        }

        if (v.id == R.id.vl_btn_allowall) {
            TextStyleHelper.updateButtonFocusStyle(
                hasFocus,
                btnVlAccept,
                this.themeProperty?.acceptAllButtonProperty
            )
        }

        if (v.id == R.id.vl_filter_alphabet_a_f) {
            themeProperty?.confirmMyChoiceProperty?.let {
                applyButtonAccessibilityLabel(hasFocus, filterAlphabetAF, it)
            }
        }
        if (v.id == R.id.vl_filter_alphabet_g_l) {
            themeProperty?.confirmMyChoiceProperty?.let {
                applyButtonAccessibilityLabel(hasFocus, filterAlphabetGL, it)
            }
        }
        if (v.id == R.id.vl_filter_alphabet_m_r) {
            themeProperty?.confirmMyChoiceProperty?.let {
                applyButtonAccessibilityLabel(hasFocus, filterAlphabetMR, it)
            }
        }
        if (v.id == R.id.vl_filter_alphabet_s_z) {
            themeProperty?.confirmMyChoiceProperty?.let {
                applyButtonAccessibilityLabel(hasFocus, filterAlphabetSZ, it)
            }
        }

        if (v.id == R.id.iab_tv_tab_btn) {
            themeProperty?.confirmMyChoiceProperty?.let {
                TextStyleHelper.updateButtonFocusStyle(
                    hasFocus,
                    buttonTab,
                    it
                )
            }
        }

        if (v.id == R.id.vl_filter) {
            themeProperty?.confirmMyChoiceProperty?.let {
                applyButtonAccessibilityLabel(hasFocus, vlFilter, it)
            }
        }
        if (v.id == R.id.vl_back) {
            themeProperty?.confirmMyChoiceProperty?.let {
                TextStyleHelper.updateCloseIconStyle(
                    hasFocus,
                    it,
                    vlBack,
                    themeProperty?.titleTextProperty?.textColor
                )
            }
        }

        if (v.id == R.id.vl_vig_btn_close) {
            val closeButtonProperty =
                themeProperty?.closeButtonProperty?.closeButton
            // Mirrors the choice made in onCreateView: link focus styling when showAsLink is true,
            // button focus styling otherwise.
            if (themeProperty?.closeButtonProperty?.showAsLink == true) {
                closeButtonProperty?.let { property ->
                    TextStyleHelper.updateLinkButtonFocusStyle(
                        hasFocus,
                        btnClose,
                        property,
                        property.resolveTextColor(),
                        themeProperty?.backdropColor
                    )
                }
            } else {
                TextStyleHelper.updateButtonFocusStyle(
                    hasFocus,
                    btnClose, closeButtonProperty
                )
            }
        }

        if (v.id == R.id.iv_close_icon_telehealth) {
            themeProperty?.confirmMyChoiceProperty?.let {
                TextStyleHelper.updateCloseIconStyle(
                    hasFocus,
                    it,
                    vlCloseIcon,
                    themeProperty?.titleTextProperty?.textColor
                )
            }
        }
    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Each branch compares the mapped key code. Handled actions return true so the key is
        // consumed; the alphabet and tab branches act but fall through to return false.
        if (v.id == R.id.vl_back && TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21
        ) {
            vlBack.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
            dismiss()
            return true
        }
        // Mapped key 21 on confirm is handled here first, before the shared key-24 block below,
        // and reports action 33.
        if (v.id == R.id.vl_confirm) {
            if (TextStyleHelper.mapKeyCode(
                    keyCode,
                    event
                ) == 21
            ) {
                handleButtonAction(
                    33,
                    "VendorList - Confirm"
                )
                return true
            }
        }

        // For mapped key 24 on the three bottom buttons: when shouldRefocus is set, initial focus
        // goes into the detail fragment of the current type; otherwise that type's adapter is
        // refreshed. The key is consumed in both cases.
        if (v.id == R.id.vl_btn_allowall || v.id == R.id.vl_btn_rejectall || v.id == R.id.vl_confirm) {
            if (TextStyleHelper.mapKeyCode(
                    keyCode,
                    event
                ) == 24
            ) {
                if (shouldRefocus) {
                    if (currentVendorType.equals("iab", true) && this::vendorDetailTVFragment.isInitialized) {
                        vendorDetailTVFragment.requestInitialFocus()
                    }
                    if (currentVendorType.equals("google", true) && this::googleVendorDetailTVFragment.isInitialized) {
                        googleVendorDetailTVFragment.requestInitialFocus()
                    }
                } else {
                    if (currentVendorType.equals("iab", true)) {
                        iabAdapter?.notifyDataSetChanged()
                    }
                    if (currentVendorType.equals("google", true)) {
                        googleAdapter?.notifyDataSetChanged()
                    }
                }
                return true
            }
        }

        // Allow-all and reject-all report actions 31 and 32 through handleButtonAction, with
        // visual labels used only by the fallback.
        if (v.id == R.id.vl_btn_allowall && TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21
        ) {
            handleButtonAction(
                31,
                "VendorList - Allow All"
            )
            return true
        }

        if (v.id == R.id.vl_btn_rejectall && TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21
        ) {
            handleButtonAction(
                32,
                "VendorList - Reject All"
            )
            return true
        }

        if (v.id == R.id.vl_filter && TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21) {
            showVendorFilterDialog()
            return true
        }

        // The close button and the close icon call handleAction directly with their own action
        // names, bypassing actionListener.
        if (v.id == R.id.vl_vig_btn_close && TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21) {
            TextStyleHelper.handleAction(
                activity,
                sdk,
                eventRecorder,
                "VENDOR_LIST_CONTINUE_WITHOUT_ACCEPTING", dataUtils
            )
            return true
        }

        if (v.id == R.id.iv_close_icon_telehealth && TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21) {
            TextStyleHelper.handleAction(
                activity,
                sdk,
                eventRecorder,
                "VENDOR_LIST_CLOSE", dataUtils
            )
            return true
        }

        // Each alphabet button toggles its own bracket key; the event still returns false
        // afterwards.
        if (v.id == R.id.vl_filter_alphabet_a_f && (TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21)
        ) {
            toggleAlphabetFilter("A_F", filterAlphabetAF)
        }

        if (v.id == R.id.vl_filter_alphabet_g_l && (TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21)
        ) {
            toggleAlphabetFilter("G_L", filterAlphabetGL)
        }
        if (v.id == R.id.vl_filter_alphabet_m_r && (TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21)
        ) {
            toggleAlphabetFilter("M_R", filterAlphabetMR)
        }

        if (v.id == R.id.vl_filter_alphabet_s_z && (TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21)
        ) {
            toggleAlphabetFilter("S_Z", filterAlphabetSZ)
        }


        // The tab button switches between the "iab" and "google" lists.
        if (v.id == R.id.iab_tv_tab_btn && (TextStyleHelper.mapKeyCode(
                keyCode,
                event
            ) == 21)
        ) {
            switchVendorType()
        }
        return false
    }

    private fun toggleAlphabetFilter(
        filterKey: String, filterButton: Button
    ) {
        // The selected state flips first, and every later step depends on the new value.
        filterButton.isSelected = !filterButton.isSelected
        if (!filterButton.isSelected) {

            // On deselect, selectedFilter moves to "A_F" when no bracket is left, or to the most
            // recently added remaining key if it was the one removed. For example, with [A_F, M_R]
            // and M_R selected, deselecting M_R leaves [A_F] with A_F selected.
            alphabetBracketList?.remove(filterKey)
            val buttonProperties = themeProperty?.confirmMyChoiceProperty
            updateFilterButtonColors(
                filterButton, false, buttonProperties?.backgroundColor, buttonProperties?.resolveTextColor()
            )
            alphabetBracketList?.let {
                if (it.isEmpty()) selectedFilter = "A_F"
                else if (!it.contains(selectedFilter) && it.isNotEmpty()) {
                    selectedFilter = it.last()
                }
            }
        } else {
            // On select the key becomes selectedFilter and is appended; a key cannot be appended
            // twice, because it is only added while its button was unselected.
            selectedFilter = filterKey
            alphabetBracketList?.add(filterKey)

            val selectedProperties = themeProperty?.selectedFilterProperty
            updateFilterButtonColors(
                filterButton, true,
                selectedProperties?.selectedBackgroundColor,
                selectedProperties?.selectedTextColor
            )
        }

        // The current adapter receives the bracket list and re-filters. An empty result gets the
        // placeholder row, focus reset to row 0 and a detail request for id "0"; a non-empty
        // result only resets focus and refreshes. With no adapter, both apply calls do nothing.
        if ((currentVendorType.equals("iab", true))) {
            alphabetBracketList?.let { list -> iabAdapter?.alphabetBracket = list }
            val filteredVendorList = iabAdapter?.filterVendors()
            if (filteredVendorList != null && filteredVendorList.isEmpty()) {
                addEmptyFilterOption(filteredVendorList)
                iabAdapter?.apply {
                    focusedPosition = 0
                    notifyDataSetChanged()
                }
                showVendorDetail(0, "0")
            } else iabAdapter?.apply {
                focusedPosition = 0
                notifyDataSetChanged()
            }
        } else if (this.currentVendorType.equals("google", true)) {
            alphabetBracketList?.let { list -> googleAdapter?.alphabetBracket = list }
            val filteredVendorList = googleAdapter?.filterVendors()
            if (filteredVendorList != null && filteredVendorList.isEmpty()) {
                addEmptyFilterOption(filteredVendorList)
                googleAdapter?.apply {
                    focusedPosition = 0
                    notifyDataSetChanged()
                }
                showVendorDetail(0, "0")
            } else googleAdapter?.apply {
                focusedPosition = 0
                notifyDataSetChanged()
            }

        }

    }

    private fun showVendorFilterDialog() {
        // The dialog receives the live purposeMap reference, and its static vendorListUiProperty
        // and uiProperty are set before show so the new instance reads the current values.
        val vendorFilterFragment = VendorFilterFragment()

        val bundle = Bundle()
        bundle.putString(
            "TV_PC_CONTENT",
            "OT_VENDOR_FILTER"
        )
        vendorFilterFragment.arguments = bundle

        vendorFilterFragment.listener = this
        vendorFilterFragment.selectedPurposes = purposeMap

        VendorFilterFragment.vendorListUiProperty = vendorListUiProperty
        VendorFilterFragment.uiProperty = themeProperty

        vendorFilterFragment.show(
            childFragmentManager, "OT_VENDOR_FILTER"
        )
    }

    private fun tintFilterView(
        backgroundColor: String?,
        textColor: String?,
        filterView: View,
        applyPropertiesToViewObject: TvUiProperty
    ) {
        // Nothing is tinted unless both colors are non-null.
        if (backgroundColor != null && textColor != null) {

            filterView.background.setTint(
                ColorUtils.parseColorOrDefault(
                    Color.BLACK,
                    backgroundColor
                )
            )

            // Alphabet buttons get background and text colors. The filter icon, an ImageButton,
            // switches to the selected background and icon color whenever a purpose filter is
            // active.
            if (filterView is Button) {
                filterView.setTextColor(
                    ColorUtils.parseColorOrDefault(
                        Color.GRAY,
                        textColor
                    )
                )
            } else if (filterView is ImageButton) {
                var iconColor: String? = textColor
                if (isFilterActive(filterView)) {

                    val selectedFilterProperty = applyPropertiesToViewObject.selectedFilterProperty
                    iconColor = selectedFilterProperty.selectedTextColor

                    filterView.background.setTint(
                        ColorUtils.parseColorOrDefault(
                            Color.BLACK,
                            selectedFilterProperty.selectedBackgroundColor
                        )
                    )
                }
                ImageViewCompat.setImageTintList(
                    filterView,
                    ColorStateList.valueOf(
                        ColorUtils.parseColorOrDefault(
                            Color.GRAY,
                            iconColor
                        )
                    )
                )
            }
        }
    }

    private fun applyFilterButtonStyles(
        applyPropertiesToViewObject: TvUiProperty,
        backgroundColor: String?,
        textColor: String?
    ) {
        val buttonProperty = applyPropertiesToViewObject.confirmMyChoiceProperty
        // Without a border color, all five filter views are tinted. With one, the four alphabet
        // buttons are styled as unselected whatever their isSelected state, and the icon follows
        // the purpose filter.
        if (buttonProperty.borderColor.isNullOrEmpty()) {
            tintFilterView(
                backgroundColor,
                textColor,
                filterAlphabetAF,
                applyPropertiesToViewObject
            )
            tintFilterView(
                backgroundColor,
                textColor,
                filterAlphabetGL,
                applyPropertiesToViewObject
            )
            tintFilterView(
                backgroundColor,
                textColor,
                filterAlphabetMR,
                applyPropertiesToViewObject
            )
            tintFilterView(
                backgroundColor,
                textColor,
                filterAlphabetSZ,
                applyPropertiesToViewObject
            )
            tintFilterView(
                backgroundColor,
                textColor,
                vlFilter,
                applyPropertiesToViewObject
            )
        } else {
            TextStyleHelper.applyFilterStyle(
                false,
                filterAlphabetAF,
                false,
                buttonProperty,
                applyPropertiesToViewObject.selectedFilterProperty
            )
            TextStyleHelper.applyFilterStyle(
                false,
                filterAlphabetGL,
                false,
                buttonProperty,
                applyPropertiesToViewObject.selectedFilterProperty
            )
            TextStyleHelper.applyFilterStyle(
                false,
                filterAlphabetMR,
                false,
                buttonProperty,
                applyPropertiesToViewObject.selectedFilterProperty
            )
            TextStyleHelper.applyFilterStyle(
                false,
                filterAlphabetSZ,
                false,
                buttonProperty,
                applyPropertiesToViewObject.selectedFilterProperty
            )
            TextStyleHelper.applyFilterStyle(
                false,
                vlFilter,
                isFilterActive(vlFilter),
                buttonProperty,
                applyPropertiesToViewObject.selectedFilterProperty
            )
        }
    }

    private fun handleButtonAction(
        eventID: Int, visualLabel: String
    ) {
        // actionListener's onAction receives the numeric id. The handleAction fallback runs
        // whenever the left side of ?: is null, which includes having no listener set.
        actionListener?.onAction(eventID) ?: run {
            TextStyleHelper.handleAction(
                activity,
                sdk,
                eventRecorder,
                visualLabel, dataUtils
            )
        }
    }

    private fun showFirstVendorDetail() {

        // With a purpose filter only the vendors of the selected purposes are used
        val firstVendorObj = if (hasPurposeFilter) {
            otVendorUtils?.getVendorsByPurpose(
                purposeMap ?: HashMap(),
                sdk?.getVendorListUI("iab")
            )
        } else {
            sdk?.getVendorListUI("iab")
        }

        // The first key returned by names() is opened at position 0. A null or empty result opens
        // nothing and moves focus to the A-F filter button.
        if (firstVendorObj != null && firstVendorObj.length() > 0) {
            val vendorFirstObjName: String = firstVendorObj.names()!!.getString(0)
            showVendorDetail(0, vendorFirstObjName)
        } else {

            filterAlphabetAF.requestFocus()

        }
    }

    /*
    * Toggles between the IAB and Google vendor lists.
    * */
    private fun switchVendorType() {
        try {
            // The mapping toggles the type. For example, "iab" leads to the else branch, which
            // sets "google"; any other value leads to the first branch, which sets "iab". The
            // filters are reset before the new list is built.
            val vendorType = if (this.currentVendorType == "iab") "iab" else "google"
            if (vendorType.equals("google", ignoreCase = true)) {
                this.currentVendorType = "iab"
                resetAlphabetFilters()
                populateIabVendorList()

                // The tab is restyled as unfocused, and the filter views are restyled from the
                // theme's resolved background and text colors.
                themeProperty?.let { themeProp ->
                    val buttonProperty = themeProp.confirmMyChoiceProperty
                    TextStyleHelper.updateButtonFocusStyle(
                        false,
                        buttonTab,
                        buttonProperty
                    )
                    applyFilterButtonStyles(
                        themeProp,
                        buttonProperty.resolveBackgroundColor(),
                        buttonProperty.resolveTextColor()
                    )
                }
            } else if (vendorType.equals("iab", ignoreCase = true)) {
                this.currentVendorType = "google"
                resetAlphabetFilters()
                populateGoogleVendorList()

                themeProperty?.let { themeProp ->
                    val buttonProperty = themeProp.confirmMyChoiceProperty
                    TextStyleHelper.updateButtonFocusStyle(
                        false,
                        buttonTab,
                        buttonProperty
                    )
                    applyFilterButtonStyles(
                        themeProp,
                        buttonProperty.resolveBackgroundColor(),
                        buttonProperty.resolveTextColor()
                    )
                }
            }
        } catch (e: JSONException) {
            OTLogger.logError(
                "TVVendorList",
                "onKey: error on setIABVendorData , $e"
            )
        }
    }

    private fun populateVendorListFields() {
        try {
            // The divider is hidden only when both accept and reject are GONE.
            if (btnVlAccept.visibility == View.GONE && btnVlReject.visibility == View.GONE) {
                buttonDivider.visibility = View.GONE
            } else {
                buttonDivider.visibility = View.VISIBLE
            }
            // The tab and its divider exist only when the "google" vendor list is enabled in
            // SdkPreferences; otherwise the tab cannot switch types.
            if (SdkPreferences(context).isGoogleVendorListEnabled()) {
                buttonTab.visibility = View.VISIBLE
                tabButtonDivider.visibility = View.VISIBLE
            } else {
                buttonTab.visibility = View.GONE
                tabButtonDivider.visibility = View.GONE
            }

            // Up-focus from the back icon points at itself.
            vlBack.nextFocusUpId = R.id.vl_back

            if (this.currentVendorType.equals("iab", true)) {
                populateIabVendorList()
            }
            if (this.currentVendorType.equals("google", true)) {
                populateGoogleVendorList()
            }
        } catch (e: JSONException) {
            OTLogger.logError(
                "TVVendorList",
                "error while populating VL fields${e.message}"
            )
        }
    }


    private fun populateIabVendorList() {
        // Returns silently if either dependency is missing, which leaves the previous adapter
        // attached.
        val vendorUtils = otVendorUtils ?: return
        val headlessSdk = sdk ?: return

        val adapter = IabVendorAdapter(
            vendorUtils, this,
            headlessSdk, hasPurposeFilter,
            purposeMap, context,
            vendorListUiProperty?.vendorItemProperty?.itemLabel
        )
        iabAdapter = adapter

        adapter.vendorUtils = vendorUtils

        adapter.uiProperty = themeProperty

        // The adapter is filtered before it is attached, so its first layout already reflects the
        // current filters.
        adapter.filterVendors()

        vendorList.adapter = iabAdapter
        // The filter icon follows the configured visibility and defaults to VISIBLE.
        vlFilter.visibility = vendorListUiProperty?.filterProperty?.visibility ?: View.VISIBLE

        vlTitle.text = String.format(
            "%s - %s",
            vendorListUiProperty?.vendorListTitle,
            vendorListUiProperty?.iabTabLabel
        )

        // The tab shows the label of the other type, the one a press switches to.
        buttonTab.text = vendorListUiProperty?.googleTabLabel

        themeProperty?.confirmMyChoiceProperty?.let { property ->
            TextStyleHelper.updateButtonFocusStyle(
                false,
                buttonTab, property
            )
        }
        // Show vendor details
        showFirstVendorDetail()
    }

    /**
     * Populates the Google vendor list.
     */
    private fun populateGoogleVendorList() {
        val vendorUtils = otVendorUtils ?: return
        val headlessSdk = sdk ?: return

        val adapter = GoogleVendorAdapter(vendorUtils, this, headlessSdk, context)
        googleAdapter = adapter
        adapter.vendorUtils = vendorUtils
        googleAdapter?.uiProperty = themeProperty
        googleAdapter?.filterVendors()
        vendorList.adapter = googleAdapter
        // The purpose filter icon is always hidden for this type.
        vlFilter.visibility = View.GONE
        vlTitle.text = String.format(
            "%s - %s", vendorListUiProperty?.vendorListTitle, vendorListUiProperty?.googleTabLabel
        )

        buttonTab.text = vendorListUiProperty?.iabTabLabel

        themeProperty?.confirmMyChoiceProperty?.let { property ->
            TextStyleHelper.updateButtonFocusStyle(
                false,
                buttonTab, property
            )
        }

        // Opens the first "google" vendor; with none, focus moves to the tab so the user can
        // switch back.
        val googleVendorlist = sdk?.getVendorListUI("google")

        if (googleVendorlist != null && googleVendorlist.length() > 0) {
            val vendorFirstObjName: String = googleVendorlist.names()!!.getString(0)
            showVendorDetail(0, vendorFirstObjName)
        } else {
            buttonTab.requestFocus()
        }
    }

    /**
     * Required by OTVendorUtils.ItemListener; it does nothing here.
     */
    override fun onItemClick(
        vendorMode: String, setActive: Boolean
    ) {}

    /**
     * Sets Purpose List upon Selection of Purpose Filters and
     * reinitialisation of adapter.
     * @param updatedPurposes Purpose Map
     */
    fun onPurposesUpdated(
        updatedPurposes: Map<String, String>
    ) {
        // The argument must actually be a HashMap for this cast to succeed. An empty map turns the
        // purpose filter off.
        val purposeList = updatedPurposes as HashMap<String, String>
        hasPurposeFilter = purposeList.isNotEmpty()
        purposeMap = purposeList
        themeProperty?.confirmMyChoiceProperty?.let { applyButtonAccessibilityLabel(false, vlFilter, it) }

        // Only the "iab" adapter gets the new purposes: the active flag and the selection first,
        // then filtering, then updateVendors and a refresh.
        iabAdapter?.setPurposeFilterActive(purposeList.isNotEmpty())

        iabAdapter?.setSelectedPurposes(purposeList)

        iabAdapter?.filterVendors()
        iabAdapter?.updateVendors()
        iabAdapter?.notifyDataSetChanged()

        vlFilter.isSelected = isFilterActive(vlFilter)

        // Reopens the first matching vendor under the new filter, logging a JSONException instead
        // of throwing it.
        try {
            showFirstVendorDetail()
        } catch (e: JSONException) {
            OTLogger.logError(
                "TVVendorList",
                "error while setting first vendor detail,err $e"
            )
        }
    }

    private fun isFilterActive(filterIcon: View): Boolean {
        // Any non-Button view, meaning the filter icon, is active when purposeMap is non-empty. A
        // Button is active when some active key's capital letter appears in its text. For example,
        // with "G_L" on, a button whose text contains "G" reports true.
        return if (filterIcon !is Button) {
            purposeMap?.isNotEmpty() == true
        } else {
            matchesAlphabetFilter(filterIcon, "A_F", "A") ||
                    matchesAlphabetFilter(filterIcon, "G_L", "G") ||
                    matchesAlphabetFilter(filterIcon, "M_R", "M") ||
                    matchesAlphabetFilter(filterIcon, "S_Z", "S")
        }
    }

    private fun matchesAlphabetFilter(
        filterIcon: Button,
        filterCode: String,
        filterChar: String
    ): Boolean {
        // The letter match is case-sensitive, so a button whose text lacks the capital letter
        // never counts as active.
        return alphabetBracketList?.contains(filterCode) == true &&
                filterIcon.text.toString().contains(filterChar, ignoreCase = false)
    }

    private fun applyButtonAccessibilityLabel(
        dpadHover: Boolean,
        btn: View?,
        applyPropertiesToViewObject: ButtonProperty
    ) {
        // With accessibility on, the description is rebuilt on each focus change, passing true
        // where onViewCreated passes its device check. The icon's active state always comes from
        // vlFilter.
        val isTVAccessibiltySettingOn =
            AccessibilityUtils.isAccessibilityEnabled(context)
        if (isTVAccessibiltySettingOn) {
            if (btn is Button) {
                btn.contentDescription = themeProperty?.filterButtonA11yLabel
                    ?.let {
                        AccessibilityUtils.buildFilterDescription(
                            it,
                            btn.text.toString(),
                            true,
                            dpadHover,
                            isFilterActive(btn),
                            themeProperty?.selectedA11yLabel ?: "Selected"
                        )
                    }
            } else if (btn is ImageButton) {
                btn.contentDescription = themeProperty?.filterIconA11yLabel
                    ?.let {
                        AccessibilityUtils.buildFilterIconDescription(
                            it,
                            true,
                            dpadHover,
                            isFilterActive(vlFilter),
                            themeProperty?.selectedA11yLabel ?: "Selected"
                        )
                    }
            }
        }

        // Focused: a border color gives the focused border style and returns. Otherwise focus
        // colors apply only when both focusBackgroundColor and focusTextColor are set, and the
        // view is left unchanged when either is missing.
        if (dpadHover) {

            if (!CommonUtils.isNullOrEmpty(applyPropertiesToViewObject.borderColor) && btn != null) {
                TextStyleHelper.applyFilterStyle(
                    true,
                    btn,
                    false,
                    themeProperty?.confirmMyChoiceProperty,
                    themeProperty?.selectedFilterProperty
                )
                return
            }

            if (!CommonUtils.isNullOrEmpty(applyPropertiesToViewObject.focusBackgroundColor) &&
                !CommonUtils.isNullOrEmpty(applyPropertiesToViewObject.focusTextColor)
            ) {
                btn?.background?.setTint(
                    ColorUtils.parseColorOrDefault(
                        Color.GREEN,
                        applyPropertiesToViewObject.focusBackgroundColor
                    )
                )

                if (btn is Button) {
                    btn.setTextColor(
                        ColorUtils.parseColorOrDefault(
                            Color.GRAY,
                            applyPropertiesToViewObject.focusTextColor
                        )
                    )
                } else if (btn is ImageButton) {
                    ImageViewCompat.setImageTintList(
                        btn,
                        ColorStateList.valueOf(
                            ColorUtils.parseColorOrDefault(
                                Color.GRAY,
                                applyPropertiesToViewObject.focusTextColor
                            )
                        )
                    )
                }
            }
        } else {
            // Unfocused: an active filter gets the selected border style or the selected colors,
            // and an inactive one gets the normal border style or the base colors; Color.GREEN and
            // Color.GRAY are passed as defaults.
            if (btn != null) {
                if (isFilterActive(btn)) {
                    if (!CommonUtils.isNullOrEmpty(applyPropertiesToViewObject.borderColor)) {
                        TextStyleHelper.applyFilterStyle(
                            false,
                            btn,
                            true,
                            themeProperty?.confirmMyChoiceProperty,
                            themeProperty?.selectedFilterProperty
                        )
                        return
                    }
                    btn.background?.setTint(
                        ColorUtils.parseColorOrDefault(
                            Color.GREEN, themeProperty?.selectedFilterProperty?.selectedBackgroundColor
                        )
                    )

                    val selectedFilterTextColor = themeProperty?.selectedFilterProperty?.selectedTextColor
                    if (btn is Button) {
                        btn.setTextColor(
                            ColorUtils.parseColorOrDefault(
                                Color.GRAY, selectedFilterTextColor
                            )
                        )
                    } else if (btn is ImageButton) {
                        ImageViewCompat.setImageTintList(
                            btn,
                            ColorStateList.valueOf(
                                ColorUtils.parseColorOrDefault(
                                    Color.GRAY, selectedFilterTextColor
                                )
                            )
                        )
                    }
                } else {
                    if (!CommonUtils.isNullOrEmpty(applyPropertiesToViewObject.borderColor)) {
                        TextStyleHelper.applyFilterStyle(
                            false,
                            btn,
                            false,
                            themeProperty?.confirmMyChoiceProperty,
                            themeProperty?.selectedFilterProperty
                        )
                        return
                    }
                    btn.background?.setTint(
                        ColorUtils.parseColorOrDefault(
                            Color.GREEN,
                            applyPropertiesToViewObject.backgroundColor
                        )
                    )
                    if (btn is Button) {
                        btn.setTextColor(
                            ColorUtils.parseColorOrDefault(
                                Color.GRAY, applyPropertiesToViewObject.resolveTextColor()
                            )
                        )
                    } else if (btn is ImageButton) {
                        ImageViewCompat.setImageTintList(
                            btn,
                            ColorStateList.valueOf(
                                ColorUtils.parseColorOrDefault(
                                    Color.GRAY, applyPropertiesToViewObject.resolveTextColor()
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    private fun setupBackButtonAccessibility() {
        // The flag is posted so it is applied on a later pass of the view's message queue rather
        // than immediately.
        vlBack.post {
            vlBack.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        vlBack.contentDescription = themeProperty?.backButtonProperty?.label()
        // Adds a click action to the back icon's accessibility node; performing it dismisses the
        // sheet the same way mapped key 21 does in onKey.
        vlBack.accessibilityDelegate = object : View.AccessibilityDelegate() {

            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
            }

            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    vlBack.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    dismiss()
                    return true
                }
                return super.performAccessibilityAction(host, action, args)
            }
        }
    }

}
