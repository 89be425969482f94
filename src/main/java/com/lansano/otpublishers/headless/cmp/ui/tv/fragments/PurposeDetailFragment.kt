/*
 * Shows one consent purpose group from a JSON object in a right-docked TV dialog where the user
 * turns consent and legitimate interest on or off, and from which the vendor list, SDK list and
 * group details dialogs are opened. Callers hand in the SDK, the display data, the group JSON and
 * a DetailActionListener through the setters before the view is created, because onCreateView runs
 * bindViews and then refreshUi, and refreshUi dereferences them with !!. refreshUi picks one of
 * two control layouts: single checkboxes, or an on/off checkbox pair. Key and focus listeners
 * route D-pad left to toggles and buttons and write changes to the SDK. focusIndex records which
 * values changed, and dismissWithResult reports it with the stored values.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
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
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.DimenIds
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Helper.LayoutHelper
import com.lansano.otpublishers.headless.Internal.Helper.SdkConsentSaver
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.ResourceIds
import com.lansano.otpublishers.headless.LayoutIds
import com.lansano.otpublishers.headless.OtStyleIds
import com.lansano.otpublishers.headless.UI.Helper.BottomSheetHelper
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.Helper.TvFocusIdHelper
import com.lansano.otpublishers.headless.UI.mobiledatautils.MobileDataUtils
import com.lansano.otpublishers.headless.accessibility.AccessibilityUtils
import com.lansano.otpublishers.headless.cmp.PurposeDataMapper
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.datamodels.PurposeData
import com.lansano.otpublishers.headless.cmp.ui.datamodels.TvDataModel
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.PurposeListAdapter
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.PurposeListAdapter.DetailActionListener
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.PurposeListAdapter.PurposeActionListener
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.TvSdkListFragment
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.VendorListTvFragment
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * One instance serves as key and focus listener for several views and tells them apart by view id;
 * the three PurposeActionListener callbacks are empty, so the child list adapter drives nothing
 * here.
 */
class PurposeDetailFragment : BottomSheetDialogFragment(),
    PurposeActionListener, View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Eight-digit ARGB with alpha 00, so a toggle row painted with it shows the dialog background;
     * used for rows without focus.
     */
    private val transparentColor: String = "#00FFFFFF"

    private lateinit var leftLabel: TextView
    private lateinit var rightLabel: TextView
    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var legalText: TextView
    private lateinit var legalNoteText: TextView
    private lateinit var legIntCheckBox: CheckBox

    private lateinit var vendorCountText: TextView
    private lateinit var leftIcon: ImageView
    private lateinit var centerIcon: ImageView
    private lateinit var rightIcon: ImageView

    /**
     * Must be set before the dialog closes: dismissWithResult calls it through !!.
     */
    var eventHandler: DetailActionListener? = null
    /**
     * Read and written through !! in most handlers, so it must be set before the view is created.
     */
    private var sdk: OTPublishersHeadlessSDK? = null
    /**
     * Group JSON read by key ("groupId", "groupName", "children", "parent", "legIntStatus" and
     * others); replacing it through setGroupDetails after the first set redraws the view.
     */
    private var groupDetails: JSONObject? = null
    private var purposeData: PurposeData? = null

    /**
     * Normalized form of the configured background color, set in refreshUi and used for the header
     * row.
     */
    private var headerColor: String? = null

    // 0 = unchanged, 1 = consent changed, 2 = legitimate interest changed, 3 = both
    private var focusIndex = 0

    // True while restoreConsentState applies a stored value to the legitimate-interest checkbox.
    private var restoringState = false

    /**
     * Captured in onCreate and later passed to TextStyleHelper.applyStyle in onViewCreated.
     */
    private var fragmentContext: Context? = null

    private lateinit var recyclerView: RecyclerView
    /**
     * Built in refreshUi only when the group has subgroups and childrenPopulated is false; the
     * legitimate-interest listener calls notifyDataSetChanged on it so child rows show cascaded
     * values.
     */
    var adapter: PurposeListAdapter? = null
    private var pcData: TvDataModel? = null

    private lateinit var headingText: TextView
    private lateinit var dividerView: View
    private lateinit var headerLayout: LinearLayout
    /**
     * When true before refreshUi runs, the child purpose list is not built and the divider is
     * hidden.
     */
    private var childrenPopulated = false
    private lateinit var yesLayout: LinearLayout
    private lateinit var noLayout: LinearLayout

    /**
     * Recomputed on each refreshUi; true selects consentCheckBox and legIntCheckBox, false selects
     * the yesCheckBox/noCheckBox pair that both act on consent.
     */
    private var useSingleToggle = true

    private lateinit var secondaryContainer: LinearLayout
    private lateinit var groupDetailsButton: Button
    private lateinit var vendorsContainer: LinearLayout
    private lateinit var vendorListButton: Button
    private lateinit var sdkListContainer: LinearLayout
    private lateinit var sdkListButton: Button
    private lateinit var consentCheckBox: CheckBox
    private lateinit var yesCheckBox: CheckBox

    private lateinit var noCheckBox: CheckBox
    private lateinit var closeButton: ImageButton


    /**
     * The style has to be set here, before onCreateDialog builds the dialog, for the TV dialog
     * theme to apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, OtStyleIds.tvDialogStyle)
        fragmentContext = context
    }

    /**
     * The cast holds because the dialog comes from BottomSheetDialogFragment.onCreateDialog.
     * Cancel by back press or outside touch is turned off, so closing goes through
     * dismissWithResult and the listener is always told the result.
     */
    private fun onDialogShow(di: DialogInterface) {
        val bottomSheet = di as BottomSheetDialog
        if (MobileDataUtils.shouldApplyTheme(activity, "OT_PConCreateDialog")) {
            BottomSheetHelper.setupDialogLayout(requireActivity(), bottomSheet)
        }
        bottomSheet.setCancelable(false)
        bottomSheet.setCanceledOnTouchOutside(false)
        groupDetails?.let {
            bottomSheet.setTitle(it.optString("groupName"))
        }
    }

    /**
     * Back is handled on key-up only, so the key-down of the same press does not close twice. For
     * D-pad left, the group details button and both toggle rows are handled here only when
     * AccessibilityUtils.getAccessibilityManager returns non-null; the vendor list button is
     * handled either way. Returning true consumes the event so the view-level listeners do not run
     * it again.
     */
    private fun onDialogKey(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dismissWithResult()
            return true
        }
        val keyCode = TextStyleHelper.resolveKey(i, event)
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (groupDetailsButton.hasFocus() && AccessibilityUtils.getAccessibilityManager(requireContext()) != null) {
                showGroupDetailsFragment()
                return true
            }
            if (yesLayout.hasFocus() && AccessibilityUtils.getAccessibilityManager(requireContext()) != null) {
                toggleYesOption()
                return true
            }
            if (noLayout.hasFocus() && AccessibilityUtils.getAccessibilityManager(requireContext()) != null) {
                toggleNoOption()
                return true
            }
            if (vendorListButton.hasFocus()) {
                showVendorList()
                return true
            }
        }
        return false
    }

    /**
     * Both listeners go on the dialog created by the superclass, so no dialog setup is repeated
     * here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { onDialogShow(it) }
            setOnKeyListener { di, i, ev -> onDialogKey(di, i, ev) }
        }
    }

    /**
     * Builds the view with a dark-theme wrapper when CommonUtils reports a dark theme, then binds
     * and fills it. bindViews must come before refreshUi, which touches lateinit views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        lateinit var view: View
        val ctx = requireContext()
        val layout = LayoutIds.purposeDetailTv
        if (CommonUtils.isDarkTheme(ctx)) {
            val themedContext = ContextThemeWrapper(ctx, OtStyleIds.tvDarkStyle)
            view = inflater.cloneInContext(themedContext).inflate(layout, container, false)
        } else {
            view = inflater.inflate(layout, container, false)
        }

        bindViews(view)
        refreshUi()

        val accessibilityManager = requireContext().getSystemService(
            Context.ACCESSIBILITY_SERVICE
        ) as AccessibilityManager

        // Accessibility setup is done only while a service is enabled; pcData must then supply a
        // close button content description, since it is read through !!.
        if (accessibilityManager.isEnabled) {
            ViewCompat.setAccessibilityHeading(titleText, true)

            ViewCompat.setAccessibilityHeading(headingText, true)

            closeButton.contentDescription = pcData?.uiProperty?.closeButtonStyle?.contentDescription()!!

            yesLayout.accessibilityDelegate = TvFragmentAccessibilityDelegate(this)

            noLayout.accessibilityDelegate = VendorListTvFragmentAccessibilityDelegate(this)
            groupDetailsButton.accessibilityDelegate = PurposeDetailAccessibilityDelegate(this)
            vendorListButton.accessibilityDelegate = PurposeListButtonAccessibilityDelegate(this)
            sdkListButton.accessibilityDelegate = PurposeSdkButtonAccessibilityDelegate(this)
        }

        return view
    }

    override fun onVendorActionChanged(index: Int, consent: Boolean, legIntConsent: Boolean) {
        // No-op for group-level consent UI
    }

    /**
     * Focus colors use the button style's focused text and background colors; on focus loss a
     * toggle row goes back to the text color (or #696969 when that is null or empty) on a
     * transparent background. Buttons and the close button get their styles from TextStyleHelper.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val uiProperty = pcData?.uiProperty!!
        val activeBtnColor = if ((uiProperty.textStyle.textColor?.length ?: 0) > 0) {
            uiProperty.textStyle.textColor!!
        } else {
            "#696969"
        }
        if (v.id == ResourceIds.consentToggleLayout) {
            if (hasFocus) {
                val primary = uiProperty.buttonStyle.focusedTextColor!!
                val secondary = uiProperty.buttonStyle.focusedBackgroundColor!!
                this.applyPrimaryColors(primary, secondary)
            } else {
                this.applyPrimaryColors(activeBtnColor, transparentColor)
            }
        }
        if (v.id == ResourceIds.legIntToggleLayout) {
            if (hasFocus) {
                val primary = uiProperty.buttonStyle.focusedTextColor!!
                val secondary = uiProperty.buttonStyle.focusedBackgroundColor!!
                this.applySecondaryColors(primary, secondary)
            } else {
                this.applySecondaryColors(activeBtnColor, transparentColor)
            }
        }
        if (v.id == ResourceIds.vendorListButton) {
            TextStyleHelper.applyButtonFocusStyle(hasFocus, vendorListButton, uiProperty.buttonStyle)
        }
        if (v.id == ResourceIds.groupDetailsButton) {
            TextStyleHelper.applyButtonFocusStyle(hasFocus, groupDetailsButton, uiProperty.buttonStyle)
        }
        if (v.id == ResourceIds.sdkListButton) {
            TextStyleHelper.applyButtonFocusStyle(hasFocus, sdkListButton, uiProperty.buttonStyle)
        }
        if (v.id == ResourceIds.closeButton) {
            val selectedBtnColor =
                if (uiProperty.textStyle.textColor.isNullOrEmpty()) "#696969" else uiProperty.textStyle.textColor!!
            TextStyleHelper.applyCloseButtonStyle(
                hasFocus, uiProperty.buttonStyle,
                closeButton,
                selectedBtnColor
            )
        }
    }

    /**
     * Shared key handler for the close button, the legal text and the three link buttons. In
     * on/off mode, D-pad left on the consent row selects "on" and on the legitimate-interest row
     * selects "off", each only when not already selected, so repeated presses write nothing more.
     * In single mode, D-pad left flips a checkbox. Only the link buttons consume the event.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (!useSingleToggle) {
            if (v.id == ResourceIds.consentToggleLayout) {
                if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (!yesCheckBox.isChecked) {
                        updateConsent(true)
                        yesCheckBox.isChecked = true
                        noCheckBox.isChecked = false
                        focusIndex = 1
                    }
                }
            } else if (v.id == ResourceIds.legIntToggleLayout) {
                if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (!noCheckBox.isChecked) {
                        updateConsent(false)
                        yesCheckBox.isChecked = false
                        noCheckBox.isChecked = true
                        focusIndex = 1
                    }
                }
            }

            // Runs on every key event in on/off mode, whatever the view, so the label delegates
            // are reinstalled and a content change is announced after each press.
            ViewCompat.setAccessibilityDelegate(leftLabel, LeftLabelAccessibilityDelegate(this))
            ViewCompat.setAccessibilityDelegate(rightLabel, RightLabelAccessibilityDelegate(this))
            leftLabel.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        } else {
            if (v.id == ResourceIds.consentToggleLayout) {
                if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val checked = !consentCheckBox.isChecked
                    consentCheckBox.isChecked = checked
                    updateConsent(checked)
                }
            } else if (v.id == ResourceIds.legIntToggleLayout) {
                if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    legIntCheckBox.isChecked = !legIntCheckBox.isChecked
                }
            }
        }
        if (v.id == ResourceIds.vendorListButton) {
            if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                showVendorList()
                return true
            }
        }
        if (v.id == ResourceIds.groupDetailsButton) {
            if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                showGroupDetailsFragment()
                return true
            }
        }
        if (v.id == ResourceIds.closeButton) {
            if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                dismissWithResult()
            }
        }
        // Back is checked on key-up only, so one press closes once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dismissWithResult()
        }
        if (v.id == ResourceIds.sdkListButton) {
            if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                showSdkList()
                return true
            }
        }
        return false
    }

    override fun onVendorCountChanged(count: Int) {
        // No-op for group-level consent UI
    }

    override fun onPurposeListEmpty() {
        // No-op for group-level consent UI
    }

    /**
     * Brings the controls back in line with stored SDK values each time the dialog resumes. A
     * stored legitimate-interest value of -1 hides that control; for example, -1 gives GONE and
     * restoreConsentState leaves the legitimate-interest checkbox untouched but still restores
     * consent.
     */
    override fun onResume() {
        super.onResume()
        val legitVal = sdk!!.getPurposeLegitInterestLocal(groupDetails!!.optString("groupId"))
        val visibility = if (legitVal != -1) View.VISIBLE else View.GONE

        if (pcData?.useDarkTheme == true) {
            restoreConsentState(visibility, legitVal)
        } else {
            val consentVal = sdk?.getPurposeConsentLocal(
                groupDetails!!.optString("groupId")
            )
            // A null SDK or any stored value other than 1 counts as no consent.
            val isConsentGiven =
                consentVal != null && consentVal == 1
            if (useSingleToggle) {
                consentCheckBox.isChecked = isConsentGiven
            } else {
                if (isConsentGiven) {
                    yesCheckBox.isChecked = true
                    noCheckBox.isChecked = false
                } else {
                    noCheckBox.isChecked = true
                    yesCheckBox.isChecked = false
                }
            }
        }
    }

    /**
     * Runs once the dialog window exists: docks it to the end edge (start under RTL) at a fixed
     * width and full height. pcData must carry a background color, which is read through !!.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                val params = window.attributes

                val isRtl = TextStyleHelper.isRtl
                params.gravity = if (isRtl) Gravity.START else Gravity.END
                params.width =
                    resources.getDimensionPixelSize(DimenIds.rightDockedDialogWidth)
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                window.setAttributes(params)

                TextStyleHelper.applyWindowStyle(window)
                window.decorView.setBackgroundColor(
                    Color.parseColor(
                        TextStyleHelper.normalizeColor(pcData?.uiProperty?.backgroundColor!!)
                    )
                )
            }
        }
    }

    /**
     * Registers the close button's focus id after the view is styled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TextStyleHelper.applyStyle(view, this.fragmentContext)
        TvFocusIdHelper.setFocusViewId(closeButton, ResourceIds.closeButton)
    }

    /**
     * Must run before refreshUi and before any handler that uses a lateinit view. Listeners are
     * installed here, so it should run once per inflated view.
     */
    fun bindViews(view: View) {
        this.titleText = view.findViewById(ResourceIds.purposeTitle)
        this.descriptionText = view.findViewById(ResourceIds.purposeDescription)
        this.recyclerView = view.findViewById(ResourceIds.childPurposeList)
        this.headingText = view.findViewById(ResourceIds.childPurposeHeading)
        this.dividerView = view.findViewById(ResourceIds.purposeDivider)
        this.headerLayout = view.findViewById(ResourceIds.purposeHeader)
        this.yesLayout = view.findViewById(ResourceIds.consentToggleLayout)
        this.noLayout = view.findViewById(ResourceIds.legIntToggleLayout)
        this.yesCheckBox = view.findViewById(ResourceIds.consentOnCheckBox)
        this.noCheckBox = view.findViewById(ResourceIds.consentOffCheckBox)
        this.leftLabel = view.findViewById(ResourceIds.consentToggleLabel)
        this.rightLabel = view.findViewById(ResourceIds.legIntToggleLabel)
        this.legalText = view.findViewById(ResourceIds.purposeLegalDescription)
        this.legalNoteText = view.findViewById(ResourceIds.alwaysActiveStatus)
        this.consentCheckBox = view.findViewById(ResourceIds.consentCheckBox)
        this.legIntCheckBox = view.findViewById(ResourceIds.legIntCheckBox)
        this.closeButton = view.findViewById(ResourceIds.closeButton)
        this.vendorCountText = view.findViewById(ResourceIds.vendorCount)

        // Rows come from a LinearLayoutManager; setHasFixedSize tells the list its size does not
        // change with its content.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        yesLayout.onFocusChangeListener = this
        noLayout.onFocusChangeListener = this
        closeButton.setOnKeyListener(this)
        legalText.setOnKeyListener(this)
        closeButton.onFocusChangeListener = this

        sdkListContainer = view.findViewById(ResourceIds.sdkListLayout)
        sdkListButton = view.findViewById(ResourceIds.sdkListButton)

        leftIcon = view.findViewById(ResourceIds.leftIcon)
        centerIcon = view.findViewById(ResourceIds.centerIcon)
        rightIcon = view.findViewById(ResourceIds.rightIcon)

        // Besides user input, this also fires when code changes isChecked to a different value,
        // for example restoreConsentState during refreshUi or onResume. Such a restore is ignored
        // here through restoringState.
        this.legIntCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (restoringState) return@setOnCheckedChangeListener
            // Writes the new value to the SDK, then cascades it. A group with "children" and an
            // empty parent pushes it to every child; a group with a parent and no "children"
            // pushes it to that parent. Groups that have both, or neither, update only themselves.
            val groupId = groupDetails!!.optString("groupId")
            sdk!!.updatePurposeLegitInterest(groupId, isChecked)
            OTLogger.log(
                "OneTrust",
                Log.ERROR,
                "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks."
            )

            val isChild = (groupDetails!!.has("children")
                    && CommonUtils.isEmptyOrNull(groupDetails!!.optString("parent")))
            if (isChild) {
                updateSubgroupLegitInterest(sdk!!, groupDetails!!, isChecked)
            } else if (!groupDetails!!.has("children")
                && CommonUtils.isEmptyOrNull(groupDetails!!.optString("parent")).not()
            ) {
                updateParentLegitInterest(groupDetails!!.optString("parent"), isChecked)
            }

            adapter?.notifyDataSetChanged()

            // Example: 0 or 2 become 2; 1 (consent changed) or 3 become 3, so a consent change
            // recorded earlier is kept.
            focusIndex = if (focusIndex == 0 || focusIndex == 2) 2 else 3
        }

        vendorsContainer = view.findViewById(ResourceIds.vendorListLayout)
        vendorListButton = view.findViewById(ResourceIds.vendorListButton)
        secondaryContainer = view.findViewById(ResourceIds.groupDetailsLayout)
        groupDetailsButton = view.findViewById(ResourceIds.groupDetailsButton)

        vendorListButton.setOnKeyListener(this)
        vendorListButton.onFocusChangeListener = this

        groupDetailsButton.setOnKeyListener(this)
        groupDetailsButton.onFocusChangeListener = this

        sdkListButton.setOnKeyListener(this)
        sdkListButton.onFocusChangeListener = this

        // The toggle rows use their own handlers, which call toggleYesOption and toggleNoOption,
        // rather than onKey.
        yesLayout.setOnKeyListener { v, keyCode, event -> onYesLayoutKey(v, keyCode, event) }

        noLayout.setOnKeyListener { v, keyCode, event -> onNoLayoutKey(v, keyCode, event) }

        closeButton.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Like setPcData and setActionListener, only stores the value; call it before the view is
     * created.
     */
    fun setSdk(otPublishersHeadlessSDK: OTPublishersHeadlessSDK) {
        this.sdk = otPublishersHeadlessSDK
    }

    fun setPcData(pcData: TvDataModel) {
        this.pcData = pcData
    }

    fun setActionListener(actionListener: DetailActionListener) {
        this.eventHandler = actionListener
    }

    /**
     * Tint and text colors for the consent side: consentCheckBox, yesCheckBox, the always-active
     * note, the left label and the consent row background. Both color states hold the same value,
     * so the tint does not change with the checked state. Color.parseColor throws on a string it
     * cannot parse.
     */
    fun applyPrimaryColors(primary: String?, secondary: String?) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val colors = intArrayOf(
            Color.parseColor(primary),
            Color.parseColor(primary)
        )
        val colorStateList = ColorStateList(states, colors)
        CompoundButtonCompat.setButtonTintList(consentCheckBox, colorStateList)
        CompoundButtonCompat.setButtonTintList(yesCheckBox, colorStateList)

        legalNoteText.setTextColor(Color.parseColor(primary))
        leftLabel.setTextColor(Color.parseColor(primary))
        yesLayout.setBackgroundColor(Color.parseColor(secondary))

        TextStyleHelper.applyTextColor(leftLabel, primary)
    }

    /**
     * Sets each child's legitimate interest to isChecked. A missing "children" array or a bad
     * entry raises an exception that is caught and logged; children updated before the failure
     * keep their new value.
     */
    fun updateSubgroupLegitInterest(
        sdk: OTPublishersHeadlessSDK,
        details: JSONObject,
        isChecked: Boolean
    ) {
        try {
            val children = details.getJSONArray("children")
            for (i in 0 until children.length()) {
                val childId = children.getJSONObject(i)
                    .optString("groupId")
                sdk.updatePurposeLegitInterest(childId, isChecked)
            }
        } catch (e: Exception) {
            OTLogger.logMessage(
                "TVPCDetail",
                "error while updating subgroup LI status on TV, err : ${e.message}"
            )
        }
    }

    /**
     * The parent receives isChecked in both branches; only the true branch catches a JSONException
     * and logs it.
     */
    fun updateParentLegitInterest(parentId: String, isChecked: Boolean) {
        if (!isChecked) {
            sdk!!.updatePurposeLegitInterest(parentId, false)
        } else {
            try {
                sdk!!.updatePurposeLegitInterest(parentId, true)
            } catch (e: JSONException) {
                OTLogger.logMessage(
                    "TVPCDetail",
                    "error while updating parent LI status on TV, err: ${e.message}"
                )
            }
        }
    }

    /**
     * Applies the stored consent and legitimate-interest state to the single-toggle checkboxes.
     * The legitimate-interest checkbox is only updated while it is visible.
     */
    fun restoreConsentState(legIntVisibility: Int, legIntValue: Int) {
        // The flag is raised around the assignment, so the bindViews listener skips it and does
        // not write the value back to the SDK.
        if (legIntVisibility == View.VISIBLE) {
            restoringState = true
            legIntCheckBox.isChecked = legIntValue == 1
            restoringState = false
        }
        // A null SDK or a stored value other than 1 leaves consentCheckBox unchecked.
        val consentVal = sdk?.getPurposeConsentLocal(
            groupDetails!!.optString("groupId")
        )
        consentCheckBox.isChecked =
            consentVal != null && consentVal == 1
    }

    /**
     * Affects only later refreshUi runs, so call it before the view is created to skip building
     * the child list.
     */
    fun setChildrenPopulated() {
        childrenPopulated = true
    }

    /**
     * The first call only stores the JSON, because the views may not be bound yet. Later calls
     * redraw at once; for example, a second group passed in while the dialog is showing refreshes
     * it in place.
     */
    fun setGroupDetails(groupDetails: JSONObject) {
        val shouldUpdate = this.groupDetails != null
        this.groupDetails = groupDetails
        if (shouldUpdate) {
            refreshUi()
        }
    }

    /**
     * Writes the group's consent to the SDK; for groups whose "isIabPurpose" is false,
     * SdkConsentSaver also writes it to the SDKs linked to the group. groupDetails and sdk must be
     * set.
     */
    fun updateConsent(isAccepted: Boolean) {
        val groupId = groupDetails!!.optString("groupId")
        OTLogger.log(
            "OneTrust",
            Log.ERROR,
            "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks."
        )
        sdk!!.updatePurposeConsent(groupId, isAccepted)
        if (!groupDetails!!.optBoolean("isIabPurpose")) {
            SdkConsentSaver(requireContext())
                .updateSdkConsent(sdk!!, groupId, isAccepted)
        }
    }

    /**
     * Rebuilds every displayed value from pcData and groupDetails: texts, visibility, colors, the
     * toggle mode, the control state and the child list. Views must be bound and pcData,
     * purposeData and the SDK must be present, because several reads use !!. Later steps can
     * override visibility set by earlier ones, so the order matters.
     */
    fun refreshUi() {
        purposeData = groupDetails?.let { PurposeDataMapper.toPurposeData(it) }
        // Toggle mode always gives single checkboxes. Otherwise single checkboxes are used only
        // when the consent toggle title is non-empty; a null or empty title gives the on/off pair.
        useSingleToggle = if (pcData?.isToggleMode() == true) {
            true
        } else {
            !pcData?.detailLabels()?.consentToggleTitle().isNullOrEmpty()
        }

        BottomSheetHelper.setTextWithStyle(requireContext(), titleText, groupDetails?.optString("groupName"))
        if (LayoutHelper.isRtl(requireContext())) {
            titleText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }

        leftLabel.text = pcData?.detailLabels()?.consentLabel()
        rightLabel.text = pcData?.detailLabels()?.legIntLabel()

        // Both texts are hidden first, then exactly one is shown: the legal description when the
        // vendor list is shown and that description is non-empty, otherwise the group description.
        legalText.visibility = View.GONE
        descriptionText.visibility = View.GONE

        if (purposeData?.showVendorList()!! && !CommonUtils.isEmptyOrNull(
                groupDetails!!.optString("descriptionLegal")
            )) {
            legalText.visibility = View.VISIBLE
            BottomSheetHelper.setTextWithStyle(requireContext(), legalText, groupDetails?.optString("descriptionLegal"))
            if (LayoutHelper.isRtl(requireContext())) {
                legalText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        } else {
            descriptionText.visibility = View.VISIBLE
            BottomSheetHelper.setTextWithStyle(requireContext(), descriptionText, groupDetails?.optString("groupDescription"))
            if (LayoutHelper.isRtl(requireContext())) {
                descriptionText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }

        vendorListButton.text =
            pcData?.detailLabels()?.vendorListLink()?.linkLabel()?.text()
        groupDetailsButton.text =
            pcData?.detailLabels()?.groupDetailsLink()?.linkLabel()?.text()

        // Each container is shown only if its flag holds and its link label is non-empty; the
        // togglesEnabled and groupDetailsEnabled checks further down can show them again.
        vendorsContainer.visibility = View.GONE
        secondaryContainer.visibility = View.GONE
        if (purposeData?.showVendorList()!! &&
                !pcData?.detailLabels()?.vendorListLink()?.linkLabel()?.text().isNullOrEmpty()
        ) {
            vendorsContainer.visibility = View.VISIBLE
        }
        if (purposeData?.showGroupDetails()!! &&
                !pcData?.detailLabels()?.groupDetailsLink()?.linkLabel()?.text().isNullOrEmpty()
        ) {
            secondaryContainer.visibility = View.VISIBLE
        }

        closeButton.visibility = View.VISIBLE

        // The count text comes from "vendorsLinkedInfo" and is hidden when that is empty or
        // missing; its color comes from the vendor count style and is read through !!.
        try {
            val totalVendors = groupDetails?.optString("vendorsLinkedInfo")
            if (!CommonUtils.isEmptyOrNull(totalVendors)) {
                BottomSheetHelper.setTextWithStyle(requireContext(), vendorCountText, totalVendors)
                if (LayoutHelper.isRtl(requireContext())) {
                    vendorCountText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                }
                vendorCountText.visibility = View.VISIBLE
                vendorCountText.setTextColor(Color.parseColor(pcData?.detailLabels()?.vendorCountStyle()?.textColor()!!))
            } else {
                vendorCountText.visibility = View.GONE
            }
        } catch (e: JSONException) {
            OTLogger.logMessage("TVPCDetail", "json exception on vendor count calculation" + e.message)
        }

        // The text color falls back to #696969 when it is null or empty, and it is used for texts,
        // the divider and the icon tints.
        val uiProperty = pcData?.uiProperties()!!

        val primary: String = uiProperty.backgroundColor!!

        headerColor = TextStyleHelper.normalizeColor(primary)
        val activeBtnColor =
            if ((uiProperty.textStyle.textColor?.length ?: 0) > 0) uiProperty.textStyle.textColor!! else "#696969"

        descriptionText.setTextColor(Color.parseColor(activeBtnColor))
        titleText.setTextColor(Color.parseColor(activeBtnColor))
        headerLayout.setBackgroundColor(Color.parseColor(headerColor))
        dividerView.setBackgroundColor(Color.parseColor(activeBtnColor))
        headingText.setTextColor(Color.parseColor(activeBtnColor))
        legalText.setTextColor(Color.parseColor(activeBtnColor))

        TextStyleHelper.applyButtonFocusStyle(
            false,
            vendorListButton,
            uiProperty.buttonStyle
        )
        TextStyleHelper.applyButtonFocusStyle(
            false,
            groupDetailsButton,
            uiProperty.buttonStyle
        )
        TextStyleHelper.applyButtonFocusStyle(
            false,
            sdkListButton,
            uiProperty.buttonStyle
        )

        // The unfocused colors are applied here; onFocusChange switches to the focused ones while
        // a row has focus.
        this.applyPrimaryColors(activeBtnColor, transparentColor)
        this.applySecondaryColors(activeBtnColor, transparentColor)

        leftIcon.drawable.setTint(Color.parseColor(activeBtnColor))
        rightIcon.drawable.setTint(Color.parseColor(activeBtnColor))
        centerIcon.drawable.setTint(Color.parseColor(activeBtnColor))

        val selectedBtnColor =
            if (uiProperty.textStyle.textColor.isNullOrEmpty()) "#696969" else uiProperty.textStyle.textColor!!
        TextStyleHelper.applyCloseButtonStyle(
            false,
            uiProperty.buttonStyle,
            closeButton,
            selectedBtnColor
        )

        // === Consent Layout Logic ===
        val data = this.purposeData!!

        // Example: togglesEnabled true, consentEnabled false, consentToggleEnabled false and
        // legIntToggleEnabled true leave only the legitimate-interest row visible.
        yesLayout.visibility = View.GONE
        noLayout.visibility = View.GONE

        if (data.consentToggleEnabled || data.consentEnabled) {
            yesLayout.visibility = View.VISIBLE
        }

        if (data.togglesEnabled) {
            if (data.consentEnabled) {
                yesLayout.visibility = View.VISIBLE
            }
            if (data.legIntToggleEnabled) {
                noLayout.visibility = View.VISIBLE
            }
        }

        // Down from the close button goes to the consent row when it is visible, otherwise to the
        // description.
        if (yesLayout.visibility == View.VISIBLE) {
            closeButton.nextFocusDownId = ResourceIds.consentToggleLayout
        } else {
            closeButton.nextFocusDownId = ResourceIds.purposeDescription
        }

        // This can show the vendor container even when showVendorList was false above, as long as
        // toggles are enabled and the label text is non-empty.
        if (data.togglesEnabled) {
            if (pcData?.labels?.vendorListLinkProperty?.label?.labelText?.isNotEmpty() == true) {
                vendorsContainer.visibility = View.VISIBLE
            }
        }

        if (data.groupDetailsEnabled) {
            secondaryContainer.visibility = View.VISIBLE
        }

        sdkListContainer.visibility =
            if (data.sdkListEnabled && data.hasSdks && data.hasSdks) View.VISIBLE else View.GONE

        sdkListButton.text = pcData?.labels?.sdkListLinkProperty?.label?.labelText

        // Always-active groups get the note in the text color, or gray when that cannot be parsed;
        // the toggle rows keep the visibility set above. Other groups get the controls of the
        // current mode.
        if (purposeData?.isAlwaysActive() == true) {
            val alwaysActiveText = uiProperty.alwaysActiveStyle.labelText
            if (!CommonUtils.isEmptyOrNull(alwaysActiveText)) {
                legalNoteText.visibility = View.VISIBLE
                legalNoteText.text = alwaysActiveText
                legalNoteText.setTextColor(
                    ColorUtils.parseColorOrDefault(
                        Color.GRAY,
                        uiProperty.textStyle.textColor
                    )
                )
            }
        } else {
            if (useSingleToggle) {
                yesCheckBox.visibility = View.GONE
                noCheckBox.visibility = View.GONE
                leftLabel.text =
                    if (data.togglesEnabled) pcData?.consentLabel else pcData?.labels?.consentTitle
                rightLabel.text = pcData!!.legIntLabel
                val legitVal = sdk!!.getPurposeLegitInterestLocal(
                    groupDetails!!.optString("groupId")
                )
                // Overrides the row visibility set above: the legitimate-interest row shows only
                // when the toggle is enabled and the group JSON has "legIntStatus".
                val legIntVisibility =
                    if (data.legIntToggleEnabled && groupDetails!!.has("legIntStatus")) View.VISIBLE else View.GONE
                noLayout.visibility = legIntVisibility
                legIntCheckBox.visibility = legIntVisibility
                consentCheckBox.visibility = View.VISIBLE
                this.restoreConsentState(legIntVisibility, legitVal)
            } else {
                yesCheckBox.visibility = View.VISIBLE
                noCheckBox.visibility = View.VISIBLE
                consentCheckBox.visibility = View.GONE
                legIntCheckBox.visibility = View.GONE
                // optInt gives 0 for a missing key, so only an explicit -1 hides the rows, and
                // only when consentToggleEnabled is false.
                val visibility =
                    if ((groupDetails?.optInt("consentToggleStatus")
                            ?: 0) == -1
                    ) View.GONE else View.VISIBLE
                if (!useSingleToggle && !data.consentToggleEnabled) {
                    yesLayout.visibility = visibility
                    noLayout.visibility = visibility
                }
            }
        }

        headingText.visibility = View.GONE
        dividerView.visibility = vendorsContainer.visibility
        dividerView.visibility = secondaryContainer.visibility

        // With subgroups already populated or absent, the divider is hidden and no adapter is
        // built.
        if (childrenPopulated || pcData?.groupPurposeData()?.hasSubGroups() != true) {
            dividerView.visibility = View.GONE
            return
        }
        // Needs a "children" array, read through !!; the divider then follows the
        // legitimate-interest row's visibility.
        adapter = PurposeListAdapter(
            groupDetails!!.optJSONArray("children")!!,
            requireContext(),
            sdk!!,
            this,
            pcData!!
        )
        recyclerView.adapter = adapter
        headingText.text = pcData?.detailLabels()?.subGroupHeading()
        headingText.visibility = View.VISIBLE
        dividerView.visibility = noLayout.visibility
    }

    /**
     * Same as applyPrimaryColors for the legitimate-interest side: legIntCheckBox, noCheckBox, the
     * right label and that row's background.
     */
    fun applySecondaryColors(primary: String?, secondary: String?) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val colors = intArrayOf(Color.parseColor(primary), Color.parseColor(primary))
        val colorStateList = ColorStateList(states, colors)
        CompoundButtonCompat.setButtonTintList(legIntCheckBox, colorStateList)
        CompoundButtonCompat.setButtonTintList(noCheckBox, colorStateList)

        rightLabel.setTextColor(Color.parseColor(primary))
        noLayout.setBackgroundColor(Color.parseColor(secondary))

        TextStyleHelper.applyTextColor(rightLabel, primary)
    }

    /**
     * Consumes only D-pad left, so other keys still move focus.
     */
    private fun onYesLayoutKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            toggleYesOption()
            return true
        }
        return false
    }

    /**
     * Consumes only D-pad left, so other keys still move focus.
     */
    private fun onNoLayoutKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (TextStyleHelper.resolveKey(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            toggleNoOption()
            return true
        }
        return false
    }

    /**
     * Clicking close reports the result the same way as back.
     */
    private fun onCloseClicked(v: View) {
        dismissWithResult()
    }

    /**
     * The isInitialized checks make this a no-op for rows not yet bound. Focus goes to the first
     * visible row, else to the description. Accessibility focus follows 100 ms later through a
     * Handler on the calling thread's looper, so this must be called on a thread with a looper.
     */
    fun requestInitialFocus() {
        if (::yesLayout.isInitialized && yesLayout.visibility == View.VISIBLE) {
            yesLayout.requestFocus()
            Handler().postDelayed({
                yesLayout.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            }, 100)
        } else if (::noLayout.isInitialized && noLayout.visibility == View.VISIBLE) {
            noLayout.requestFocus()
            Handler().postDelayed({
                noLayout.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            }, 100)
        } else if (::descriptionText.isInitialized) {
            descriptionText.requestFocus()
            descriptionText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        }
    }

    fun showVendorList() {
        val groupDetailsList: MutableMap<String, String> = HashMap()
        // optString returns an empty string rather than null for a missing key, so this only skips
        // when groupDetails itself is null.
        if (groupDetails?.optString("groupId") != null) {
            groupDetailsList[groupDetails?.optString("groupId")!!] =
                groupDetails?.optString("type")!!
        }
        // Nothing is shown when the SDK is missing; the vendor list is opened filtered to this one
        // purpose (purposeMap holds groupId to type).
        val fragment = sdk?.let {
            VendorListTvFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "TV_PC_CONTENT",
                        "OT_VENDOR_LIST"
                    )
                }
                actionListener = null
                eventRecorder = null
                sdk = it
                otVendorUtils = it.otVendorUtils
                hasPurposeFilter = true
                purposeMap = groupDetailsList
                currentVendorType = "iab"
            }
        }
        fragment?.show(childFragmentManager, "OT_VENDOR_LIST")
    }

    /**
     * Opens the SDK list filtered to this group's id as a child dialog; nothing is shown without
     * an SDK.
     */
    fun showSdkList() {
        val utilityPurpose = ArrayList<String>()
        if (groupDetails?.optString("groupId") != null) {
            utilityPurpose.add(groupDetails?.optString("groupId")!!)
        }
        val fragment = sdk?.let {
            TvSdkListFragment().apply {
                arguments = Bundle().apply {
                    putString("TV_PC_CONTENT", "OT_SDK_LIST")
                }
                listAdapter = null
                vendorPurposeList = utilityPurpose
                sdkInstance = it
                actionHandler = null
            }
        }
        // These are companion values shared by every TvSdkListFragment, so they are set just
        // before show for this dialog's theme to apply.
        TvSdkListFragment.uiProperties = pcData?.uiProperty
        TvSdkListFragment.useDarkTheme = pcData?.useDarkTheme ?: false
        fragment?.show(childFragmentManager, "OT_SDK_LIST")
    }

    /**
     * Returns early while a fragment tagged right_docked_dialog is already added; nothing is shown
     * when groupDetails is null.
     */
    fun showGroupDetailsFragment() {
        val fragmentManager = childFragmentManager
        val existing = fragmentManager.findFragmentByTag("right_docked_dialog")
        if (existing != null && existing.isAdded) return
        val fragment =
            groupDetails?.let {
                GroupDetailsFragment().apply {
                    arguments = Bundle().apply {
                        putString("TVIllustration", "GroupDetails")
                    }
                    val shouldRefresh = groupDetails != null
                    groupDetails = it
                    if (shouldRefresh) {
                        refreshUi()
                    }
                }
            }
        fragment?.pcData = pcData
        fragment?.show(fragmentManager, "")
    }

    /**
     * Single mode flips consentCheckBox and writes it. focusIndex becomes 3 if a
     * legitimate-interest change was already recorded (2 or 3), otherwise 1. On/off mode only
     * selects "on", and writes only when it was not already selected.
     */
    fun toggleYesOption() {
        if (useSingleToggle) {
            val checked = !consentCheckBox.isChecked
            consentCheckBox.isChecked = checked
            updateConsent(checked)
            focusIndex = if (focusIndex > 1) 3 else 1
            return
        }
        if (!yesCheckBox.isChecked) {
            updateConsent(true)
            yesCheckBox.isChecked = true
            noCheckBox.isChecked = false
            focusIndex = 1
        }
    }

    /**
     * In single mode only the checkbox is flipped; its listener in bindViews writes the SDK,
     * cascades the value and updates focusIndex. On/off mode selects "off" and withdraws consent.
     */
    fun toggleNoOption() {
        if (useSingleToggle) {
            legIntCheckBox.isChecked = !legIntCheckBox.isChecked
            return
        }
        if (!noCheckBox.isChecked) {
            updateConsent(false)
            yesCheckBox.isChecked = false
            noCheckBox.isChecked = true
            focusIndex = 1
        }
    }

    /**
     * Reports what the SDK has stored, not what the checkboxes show, together with focusIndex,
     * then dismisses. A stored value other than 1 counts as false; sdk, groupDetails and
     * eventHandler must all be set.
     */
    fun dismissWithResult() {
        val isVendorConsent = sdk!!.getPurposeConsentLocal(
            groupDetails!!.optString("groupId")
        ) == 1
        val isLegitInt = sdk!!.getPurposeLegitInterestLocal(
            groupDetails!!.optString("groupId")
        ) == 1
        eventHandler!!.onDetailClosed(focusIndex, isVendorConsent, isLegitInt)
        this.dismiss()
    }

    companion object {
        /**
         * Same value as focusIndex when nothing has changed.
         */
        const val NO_STATE = 0
    }
}
