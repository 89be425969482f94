/*
 * Shows a TV banner built from a BannerProperty and reports the user's choice to eventListener.
 * The banner has title and description texts, accept, reject, manage-preferences and vendor-list
 * buttons, close controls, and an optional logo and QR code. onCreateView collects the views,
 * wires key and focus listeners and runs setupButtonLayout, which styles everything and posts
 * updateFocusNavigation so it runs after layout, when measured heights exist. onViewCreated then
 * fixes the down focus of the last visible text and records the first one. D-pad moves between the
 * text area and the buttons pass through three redirector views whose focus listeners send focus
 * on to lastFocusedButton, to the close controls or QR code, or back into the texts. Shared flags,
 * plus whether an accessibility manager is returned, decide each of these routes.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Network.NetworkProxyUtils
import com.lansano.otpublishers.headless.Internal.Network.NetworkStateUtils
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.ValueUtils
import com.lansano.otpublishers.headless.Internal.Helper.TextAlignmentHelper
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.DataModel.OTCustomConfigurator
import com.lansano.otpublishers.headless.Public.DataModel.OTProxyType
import com.lansano.otpublishers.headless.UI.Helper.BottomSheetHelper
import com.lansano.otpublishers.headless.UI.Helper.TextStyleHelper
import com.lansano.otpublishers.headless.UI.Helper.TvFocusIdHelper
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.BannerProperty
import com.lansano.otpublishers.headless.UI.UIProperty.CloseButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.PolicyLinkProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty
import com.lansano.otpublishers.headless.UI.mobiledatautils.MobileDataUtils
import com.lansano.otpublishers.headless.UI.extensions.ImageExtensions
import com.lansano.otpublishers.headless.accessibility.AccessibilityUtils
import com.lansano.otpublishers.headless.cmp.CmpUiPropertyFactory
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.TvListHelper
import com.lansano.otpublishers.headless.qrcode.OTQRCodeUtils
import com.lansano.otpublishers.headless.ResourceIds
import com.lansano.otpublishers.headless.LayoutIds
import com.lansano.otpublishers.headless.OtStyleIds
import com.lansano.otpublishers.headless.ImageLoadConfig
import java.net.MalformedURLException
import java.net.URL

/** This class is used to show banner ui for TV. */
internal class BannerTvFragment : Fragment(), View.OnKeyListener, View.OnFocusChangeListener {

    private lateinit var tvBannerTitle: TextView
    private lateinit var tvBannerDesc: TextView

    private lateinit var btnAcceptTV: Button
    private lateinit var btnRejectTV: Button
    private lateinit var btnManagePrefTV: Button
    private lateinit var bannerBGLayout: RelativeLayout

    /**
     * Host activity, cached as nullable. Most helpers read it with a safe call, but onCreateView,
     * restoreFocus and the right-focus loop use it with !! and so need the fragment to be
     * attached.
     */
    private var activity: FragmentActivity? = null
    private lateinit var buttonLayoutBottom: LinearLayout
    private lateinit var linearLayoutButtonRight: LinearLayout
    private lateinit var closeLayout: LinearLayout

    private lateinit var iabTitle: TextView
    private lateinit var iabDesc: TextView

    private lateinit var bannerClose: ImageButton
    private lateinit var bannerLogo: ImageView

    private lateinit var bannerDescriptionTextAfterTitle: TextView
    private lateinit var bannerDescriptionTextAfterDesc: TextView
    private lateinit var bannerDescriptionTextAfterDPD: TextView

    private lateinit var closeIconText: TextView
    private lateinit var btnVendorListLinkTV: Button

    private lateinit var btnCloseText: Button

    private lateinit var qrCode: ImageView
    private lateinit var qrCodeLyt: LinearLayout
    private lateinit var qrCodeText: TextView

    // TV Focus Fields
    var eventListener: VendorListActionListener? = null
    /**
     * Restored from the "OT_TV_FOCUSED_BTN" argument. 0 makes setupButtonLayout focus the default
     * button and makes onViewCreated announce the title. Any other value goes to
     * focusPreselectedButton, which uses its own numbering: 1 for manage preferences and 2 for
     * vendor list.
     */
    var focusedButtonIndex = 0
    /**
     * Set by focusDefaultButton when it falls back to a close control. updateFocusNavigation then
     * recomputes it from closeButtonConfig and uses it to decide whether the scroll view stays
     * focusable.
     */
    var isCloseVisible = false
    /**
     * Starts as an empty BannerProperty and is replaced in onCreateView. It stays nullable, so
     * every read uses a safe call, and a null value skips the styling and focus block in
     * setupButtonLayout.
     */
    var bannerData: BannerProperty? = BannerProperty()
    /**
     * Only pcLogo is read from this, in loadBannerLogo on the offline paths. When it is null, the
     * logo view keeps the drawable that came from the layout.
     */
    var otConfiguration: OTConfiguration? = null

    /**
     * Starts true and is overwritten by updateFocusNavigation once text heights have been
     * measured. restoreFocus reads it to choose between the close controls and the text area.
     */
    var isContentScrollable = true

    /**
     * Written by setupButtonLayout from the configured buttonLayout. It switches most focus routes
     * between the bottom-row and right-column layouts.
     */
    var isBottomButtonLayout = false
    private lateinit var nestedScrollView: NestedScrollView

    /**
     * Focus target placed below the text area. When it gains focus, forwardFocusFromBannerDetail
     * moves focus on to the button in lastFocusedButton.
     */
    private lateinit var downButtonRedirectorView: View
    /**
     * Focus target for the right key from the text views. When it gains focus,
     * forwardFocusToRightSide moves focus to the QR code, a close control or the last focused
     * button.
     */
    private lateinit var rightFocusRedirectorView: View
    /**
     * Focus target used for moves from the buttons or close controls back into the text area. When
     * it gains focus, onButtonViewFocusMoved chooses the text view or the scroll view.
     */
    private lateinit var movingFocusFromButtonView: View

    /**
     * Set in onFocusChange to 1 (accept), 2 (reject), 3 (manage preferences) or 4 (vendor list),
     * and only when a button gains focus. Losing focus leaves it unchanged, which is what lets the
     * redirectors return to the same button. At 0, focusButtonByIndex falls back to
     * focusDefaultButton.
     */
    var lastFocusedButton = 0
    /**
     * Ordered list: the nested scroll view first, then the text views in on-screen order.
     * lockFocusToLastVisibleItem walks it from the end, captureFirstVisibleDetailItem walks it
     * from the start, and setFocusListeners makes all of its entries focusable.
     */
    private val focusableViews: ArrayList<View?> = ArrayList()

    /**
     * Holds the text view that receives focus when returning from the buttons. It is lateinit, so
     * it must have been set by captureFirstVisibleDetailItem or captureDetailFocus before either
     * detail-focus method runs.
     */
    private lateinit var firstFocusedDetailViewItem: TextView

    /**
     * Assigned in onCreateView. hideProgressBar hides it and logs, rather than throws, if it is
     * called before assignment.
     */
    lateinit var progressBar: LinearLayout

    /**
     * Throughout this class, a non-null getAccessibilityManager result is the test for an active
     * screen reader. It is created in onCreateView before setupButtonLayout, because that method
     * and updateFocusNavigation dereference it, the latter with !!.
     */
    var accessibilityHelper: AccessibilityUtils? = null

    /**
     * One-shot flag set only by focusPreselectedButton for index 1. The next return from the
     * buttons then focuses the scroll view instead of a text view, and clears the flag.
     */
    var shouldRestoreNestedScroll = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its focus fields, across configuration changes. The views are
        // still rebuilt, which is why onCreateView clears focusableViews and looks up every view
        // again.
        retainInstance = true
        activity = getActivity()
    }

    /**
     * Order matters here. Views are looked up before listeners are set, the focus argument is read
     * and the accessibility helper is created before setupButtonLayout reads them, and the
     * per-view focus links are written last, once button layout, close and QR visibility are
     * known.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The activity is read again here, since a retained instance outlives the activity seen in
        // onCreate. This requires the fragment to be attached. Otherwise this throws.
        activity = getActivity()
        val context = activity!!
        val layoutId = LayoutIds.bannerTvFragment
        // With a custom theme, the inflater is cloned with a ContextThemeWrapper so the inflated
        // views resolve their attributes from OtStyleIds.customTheme instead of the host theme.
        val root =
            if (CommonUtils.shouldUseCustomTheme(context)) {
                inflater.cloneInContext(ContextThemeWrapper(context, OtStyleIds.customTheme))
                    .inflate(layoutId, container, false)
            } else {
                inflater.inflate(layoutId, container, false)
            }

        // Pull BannerProperty
        bannerData = CmpUiPropertyFactory(22, activity!!).getBannerProperty(false)

        nestedScrollView = root.findViewById(ResourceIds.nestedScrollView)
        // The retained instance keeps this list across view recreation. Without clearing it, views
        // from an earlier layout would stay in the list and shift the indexes that the
        // focus-locking loops depend on.
        focusableViews.clear()
        // Only the views passed to add take part in the text-area focus rules. The other lookups
        // sit inside this block only for grouping and are not added.
        focusableViews.apply {
            add(nestedScrollView)
            bannerDescriptionTextAfterTitle = root.findViewById(ResourceIds.bannerDescriptionTextAfterTitle)
            add(bannerDescriptionTextAfterTitle)
            tvBannerDesc = root.findViewById(ResourceIds.tvBannerDesc)
            add(tvBannerDesc)
            bannerDescriptionTextAfterDesc = root.findViewById(ResourceIds.bannerDescriptionTextAfterDesc)
            add(bannerDescriptionTextAfterDesc)
            iabTitle = root.findViewById(ResourceIds.iabTitle)
            add(iabTitle)
            iabDesc = root.findViewById(ResourceIds.iabDesc)
            add(iabDesc)
            bannerDescriptionTextAfterDPD = root.findViewById(ResourceIds.bannerDescriptionTextAfterDPD)
            add(bannerDescriptionTextAfterDPD)
            btnAcceptTV = root.findViewById(ResourceIds.btnAcceptTV)
            btnRejectTV = root.findViewById(ResourceIds.btnRejectTV)
            btnManagePrefTV = root.findViewById(ResourceIds.btnManagePrefTV)
            tvBannerTitle = root.findViewById(ResourceIds.tvBannerTitle)
            bannerBGLayout = root.findViewById(ResourceIds.bannerBGLayout)
            bannerClose = root.findViewById(ResourceIds.bannerClose)
            bannerLogo = root.findViewById(ResourceIds.bannerLogo)
            btnVendorListLinkTV = root.findViewById(ResourceIds.btnVendorListLinkTV)
            btnCloseText = root.findViewById(ResourceIds.btnCloseText)
            buttonLayoutBottom = root.findViewById(ResourceIds.buttonLayoutBottom)
            linearLayoutButtonRight = root.findViewById(ResourceIds.linearLayoutButtonRight)

            qrCodeLyt = root.findViewById(ResourceIds.qrCodeLyt)
            qrCode = root.findViewById(ResourceIds.qrCode)
            qrCodeText = root.findViewById(ResourceIds.qrCodeText)

            closeLayout = root.findViewById(ResourceIds.closeLayout)
            closeIconText = root.findViewById(ResourceIds.closeIconText)

            downButtonRedirectorView = root.findViewById(ResourceIds.downButtonRedirectorView)

            rightFocusRedirectorView = root.findViewById(ResourceIds.rightFocusRedirectorView)

            movingFocusFromButtonView = root.findViewById(ResourceIds.movingFocusFromButtonView)

            // Add progress bar
            progressBar = root.findViewById(ResourceIds.progressBar)
        }

        // Pressing right on the close icon keeps focus on it.
        TvFocusIdHelper.setNextFocusRight(bannerClose, bannerClose.id)

        // Must run after every lateinit view above has been assigned. Otherwise registering a
        // listener throws UninitializedPropertyAccessException.
        setKeyAndFocusListeners()

        // Restore state if available
        if (arguments != null && requireArguments().containsKey("OT_TV_FOCUSED_BTN")) {
            // Read before setupButtonLayout, whose focus restoration depends on this value. If the
            // key is missing, the field keeps its current value, which is 0 on a fresh instance.
            focusedButtonIndex = requireArguments().getInt("OT_TV_FOCUSED_BTN")
        }

        // --- Initialize AccessibilityUtils BEFORE button layout logic ---
        accessibilityHelper = AccessibilityUtils()

        // Besides styling, this sets isBottomButtonLayout and the close and QR visibility that the
        // right-focus loop below depends on.
        setupButtonLayout()

        // Pressing left on the title keeps focus on it.
        TvFocusIdHelper.setNextFocusLeft(tvBannerTitle, tvBannerTitle.id)

        // Keep right-focus on the title when there is no close button
        if (!isCloseButtonVisible()) {
            // With a close control visible, the title's right navigation is left to the layout or
            // default search.
            TvFocusIdHelper.setNextFocusRight(tvBannerTitle, tvBannerTitle.id)
        }

        // Routes the right key from each text view. In the right layout, and in the bottom layout
        // with a close control, it goes to the right redirector. Example: in the bottom layout
        // with no close control, a screen reader and a visible QR code, right also goes to the
        // redirector, and forwardFocusToRightSide then focuses qrCodeLyt. Every other case keeps
        // focus on the view itself.
        focusableViews.forEach { view ->
            view?.let {
                if (!isBottomButtonLayout) {
                    // Right layout: route right-focus to the right-side redirector
                    TvFocusIdHelper.setNextFocusRight(it, ResourceIds.rightFocusRedirectorView)
                } else if (isCloseButtonVisible()) {
                    TvFocusIdHelper.setNextFocusRight(it, ResourceIds.rightFocusRedirectorView)
                } else if (accessibilityHelper?.getAccessibilityManager(activity!!) == null) {
                    // A null accessibility manager means no screen reader, so right stays on the
                    // view.
                    TvFocusIdHelper.setNextFocusRight(it, it.id)
                } else if (isQrCodeVisible()) {
                    // Screen reader active and QR shown: route right-focus to the redirector
                    TvFocusIdHelper.setNextFocusRight(it, ResourceIds.rightFocusRedirectorView)
                } else {
                    TvFocusIdHelper.setNextFocusRight(it, it.id)
                }
            }
        }

        // Pressing left inside the text area never leaves the view that has focus.
        focusableViews.forEach { view ->
            view?.let {
                TvFocusIdHelper.setNextFocusLeft(it, it.id)
            }
        }

        // Clears the root's own spoken text and its window-state announcement.
        root.accessibilityDelegate = BannerAccessibilityDelegate()

        return root
    }

    /**
     * By this point setupButtonLayout has fixed text visibility, so both scans see the final
     * state. The announcement is made only for a fresh banner; when a focused button was restored,
     * it is skipped.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        TextStyleHelper.configureRootView(view, activity)
        lockFocusToLastVisibleItem()
        captureFirstVisibleDetailItem()
        if (focusedButtonIndex == 0) {
            activity?.let {
                AccessibilityUtils.announce(it, "${tvBannerTitle.text}. ${bannerData?.bannerAccessibilityText}")
            }
        }
    }

    /**
     * Stops any speech still running when the fragment pauses. A failure is logged rather than
     * thrown.
     */
    override fun onPause() {
        super.onPause()
        try {
            activity?.let { accessibilityHelper?.stopReading(it) }
        } catch (e: Exception) {
            OTLogger.logError("OTBannerTVFragment", "Error stopping accessibility reading: " + e.message)
        }
    }

    /**
     * Hides the progress bar.
     */
    fun hideProgressBar() {
        // If progressBar has not been assigned yet, the lateinit access throws and the exception
        // is logged.
        try {
            progressBar.visibility = View.GONE
        } catch (e: Exception) {
            OTLogger.logError("OTBannerTVFragment", "Error hiding progress bar: " + e.message)
        }
    }

    /**
     * Visibility is set on every call, so a banner without a QR code hides the layout even if it
     * was shown before. Any exception is logged, and the visibility already applied stays in
     * place.
     */
    private fun setQrCodeIfConfigured(bannerData: BannerProperty) {
        try {
            val qrCodeProperty: PolicyLinkProperty = bannerData.policyLinkProperty
            val qrCodeUrl = qrCodeProperty.url

            // All three must hold: qrCodeStatus enabled, a non-empty URL, and MobileDataUtils
            // allowing a QR code for "OT_BANNER".
            val shouldShowQrCode = ValueUtils.isEnabled(qrCodeProperty.qrCodeStatus) &&
                    !CommonUtils.isNullOrEmpty(qrCodeUrl) &&
                    MobileDataUtils.isQrCodeAllowed(getActivity(), "OT_BANNER")

            // The rest of this method applies only when the QR code is shown.
            qrCodeLyt.visibility = if (shouldShowQrCode) View.VISIBLE else View.GONE

            if (shouldShowQrCode) {
                val context = activity
                // Only with a screen reader is the QR layout made focusable and important for
                // accessibility, so the reader can land on it and speak its content description.
                if (context != null && accessibilityHelper?.getAccessibilityManager(context) != null) {
                    qrCodeLyt.isFocusable = true
                    qrCodeLyt.isFocusableInTouchMode = true
                    qrCodeLyt.importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES
                }
                // Makes the right column visible even when setupButtonLayout hid it for the bottom
                // layout.
                linearLayoutButtonRight.visibility = View.VISIBLE
                // Load QR
                getActivity()?.let {
                    // The code is drawn into qrCode using the banner's QR background color and the
                    // body text color.
                    OTQRCodeUtils.generateQrCode(
                        qrCodeUrl,
                        it,
                        bannerData.qrCodeBackgroundColor,
                        bannerData.bodyTextProperty.textColorValue,
                        qrCode
                    )
                }
                // An empty or missing label leaves the layout's own text in qrCodeText.
                val qrText: String? = qrCodeProperty.qrCodeLabel.labelText

                if (qrText != null && !CommonUtils.isNullOrEmpty(qrText)) {
                    qrCodeText.text = qrText
                }

                val qrTextColor: String? = bannerData.bodyTextProperty.textColorValue
                if (qrTextColor != null && !CommonUtils.isNullOrEmpty(qrTextColor)) {
                    // An invalid color string makes Color.parseColor throw. The outer catch logs
                    // it, and the content description below is not set.
                    qrCodeText.setTextColor(Color.parseColor(qrTextColor))
                }

                qrCodeText.text?.toString()?.let {
                    // Case-insensitive replacement of "<X>" in the aria label with the shown text.
                    // Example: with a label of "Scan <X>" and text "Open", the result is "Scan
                    // Open".
                    qrCodeLyt.contentDescription = bannerData.qrCodeAriaLabel.replace("<X>", it, true)
                }
            }
        } catch (e: Exception) {
            OTLogger.logError("TV_BANNER", "setQRCodeIfConfigured() : $e")
        }
    }

    // region initializing button layout

    /**
     * Base method for setting up the button layout, texts, close button and focus
     */
    private fun setupButtonLayout() {
        // Compared case-insensitively. A null buttonLayout gives false, so any value other than
        // "bottom" uses the right column.
        val isBottomLayout =
            bannerData?.buttonLayout.equals("bottom", true)

        val activeGroup = if (isBottomLayout) {
            isBottomButtonLayout = true
            buttonLayoutBottom.visibility = View.VISIBLE
            linearLayoutButtonRight.visibility = View.GONE
            buttonLayoutBottom
        } else {
            isBottomButtonLayout = false
            buttonLayoutBottom.visibility = View.GONE
            linearLayoutButtonRight.visibility = View.VISIBLE
            linearLayoutButtonRight
        }

        // Detaches the four buttons from the right column so that TvListHelper.addButtons can
        // place them in the active group. Android will not add a view that still has a parent.
        linearLayoutButtonRight.removeView(btnAcceptTV)
        linearLayoutButtonRight.removeView(btnRejectTV)
        linearLayoutButtonRight.removeView(btnManagePrefTV)
        linearLayoutButtonRight.removeView(btnVendorListLinkTV)

        // Each button is paired with its configured position, or 0 when the property is missing.
        val buttons = listOf(
            btnAcceptTV to (bannerData?.acceptAllButtonProperty?.position ?: 0),
            btnRejectTV to (bannerData?.rejectAllButtonProperty?.position ?: 0),
            btnManagePrefTV to (bannerData?.showPreferencesButtonProperty?.position ?: 0),
            btnVendorListLinkTV to (bannerData?.vendorListButtonProperty?.position ?: 0),
        )

        // The active group, the layout flag and btnCloseText are passed along with the pairs. The
        // order of TvListHelper.buttonEntries, which later focus code relies on, comes from this
        // helper.
        TvListHelper.addButtons(
            activeGroup,
            buttons,
            isBottomButtonLayout,
            btnCloseText,
        )

        // title and descriptions
        applyTextProperty(tvBannerTitle, bannerData?.titleTextProperty)
        applyTextProperty(tvBannerDesc, bannerData?.descriptionTextProperty)
        applyTextProperty(iabTitle, bannerData?.iabTitleTextProperty)
        applyTextProperty(iabDesc, bannerData?.iabDescriptionTextProperty)

        // Additional description, placed by its configured position
        val bannerDescriptionPos: String? = bannerData?.additionalDescriptionPlacement
        // "AfterTitle" and "AfterDPD" pick their own view. Anything else, including null, uses the
        // view after the description.
        val bannerSummary: TextProperty? = bannerData?.additionalDescriptionTextProperty

        // The text is shown only when it is non-empty and showText is "true" in any letter case.
        // Otherwise all three placeholder views keep their layout visibility.
        if (bannerSummary != null &&
            !CommonUtils.isNullOrEmpty(bannerSummary.text) &&
            "true".equals(bannerSummary.showText, ignoreCase = true)
        ) {
            // Only one of the three placeholders is ever filled.
            val targetTextView: TextView = when (bannerDescriptionPos) {
                "AfterTitle" -> bannerDescriptionTextAfterTitle
                "AfterDPD" -> bannerDescriptionTextAfterDPD
                else -> bannerDescriptionTextAfterDesc // default/fallback
            }

            targetTextView.visibility = View.VISIBLE
            // textColor must be a valid color string, since Color.parseColor throws otherwise and
            // nothing in this method catches it.
            targetTextView.setTextColor(Color.parseColor(bannerSummary.textColor))
            activity?.let {
                BottomSheetHelper.setHtmlText(
                    it,
                    targetTextView,
                    bannerSummary.text,
                )
                // Always aligned to start here, whereas applyTextProperty does so only when
                // TextAlignmentHelper asks for it.
                targetTextView.textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
            }
        }

        // A null bannerData skips the logo, colors, button and close styling, the QR code and the
        // focus restoration below.
        bannerData?.let { cfg ->
            loadBannerLogo(cfg)

            // background colors
            val bgColor = Color.parseColor(cfg.backgroundColor)
            // The same color covers the banner and the bottom button row, so the row blends with
            // the background.
            bannerBGLayout.setBackgroundColor(bgColor)
            buttonLayoutBottom.setBackgroundColor(bgColor)

            TextStyleHelper.applyButtonStyle(cfg.acceptAllButtonProperty, btnAcceptTV)
            TextStyleHelper.applyButtonStyle(cfg.rejectAllButtonProperty, btnRejectTV)
            TextStyleHelper.applyButtonStyle(cfg.showPreferencesButtonProperty, btnManagePrefTV)
            // Without a vendor-list property, that button keeps its layout style.
            cfg.vendorListButtonProperty?.let { TextStyleHelper.applyButtonStyle(it, btnVendorListLinkTV) }

            // The close icon is styled from the accept-all button property, here in its unfocused
            // state. onFocusChange uses the same property when the icon gains or loses focus.
            val cb: CloseButtonProperty = cfg.closeButtonProperty
            val closeProps = cfg.acceptAllButtonProperty
            updateCloseButton(false, closeProps)

            // The close row is shown if any one of these holds: the text button is visible, close
            // is shown as a link, or the icon is visible.
            val shouldShowCloseLayout =
                cb.closeTextButton?.buttonVisibility == View.VISIBLE ||
                    cb.closeAsLink ||
                    cb.closeIcon.iconVisibility == View.VISIBLE
            closeLayout.visibility = if (shouldShowCloseLayout) View.VISIBLE else View.GONE

            closeIconText.text = cb.closeIcon.iconLabel
            // iconVisibility is used directly as a View visibility constant, for both the icon and
            // its label.
            bannerClose.visibility = cb.closeIcon.iconVisibility
            closeIconText.visibility = cb.closeIcon.iconVisibility
            bannerClose.contentDescription = cb.closeIcon.iconLabel

            // The text close button appears only with non-empty text. closeAsLink picks link
            // styling or full button styling here, while focus styling in onFocusChange follows
            // the showAsLink string instead.
            if (!CommonUtils.isNullOrEmpty(cb.closeTextButton.buttonText)) {
                btnCloseText.text = cb.closeTextButton.buttonText
                btnCloseText.visibility = View.VISIBLE
                if (!cb.closeAsLink) {
                    // Close is a button (not text): use full button styling
                    TextStyleHelper.applyButtonStyle(cb.closeTextButton, btnCloseText)
                } else {
                    // Close is shown as text
                    TextStyleHelper.applyLinkStyle(
                        btnCloseText,
                        cb.closeTextButton.linkTextColor,
                        cfg.backgroundColor,
                    )
                }
            }

            // QR code handling
            setQrCodeIfConfigured(cfg)

            // ---------- FOCUS RESTORATION LOGIC ----------
            if (focusedButtonIndex == 0) {
                // Index 0 means nothing was restored, so the first visible button, or a close
                // control, gets focus.
                focusDefaultButton(cb)
            } else {
                focusPreselectedButton()
            }
        }

        // Posted so it runs after the layout pass. Run now, every measuredHeight and the scroll
        // view height would still be 0, and the content would never count as scrollable.
        nestedScrollView.post {
            updateFocusNavigation()
        }

        val context = activity
        // With a screen reader, focus is requested again and headings are marked so the reader
        // names the title and IAB title as headings.
        if (context != null && accessibilityHelper?.getAccessibilityManager(context) != null) {
            if (focusedButtonIndex == 0) {
                bannerData?.closeButtonProperty
                    ?.let { focusDefaultButton(it) }
            } else {
                focusPreselectedButton()
            }
            // helper set headings so TalkBack announces main points
            ViewCompat.setAccessibilityHeading(iabTitle, true)

            tvBannerTitle.apply {
                ViewCompat.setAccessibilityHeading(this, true)
                // A hidden title is not made focusable, so the reader cannot land on an empty
                // view.
                if (this.visibility == View.VISIBLE) {
                    isFocusableInTouchMode = true
                    importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES
                }
            }
        }

        // Each button and close control gets its own accessibility delegate, and each is
        // constructed with this fragment.
        btnManagePrefTV.accessibilityDelegate =
            ManagePrefAccessibilityDelegate(this)

        btnAcceptTV.accessibilityDelegate =
            TvPreviousPageAccessibilityDelegate(this)

        btnRejectTV.accessibilityDelegate =
            TvNextPageAccessibilityDelegate(this)

        btnVendorListLinkTV.accessibilityDelegate =
            VendorLinkAccessibilityDelegate(this)

        btnCloseText.accessibilityDelegate =
            CloseAccessibilityDelegate(this)

        bannerClose.accessibilityDelegate =
            BannerCloseAccessibilityDelegate(this)
    }

    /**
     * Reflects what setQrCodeIfConfigured set, so it is meaningful only after setupButtonLayout
     * has run.
     */
    private fun isQrCodeVisible(): Boolean {
        return qrCodeLyt.visibility == View.VISIBLE
    }

    /**
     * Stores the first visible detail text view as the item that receives focus first.
     */
    private fun captureFirstVisibleDetailItem() {
        // Scans forward. Index 0, the scroll view, is not a TextView and is skipped. Example: with
        // the after-title text GONE and tvBannerDesc visible, tvBannerDesc becomes the first
        // detail item. If no visible TextView is found, the field stays unset.
        for (index in 0 until focusableViews.size) {
            // Every entry added in onCreateView is a looked-up view, so !! is used here.
            val view = focusableViews[index]!!
            if (view.visibility == View.VISIBLE) {
                OTLogger.logDebug("pcTvDownFocusLockedView", "OTBannerTVFragmentChecking the first visible item $index")
                OTLogger.logDebug(
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragmentChecking the first visible item " + view.javaClass.name,
                )
                // The scan stops at the first view that setAsFirstDetailItem accepts.
                if (view is TextView && setAsFirstDetailItem(view)) {
                    return
                }
            }
        }
    }

    /**
     * Stores the given view as first focused detail item if its parent is visible.
     * @return true if the view was stored
     */
    private fun setAsFirstDetailItem(view: TextView): Boolean {
        // A visible view inside a hidden container cannot take focus, so it is rejected. A parent
        // that is not a ViewGroup passes the check.
        val parent = view.parent
        if (parent is ViewGroup && parent.visibility != View.VISIBLE) {
            return false
        }
        OTLogger.logDebug(
            "pcTvDownFocusLockedView",
            "OTBannerTVFragmentFirst visible view , view : " + view.javaClass.name,
        )
        firstFocusedDetailViewItem = view
        return true
    }

    /**
     * Locks the down and forward focus on the last visible item of [focusableViews].
     */
    private fun lockFocusToLastVisibleItem() {
        // Scans backward: index runs from size down to 1 and reads position index - 1. Example:
        // with 7 entries, the after-DPD text GONE and iabDesc visible, iabDesc gets the lock. If
        // only the scroll view is visible, the lock falls on it.
        for (index in focusableViews.size downTo 1) {
            val view = focusableViews[index - 1]!!
            if (view.visibility == View.VISIBLE) {
                OTLogger.logDebug(
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragmentLocking the Focus to the last visible item $index",
                )
                OTLogger.logDebug(
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragmentLocking the Focus to the last visible item " + view.javaClass.name,
                )
                // Reaching a RecyclerView ends the scan without changing any focus IDs.
                if (view is RecyclerView || lockFocusOnView(view)) {
                    return
                }
            }
        }
    }

    /**
     * Sets the down and forward focus of the view if its parent is visible.
     * In the bottom layout focus goes to the down redirector, otherwise it stays on the view.
     * @return true if the focus was locked
     */
    private fun lockFocusOnView(view: View): Boolean {
        // Applies the same parent-visibility rule as setAsFirstDetailItem.
        val parent = view.parent
        if (parent is ViewGroup && parent.visibility != View.VISIBLE) {
            return false
        }
        OTLogger.logDebug(
            "pcTvDownFocusLockedView",
            "OTBannerTVFragmentLocked the Focus to the last visible item confirmed , view : " + view.javaClass.name,
        )
        // In the bottom layout, down or forward from the last text goes to the down redirector,
        // which moves focus to lastFocusedButton. In the right layout, focus stays, so down at the
        // end of the text goes nowhere.
        if (isBottomButtonLayout) {
            view.nextFocusDownId = ResourceIds.downButtonRedirectorView
            view.nextFocusForwardId = ResourceIds.downButtonRedirectorView
        } else {
            view.nextFocusDownId = view.id
            view.nextFocusForwardId = view.id
        }
        return true
    }

    /**
     * Focuses the first focused detail view and announces it for accessibility.
     */
    private fun postFirstDetailFocus() {
        // Called from restoreFocus. The TYPE_VIEW_FOCUSED event makes a screen reader announce the
        // view even though focus was set in code.
        firstFocusedDetailViewItem.requestFocus()
        firstFocusedDetailViewItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Focuses the first focused detail view and announces it for accessibility.
     */
    private fun requestFirstDetailFocus() {
        // Called from onButtonViewFocusMoved, with the same request and announcement as
        // postFirstDetailFocus.
        firstFocusedDetailViewItem.requestFocus()
        firstFocusedDetailViewItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Makes the given views focusable and adds focus change listeners that track the focused detail view.
     * @param views List of focusable views to add listeners to
     */
    private fun setFocusListeners(views: ArrayList<View?>) {
        // Each iteration is independent, so walking backward does not change the result. Any focus
        // listener already on these views is replaced.
        for (i in views.indices.reversed()) {
            val view = views[i]
            // Makes every entry in the list focusable, the scroll view included.
            view?.isFocusable = true
            view?.isFocusableInTouchMode = true
            view?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                captureDetailFocus(
                    v,
                    hasFocus,
                )
            }
        }
    }

    /**
     * Stores the detail view that gained focus as the first focused detail view.
     * @param v The view that changed focus
     * @param hasFocus Whether the view gained focus
     */
    private fun captureDetailFocus(
        v: View,
        hasFocus: Boolean,
    ) {
        // Only TextViews are recorded, so focus on the scroll view is ignored. Returning from the
        // buttons then lands on the text view focused most recently, not necessarily the first
        // visible one.
        if (hasFocus && v is TextView) {
            firstFocusedDetailViewItem = v
        }
    }

    /**
     * Handles focus moving out of the button view.
     * In the bottom layout focus is restored via [restoreFocus],
     * otherwise it moves to the nested scroll view or the first detail view.
     *
     * @param v The view that changed focus
     * @param hasFocus Whether the view gained focus
     */
    private fun onButtonViewFocusMoved(
        v: View,
        hasFocus: Boolean,
    ) {
        // Runs when movingFocusFromButtonView gains focus, typically from a button's left or up
        // key or a close control's down key.
        if (hasFocus) {
            OTLogger.log("OTBannerTVFragment", Log.DEBUG, "Moving focus from outside the button view")
            // The bottom layout goes through restoreFocus, which may send focus to a close control
            // when there is nothing to scroll.
            if (isBottomButtonLayout) {
                restoreFocus()
            } else if (shouldRestoreNestedScroll) {
                shouldRestoreNestedScroll = false
                nestedScrollView.requestFocus()
            } else {
                // Posted so the request runs after the current focus change has finished.
                nestedScrollView.post {
                    requestFirstDetailFocus()
                }
            }
        }
    }

    /**
     * Forwards focus to the right side of the banner view.
     *
     * @param v The view that changed focus
     * @param hasFocus Whether the view gained focus
     */
    private fun forwardFocusToRightSide(
        v: View,
        hasFocus: Boolean,
    ) {
        // Checks run in order: QR code first, then the close controls, then the buttons. Example:
        // in the right layout with lastFocusedButton 2, focus goes to btnRejectTV.
        if (hasFocus) {
            OTLogger.log("OTBannerTVFragment", Log.DEBUG, "Forwarding focus to right side of banner view.")
            val context = activity
            // The QR code takes priority only in the bottom layout with a screen reader and a
            // visible QR code.
            if (isBottomButtonLayout &&
                context != null &&
                accessibilityHelper?.getAccessibilityManager(context) != null &&
                isQrCodeVisible()
            ) {
                qrCodeLyt.requestFocus()
                return
            }
            // The text close button wins over the icon when both are visible.
            if (isBottomButtonLayout && isCloseButtonVisible()) {
                if (btnCloseText.visibility == View.VISIBLE) {
                    btnCloseText.requestFocus()
                } else if (bannerClose.visibility == View.VISIBLE) {
                    bannerClose.requestFocus()
                }
            } else {
                // Covers the right layout, and the bottom layout without close controls. A value
                // of 0 falls back to focusDefaultButton.
                focusButtonByIndex(lastFocusedButton)
            }
        }
    }

    /**
     * Forwards focus from the banner detail view to the button layout.
     *
     * @param v The view that changed focus
     * @param hasFocus Whether the view gained focus
     */
    private fun forwardFocusFromBannerDetail(
        v: View,
        hasFocus: Boolean,
    ) {
        // Reached through down or forward from the last visible text in the bottom layout.
        if (hasFocus) {
            OTLogger.log("OTBannerTVFragment", Log.DEBUG, "Forwarding focus from Banner detail page.")
            focusButtonByIndex(
                lastFocusedButton,
            )
        }
    }

    /**
     * Focuses a specific button based on its index in the layout.
     *
     * @param index The index of the button to focus:
     *             0 - Default button
     *             1 - Accept button
     *             2 - Reject button
     *             3 - Manage preferences button
     *             4 - Vendor list button
     */
    fun focusButtonByIndex(index: Int) {
        // The indexes match the values onFocusChange stores in lastFocusedButton. Any other value,
        // such as 5, requests no focus at all.
        when (index) {
            0 -> {
                bannerData?.closeButtonProperty?.let { focusDefaultButton(it) }
            }

            // Hidden buttons do not take focus, so a request for a GONE button has no effect.
            1 -> btnAcceptTV.requestFocus()
            2 -> btnRejectTV.requestFocus()
            3 -> btnManagePrefTV.requestFocus()
            4 -> btnVendorListLinkTV.requestFocus()
        }
    }

    /**
     * Focuses the first visible button, otherwise the first available close button.
     * @param bannerCloseButtonProperty Properties defining close button appearance and availability
     */
    fun focusDefaultButton(bannerCloseButtonProperty: CloseButtonProperty) {
        // Takes the first visible button in TvListHelper order. Without one, it falls back to the
        // icon and then to the text close button. isCloseVisible is written only on these
        // fallbacks and stays as it was when a button takes focus.
        val firstVisibleButton = TvListHelper.buttonEntries
            .map { it.button }
            .firstOrNull { it.visibility == View.VISIBLE }
        if (firstVisibleButton != null) {
            firstVisibleButton.requestFocus()
        } else if (bannerCloseButtonProperty.closeIconVisibility == View.VISIBLE) {
            isCloseVisible = true
            bannerClose.requestFocus()
        } else if (bannerCloseButtonProperty.closeTextButton.buttonVisibility == View.VISIBLE) {
            isCloseVisible = true
            btnCloseText.requestFocus()
        } else {
            isCloseVisible = false
        }
    }

    //endregion

    /**
     * Restores focus to the nested scroll view or performs a post-focus action.
     * This helps maintain proper focus behavior when moving between views.
     */
    private fun restoreFocus() {
        // Treated as scrollable when the content overflows, the description contains "href", or a
        // screen reader is active. Example: short text, no link and no reader means focus goes to
        // the close icon, or else to the close text button, or stays put if neither is visible.
        val hasScrollableContent =
            isContentScrollable ||
                bannerData?.descriptionTextProperty
                    ?.text
                    ?.contains("href") == true ||
                accessibilityHelper?.getAccessibilityManager(activity!!) != null
        // Without scrollable content, the text area is skipped and focus goes to a close control
        // instead.
        if (!hasScrollableContent) {
            if (bannerClose.visibility == View.VISIBLE) {
                bannerClose.requestFocus()
            } else if (btnCloseText.visibility == View.VISIBLE) {
                btnCloseText.requestFocus()
            }
            return
        }
        // Consumes the one-shot flag set for the manage-preferences restore.
        if (shouldRestoreNestedScroll) {
            shouldRestoreNestedScroll = false
            nestedScrollView.requestFocus()
        } else {
            nestedScrollView.post {
                postFirstDetailFocus()
            }
        }
    }

    /**
     * Checks if any close button is visible in the layout.
     * @return true if either the text close button or icon close button is visible
     */
    private fun isCloseButtonVisible(): Boolean =
        btnCloseText.visibility == View.VISIBLE || bannerClose.visibility == View.VISIBLE

    /**
     * Focuses the button that was previously selected by the user.
     * For the preferences button the nested scroll view is marked to be restored.
     */
    fun focusPreselectedButton() {
        // Uses its own numbering: 1 for manage preferences and 2 for vendor list, unlike the 1 to
        // 4 of lastFocusedButton. Other values focus nothing.
        when (focusedButtonIndex) {
            1 -> {
                shouldRestoreNestedScroll = true
                btnManagePrefTV.requestFocus()
            }

            // Index 2 only moves focus. It does not set shouldRestoreNestedScroll.
            2 -> btnVendorListLinkTV.requestFocus()
        }
    }

    /**
     * A null property leaves the view untouched. Empty text hides it. Otherwise the view is shown
     * with its color and HTML text.
     */
    private fun applyTextProperty(
        textView: TextView?,
        property: TextProperty?,
    ) {
        // Color.GRAY is passed to ColorUtils.parseColorOrDefault as the default color.
        property?.let {
            // isNullOrEmpty covers both null and empty text.
            if (!it.text.isNullOrEmpty()) {
                textView?.visibility = View.VISIBLE
                textView?.setTextColor(
                    ColorUtils.parseColorOrDefault(
                        Color.GRAY,
                        it.textColor,
                    ),
                )
                activity?.let { act ->
                    textView?.let { tv ->
                        BottomSheetHelper.setHtmlText(act, tv, it.text)
                        if (TextAlignmentHelper.shouldAlignToStart(act)) {
                            tv.textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
                        }
                    }
                }
            } else {
                // Hiding empty texts matters later, since the focus scans and the height sum in
                // updateFocusNavigation all read these views.
                textView?.visibility = View.GONE
            }
        }
    }

    @Suppress("NestedBlockDepth")
    private fun loadBannerLogo(bannerData: BannerProperty) {
        // Three paths. In offline-data-only mode the configured pcLogo is used. In offline mode
        // with no network, pcLogo is also used. Otherwise the logo is loaded from its URL, with an
        // optional proxy URL. When the logo is disabled, nothing is changed.
        if (bannerData.logoProperty.isLogoEnabled) {
            val context = activity

            // The offline-data-only check comes first, so it wins even when a network is
            // available.
            if (NetworkStateUtils.isOfflineDataOnly(context)) {
                otConfiguration?.pcLogo?.let {
                    bannerLogo.setImageDrawable(otConfiguration?.pcLogo)
                }
            } else if (NetworkStateUtils.isOfflineModeEnabled(context) &&
                !NetworkProxyUtils.isNetworkAvailable(activity!!)
            ) {
                otConfiguration?.pcLogo?.let {
                    bannerLogo.setImageDrawable(it)
                }
            } else {
                val logoUrl = bannerData.logoProperty.logoUrl
                // A malformed logo URL is logged, and proxyUrl becomes null. The direct logoUrl is
                // still passed to loadLogo.
                val proxyUrl =
                    try {
                        OTCustomConfigurator.getProxyDomainURLString(
                            OTProxyType.BannerLogo(URL(logoUrl)),
                        )
                    } catch (e: MalformedURLException) {
                        OTLogger.logError("TV_BANNER", "Error while fetching Banner Logo using proxy" + e.message)
                        null
                    }

                // Both the proxy URL and the direct URL are passed, along with
                // ImageLoadConfig.defaultLogo. How they are used is left to
                // ImageExtensions.loadLogo.
                ImageExtensions.loadLogo(
                    ImageLoadConfig.defaultLogo,
                    10000,
                    bannerLogo,
                    proxyUrl,
                    logoUrl,
                    "Banner",
                )
            }
        }
    }

    /**
     * Every key listener is this fragment's onKey, which acts only on the six button and close
     * IDs. The QR views, scroll view and close row reach it but always get false.
     */
    private fun setKeyAndFocusListeners() {
        // The key listeners go on before the focus listeners.
        btnAcceptTV.setOnKeyListener(this)
        btnRejectTV.setOnKeyListener(this)
        btnManagePrefTV.setOnKeyListener(this)
        bannerClose.setOnKeyListener(this)
        btnVendorListLinkTV.setOnKeyListener(this)
        btnCloseText.setOnKeyListener(this)
        qrCode.setOnKeyListener(this)
        qrCodeText.setOnKeyListener(this)
        nestedScrollView.setOnKeyListener(this)

        closeLayout.setOnKeyListener(this)
        // A tap does what the centre key does.
        val tap = View.OnClickListener { onKey(it, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)) }
        // The vendor-list button is left out of the tap listener.
        listOf(btnAcceptTV, btnRejectTV, btnManagePrefTV, bannerClose, btnCloseText).forEach { it.setOnClickListener(tap) }
        closeLayout.onFocusChangeListener = this
        btnAcceptTV.onFocusChangeListener = this
        btnRejectTV.onFocusChangeListener = this
        btnManagePrefTV.onFocusChangeListener = this
        btnVendorListLinkTV.onFocusChangeListener = this
        btnCloseText.onFocusChangeListener = this
        bannerClose.onFocusChangeListener = this
        // Each redirector gets a lambda that ignores focus loss and acts only when the redirector
        // gains focus.
        downButtonRedirectorView.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            forwardFocusFromBannerDetail(v, hasFocus)
        }
        rightFocusRedirectorView.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            forwardFocusToRightSide(v, hasFocus)
        }
        movingFocusFromButtonView.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                onButtonViewFocusMoved(v, hasFocus)
            }
    }

    /**
     * Updates the visual state of the close button based on focus state and predefined styles.
     * This function manages both normal and focused states of the close button.
     *
     * @param isFocused Indicates if the view is currently focused
     * @param closePcButtonProperty Configuration properties containing the button's styling
     */
    fun updateCloseButton(
        isFocused: Boolean,
        closePcButtonProperty: ButtonProperty,
    ) {
        // Called unfocused from setupButtonLayout and on each focus change of bannerClose. The
        // description text color is used as the icon's base color.
        val activePcColor = bannerData?.descriptionTextProperty?.textColor

        // The focused style is applied only when both focusBackgroundColor and focusTextColor are
        // set. Otherwise the current look is kept.
        if (isFocused) {
            if (!CommonUtils.isNullOrEmpty(closePcButtonProperty.focusBackgroundColor) &&
                !CommonUtils.isNullOrEmpty(closePcButtonProperty.focusTextColor)
            ) {
                TextStyleHelper.updateCloseIconStyle(true, closePcButtonProperty, bannerClose, activePcColor)
            }
        } else {
            // The icon label takes the description text color. Color.parseColor throws if that
            // color is missing or invalid.
            TextStyleHelper.updateCloseIconStyle(false, closePcButtonProperty, bannerClose, activePcColor)
            closeIconText.setTextColor(Color.parseColor(activePcColor))
        }
    }

    //endregion

    /**
     * Handles key events for navigation and interaction with banner elements.
     *
     * @param v The view that received the key event
     * @param keyCode The key code of the key that was pressed
     * @param event The KeyEvent object containing full information about the event
     * @return true if the event used a button or the close control, false otherwise
     * Note: Handles D-pad left navigation for various UI elements:
     * - Accept, Reject, and Manage Preferences buttons
     * - Close button
     * - Vendor list link
     */
    override fun onKey(
        v: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // In this banner, D-pad left on a button fires that button's action and consumes the
        // event, so the button's own click (a tap's action) does not fire it a second time. For
        // other views, false is returned, so default left navigation still runs.
        if (v.id == ResourceIds.btnAcceptTV && TextStyleHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            // A left press on each button or close control makes one listener call. The event is
            // consumed even when eventListener is null.
            eventListener?.onBannerAction(11)
            return true
        }
        if (v.id == ResourceIds.btnRejectTV && TextStyleHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            eventListener?.onBannerAction(12)
            return true
        }
        if (v.id == ResourceIds.btnManagePrefTV && TextStyleHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Manage preferences calls onPreferenceCenterRequested instead of onBannerAction.
            eventListener?.onPreferenceCenterRequested(true)
            return true
        }
        if (v.id == ResourceIds.bannerClose && TextStyleHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            eventListener?.onBannerAction(13)
            return true
        }
        if (v.id == ResourceIds.btnCloseText && TextStyleHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            eventListener?.onBannerAction(16)
            return true
        }
        if (v.id == ResourceIds.btnVendorListLinkTV && TextStyleHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            eventListener?.onBannerAction(15)
            return true
        }
        // Any other view or key goes unhandled, so normal focus search runs.
        return false
    }

    /**
     * Handles focus changes for various UI elements in the TV banner.
     *
     * @param v The view that changed focus
     * @param hasFocus Whether the view gained focus
     * Note: Manages focus state for:
     * - Accept, Reject, and Manage Preferences buttons
     * - Vendor list link
     * - Close button (both text and icon)
     * Updates button styles based on focus state and tracks last focused button.
     */
    override fun onFocusChange(
        v: View,
        hasFocus: Boolean,
    ) {
        // Each branch checks only its own view ID. A gained focus records the button's number, and
        // the style is updated for both gaining and losing focus.
        if (v.id == ResourceIds.btnAcceptTV) {
            if (hasFocus) lastFocusedButton = 1
            TextStyleHelper.updateButtonFocusStyle(hasFocus, btnAcceptTV, bannerData?.acceptAllButtonProperty)
        }
        if (v.id == ResourceIds.btnRejectTV) {
            if (hasFocus) lastFocusedButton = 2
            TextStyleHelper.updateButtonFocusStyle(hasFocus, btnRejectTV, bannerData?.rejectAllButtonProperty)
        }
        if (v.id == ResourceIds.btnManagePrefTV) {
            if (hasFocus) lastFocusedButton = 3
            TextStyleHelper.updateButtonFocusStyle(hasFocus, btnManagePrefTV, bannerData?.showPreferencesButtonProperty)
        }
        if (v.id == ResourceIds.btnVendorListLinkTV) {
            if (hasFocus) lastFocusedButton = 4
            TextStyleHelper.updateButtonFocusStyle(hasFocus, btnVendorListLinkTV, bannerData?.vendorListButtonProperty)
        }
        // The text close button does not change lastFocusedButton.
        if (v.id == ResourceIds.btnCloseText) {
            bannerData?.closeButtonProperty?.closeTextButton?.let {
                // showAsLink is a string: "true" in any letter case gives link styling, and
                // anything else, null included, gives button styling.
                if (!it.showAsLink.toBoolean()) {
                    TextStyleHelper.updateButtonFocusStyle(hasFocus, btnCloseText, it)
                } else {
                    TextStyleHelper.updateLinkButtonFocusStyle(
                        hasFocus,
                        btnCloseText,
                        it,
                        bannerData?.closeButtonProperty?.closeLinkTextColor,
                        bannerData?.backgroundColor,
                    )
                }
            }
        }
        // The icon is styled from the accept-all button property, as in setupButtonLayout.
        if (v.id == ResourceIds.bannerClose) {
            bannerData?.acceptAllButtonProperty?.let { updateCloseButton(hasFocus, it) }
        }
    }

    /**
     * Measures the content to decide whether it scrolls and sets the focus
     * navigation of the buttons, close views, QR code and nested scroll view.
     */
    private fun updateFocusNavigation() {
        // The seven text heights are summed and multiplied by the font scale. Example: 300+80+120
        // = 500 px at scale 1.3 gives 650, which is more than a 600 px scroll view, so the content
        // counts as scrollable.
        val scale = resources.configuration.fontScale
        val totalContentHeight =
            listOf(
                tvBannerDesc.measuredHeight,
                tvBannerTitle.measuredHeight,
                iabDesc.measuredHeight,
                iabTitle.measuredHeight,
                bannerDescriptionTextAfterDesc.measuredHeight,
                bannerDescriptionTextAfterDPD.measuredHeight,
                bannerDescriptionTextAfterTitle.measuredHeight,
            ).sumOf { it.toDouble() } * scale
        // Overwrites the initial true, so restoreFocus sees the measured result from now on.
        isContentScrollable = totalContentHeight > nestedScrollView.height

        activity?.let { activity ->
            val hasLink = bannerData?.descriptionTextProperty?.text?.contains("href") == true
            val isAccessibilityActive =
                accessibilityHelper?.getAccessibilityManager(activity) != null

            // Redirecting back into the text is needed when the content scrolls, when the
            // description has a link, or when a screen reader is active.
            val shouldRedirect =
                isContentScrollable || hasLink || isAccessibilityActive

            // With no screen reader but scrollable or linked content, left from a close control
            // returns to the text area.
            if (accessibilityHelper!!.getAccessibilityManager(activity) == null &&
                (isContentScrollable || hasLink)
            ) {
                TvFocusIdHelper.setNextFocusLeft(btnCloseText, ResourceIds.movingFocusFromButtonView)
                TvFocusIdHelper.setNextFocusLeft(bannerClose, ResourceIds.movingFocusFromButtonView)
            }

            // Normal behavior: no link, no scrolling
            if (
                accessibilityHelper!!.getAccessibilityManager(activity) == null &&
                !isContentScrollable &&
                !hasLink
            ) {
                // With no screen reader and nothing to scroll or follow, left stays on the close
                // control.
                TvFocusIdHelper.setNextFocusLeft(btnCloseText, btnCloseText.id)
                TvFocusIdHelper.setNextFocusLeft(bannerClose, bannerClose.id)
            }

            // With a screen reader, left from a close control goes to the title, and up stays on
            // the control.
            if (isAccessibilityActive) {
                TvFocusIdHelper.setNextFocusLeft(btnCloseText, ResourceIds.tvBannerTitle)
                TvFocusIdHelper.setNextFocusLeft(bannerClose, ResourceIds.tvBannerTitle)
                btnCloseText.nextFocusUpId = btnCloseText.id
                bannerClose.nextFocusUpId = bannerClose.id
            }

            // With a screen reader, the QR layout's left goes back into the text, and its right
            // stays on it.
            if (isAccessibilityActive && isQrCodeVisible()) {
                if (shouldRedirect) {
                    TvFocusIdHelper.setNextFocusLeft(qrCodeLyt, ResourceIds.movingFocusFromButtonView)
                }
                TvFocusIdHelper.setNextFocusRight(qrCodeLyt, qrCodeLyt.id)
            }

            // With a screen reader, leaving the title by down or forward goes through the mover,
            // which picks the detail view or the scroll view.
            if (isAccessibilityActive && shouldRedirect) {
                tvBannerTitle.nextFocusForwardId = ResourceIds.movingFocusFromButtonView
                tvBannerTitle.nextFocusDownId = ResourceIds.movingFocusFromButtonView
            }
            val buttons = TvListHelper.buttonEntries.map { it.button }
            // In the bottom row, up from any visible button returns to the text, while down and
            // forward stay on the button. Example: with accept hidden and reject and manage
            // visible, left is locked on reject, and right is locked on manage, the last visible
            // button.
            if (isBottomButtonLayout) {
                var isFirstVisibleButton = true
                buttons.forEach { button ->
                    val isAnyCloseVisible =
                        btnCloseText.visibility == View.VISIBLE ||
                            bannerClose.visibility == View.VISIBLE
                    if (button.visibility == View.VISIBLE) {
                        button.nextFocusUpId = ResourceIds.movingFocusFromButtonView
                        button.nextFocusDownId = button.id
                        button.nextFocusForwardId = button.id
                        // Only the first visible button gets its left key locked.
                        if (isFirstVisibleButton) {
                            TvFocusIdHelper.setNextFocusLeft(button, button.id)
                            isFirstVisibleButton = false
                        }
                    }
                }

                // The right key is locked on the last visible button, so it cannot move past the
                // end of the row.
                val lastVisibleButton =
                    buttons.lastOrNull { it.visibility == View.VISIBLE }
                lastVisibleButton?.let {
                    TvFocusIdHelper.setNextFocusRight(it, it.id)
                }

                // Down and forward from the close controls lead back into the text when
                // redirection is needed and no QR code sits in the way.
                val shouldBlockVerticalFocus =
                    shouldRedirect &&
                        !isQrCodeVisible()

                // The close label, icon and text button all get the same route.
                if (shouldBlockVerticalFocus) {
                    closeIconText.nextFocusDownId =
                        ResourceIds.movingFocusFromButtonView
                    btnCloseText.nextFocusDownId =
                        ResourceIds.movingFocusFromButtonView
                    bannerClose.nextFocusDownId =
                        ResourceIds.movingFocusFromButtonView
                    btnCloseText.nextFocusForwardId =
                        ResourceIds.movingFocusFromButtonView
                    bannerClose.nextFocusForwardId =
                        ResourceIds.movingFocusFromButtonView
                    closeIconText.nextFocusForwardId =
                        ResourceIds.movingFocusFromButtonView
                } else {
                    val isScreenReader =
                        accessibilityHelper!!.getAccessibilityManager(activity) != null

                    // Without a screen reader, down from a close control goes into the text only
                    // when redirection is needed, and otherwise to the down redirector and so to
                    // the last focused button.
                    if (!isScreenReader) {
                        btnCloseText.nextFocusDownId =
                            if (shouldRedirect) {
                                ResourceIds.movingFocusFromButtonView
                            } else {
                                ResourceIds.downButtonRedirectorView
                            }
                        bannerClose.nextFocusDownId =
                            if (shouldRedirect) {
                                ResourceIds.movingFocusFromButtonView
                            } else {
                                ResourceIds.downButtonRedirectorView
                            }
                        // Forward from the close controls always goes to the down redirector here.
                        btnCloseText.nextFocusForwardId =
                            ResourceIds.downButtonRedirectorView
                        bannerClose.nextFocusForwardId =
                            ResourceIds.downButtonRedirectorView
                    } else {
                        if (isAccessibilityActive && !isQrCodeVisible()) {
                            closeIconText.nextFocusDownId =
                                ResourceIds.downButtonRedirectorView
                            btnCloseText.nextFocusDownId =
                                ResourceIds.downButtonRedirectorView
                            bannerClose.nextFocusDownId =
                                ResourceIds.downButtonRedirectorView
                            btnCloseText.nextFocusForwardId =
                                ResourceIds.downButtonRedirectorView
                            bannerClose.nextFocusForwardId =
                                ResourceIds.downButtonRedirectorView
                            closeIconText.nextFocusForwardId =
                                ResourceIds.downButtonRedirectorView
                        }
                    }
                }
                // Down from the QR layout leads to the down redirector, and from there to the
                // buttons.
                if (isAccessibilityActive && isQrCodeVisible()) {
                    qrCodeLyt.nextFocusDownId = ResourceIds.downButtonRedirectorView
                }
            } else {
                // Starts as the last entry even if it is hidden, then the loop replaces it with
                // the last visible button. If no button is visible, the last entry gets the down
                // locks.
                var lastVisibleButton: Button? = buttons.lastOrNull()
                buttons.forEach { button ->
                    if (button.visibility == View.VISIBLE) {
                        if (shouldRedirect) {
                            TvFocusIdHelper.setNextFocusLeft(
                                button,
                                ResourceIds.movingFocusFromButtonView,
                            )
                        } else {
                            TvFocusIdHelper.setNextFocusLeft(button, button.id)
                        }
                        TvFocusIdHelper.setNextFocusRight(button, button.id)
                        lastVisibleButton = button
                    }
                }
                // With a screen reader and a QR code, down from the last button goes to the QR
                // layout, and the QR layout's own down stays on it. In every other case, down and
                // forward stay on the button.
                lastVisibleButton?.let { button ->
                    if (isQrCodeVisible()) {
                        // The screen-reader test is repeated here because the loop above did not
                        // depend on it.
                        if (accessibilityHelper!!.getAccessibilityManager(activity) != null) {
                            // TalkBack → allow descending into QR content
                            button.nextFocusDownId = qrCodeLyt.id
                            qrCodeLyt.nextFocusDownId = qrCodeLyt.id
                        } else {
                            // Normal navigation → keep focus inside buttons
                            button.nextFocusForwardId = button.id
                            button.nextFocusDownId = button.id
                        }
                    } else {
                        button.nextFocusForwardId = button.id
                        button.nextFocusDownId = button.id
                    }
                }
            }
        }

        // isCloseVisible is recomputed from closeButtonConfig. A displayFlag of "true" in any
        // letter case also counts as visible.
        val closeConfig = bannerData?.closeButtonConfig
        isCloseVisible =
            closeConfig?.iconVisibilityState == View.VISIBLE ||
                closeConfig?.buttonConfig?.buttonVisibility == View.VISIBLE ||
                closeConfig?.buttonConfig?.displayFlag.toBoolean()

        // Checks the body text's linkText, a different field from the descriptionTextProperty
        // checked above.
        val bodyHasLink = bannerData?.bodyTextProperty?.linkText?.contains("href") == true
        val context = activity
        val isAccessibilityEnabled =
            context != null && accessibilityHelper?.getAccessibilityManager(context) != null

        // With no close control, nothing to scroll and no link, the scroll view stops taking
        // focus. The return skips the focus listeners even when a screen reader is active.
        if (!isCloseVisible && !isContentScrollable && !bodyHasLink) {
            OTLogger.logDebug(
                "OTTVBanner",
                "Banner content is not scrollable, setting focus to button layout $isCloseVisible",
            )
            nestedScrollView.isFocusable = false
            nestedScrollView.isFocusableInTouchMode = false
            return
        }
        // If a close control is visible but there is no scroll, no link and no reader, the scroll
        // view keeps its layout focusability and no listeners are added.
        if (!isContentScrollable && !bodyHasLink && !isAccessibilityEnabled) {
            return
        }
        // In every other case the scroll view and all text views become focusable and record the
        // detail item that gains focus.
        nestedScrollView.isFocusable = true
        nestedScrollView.isFocusableInTouchMode = true
        setFocusListeners(focusableViews)
    }

    /**
     * Accessibility delegate that clears window state announcements and node texts of the banner root.
     */
    private class BannerAccessibilityDelegate : View.AccessibilityDelegate() {
        /**
         * Window-state events have their text cleared and return true, so the window change is not
         * read from the banner's content.
         */
        override fun dispatchPopulateAccessibilityEvent(
            host: View,
            event: AccessibilityEvent,
        ): Boolean =
            if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                // Suppress the window state announcement text
                event.text.clear()
                true
            } else {
                super.dispatchPopulateAccessibilityEvent(host, event)
            }

        /**
         * The root node carries neither text nor content description. Spoken content comes from
         * the child views and from the announcement in onViewCreated.
         */
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo,
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.contentDescription = null
            info.text = null
        }
    }
}
