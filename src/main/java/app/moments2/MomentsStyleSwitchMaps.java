/*
 * Built once when the class initializes, these lookup tables turn the ordinal of several
 * moments-player style enums into dense numbers starting at 1 that code can branch on. Each table
 * is an int array sized to its enum's constant count, so every ordinal is a valid index, and slots
 * that are never written stay 0. Every write sits in its own try block. A constant that is missing
 * at runtime raises NoSuchFieldError, which is swallowed, so its slot stays 0 while the remaining
 * entries still fill.
 */
package app.moments2;

import anchor.AnchorTarget;

import com.ixsafen.blazesdk.style.players.BlazePlayerDisplayMode;
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerBodyTextStyle;
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaIconStyle;
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaStyle;
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFooterGradientStyle;
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerHeadingTextStyle;
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle;
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition;
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition;

public abstract class MomentsStyleSwitchMaps {
    /**
     * Display mode table: FIXED_RATIO_9_16 gives 1, RESIZE_ASPECT_FILL_CENTER_CROP gives 2, and
     * slot 2 holds 3.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$BlazePlayerDisplayMode;
    /**
     * Footer gradient end positioning: BOTTOM_TO_CONTAINER gives 1 and BOTTOM_TO_PLAYER gives 2;
     * any other constant reads 0.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerFooterGradientStyle$BlazeEndPositioning;
    /**
     * Holds the BlazeObjectXPosition table filled in xPositionMap, with seven numbered constants:
     * START_TO_START 1 through CENTER_TO_END 7.
     */
    public static final int[] $SwitchMap$j4$d_2;
    /**
     * Y position table, numbered in the same pattern as the X table: TOP_TO_TOP 1,
     * BOTTOM_TO_BOTTOM 2, CENTER_Y 3, through CENTER_TO_BOTTOM 7.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$shared$models$BlazeObjectYPosition;
    /**
     * Heading text source: TITLE gives 1 and SUBTITLE gives 2.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerHeadingTextStyle$BlazeContentSource;
    /**
     * Body text source uses the heading numbering and adds DESCRIPTION as 3.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerBodyTextStyle$BlazeContentSource;
    /**
     * Only START is numbered (1); every other icon positioning constant reads 0, so branching code
     * sees START as its only distinct value.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerCtaIconStyle$BlazeIconPositioning;
    /**
     * Bottom components alignment: RELATIVE_TO_CONTAINER 1, RELATIVE_TO_PLAYER 2,
     * FIT_CTA_BELOW_PLAYER 3.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerStyle$BlazeBottomComponentsAlignment;
    /**
     * CTA positioning has two numbered constants, 1 and 2, in the order written below.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerCtaStyle$BlazeCTAPositioning;
    /**
     * CTA horizontal alignment: START 1, CENTER 2, END 3, FULL_AVAILABLE_WIDTH 4.
     */
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerCtaStyle$BlazeCTAHorizontalAlignment;

    static {
        // Sizing from values().length keeps every ordinal in range, and a new int array starts all
        // zero, which is the value meaning "not listed".
        int[] displayModeMap = new int[BlazePlayerDisplayMode.values().length];
        // The slot is chosen by ordinal() at runtime, so the number stays tied to the constant
        // even if the enum's declaration order differs.
        try {
            displayModeMap[BlazePlayerDisplayMode.FIXED_RATIO_9_16.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            displayModeMap[BlazePlayerDisplayMode.RESIZE_ASPECT_FILL_CENTER_CROP.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            BlazePlayerDisplayMode mode = BlazePlayerDisplayMode.FIXED_RATIO_9_16;
            displayModeMap[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        // Each field is assigned only after its array is fully written. Class initialization
        // finishes before any other code can read these static finals, so readers never see a
        // partly filled table.
        $SwitchMap$com$blaze$blazesdk$style$players$BlazePlayerDisplayMode = displayModeMap;
        // Same pattern for the footer gradient: a zeroed array sized to the enum, then one guarded
        // write per listed constant.
        int[] endPositioningMap = new int[BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning.values().length];
        try {
            endPositioningMap[BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning.BOTTOM_TO_CONTAINER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            endPositioningMap[BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning.BOTTOM_TO_PLAYER.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerFooterGradientStyle$BlazeEndPositioning = endPositioningMap;
        int[] anchorTargetMap = new int[AnchorTarget.values().length];
        try {
            anchorTargetMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            AnchorTarget target = AnchorTarget.PLAYER;
            anchorTargetMap[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        // Example: CENTER_X gets 3 wherever it sits in BlazeObjectXPosition. If CENTER_X were
        // absent at runtime, its write would throw NoSuchFieldError, that slot would stay 0, and
        // START_TO_END through CENTER_TO_END would still get 4 to 7.
        int[] xPositionMap = new int[BlazeObjectXPosition.values().length];
        try {
            xPositionMap[BlazeObjectXPosition.START_TO_START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            xPositionMap[BlazeObjectXPosition.END_TO_END.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            xPositionMap[BlazeObjectXPosition.CENTER_X.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            xPositionMap[BlazeObjectXPosition.START_TO_END.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            xPositionMap[BlazeObjectXPosition.END_TO_START.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            xPositionMap[BlazeObjectXPosition.CENTER_TO_START.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            xPositionMap[BlazeObjectXPosition.CENTER_TO_END.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$j4$d_2 = xPositionMap;
        // The Y table mirrors the X table entry for entry, so a Y constant and its X counterpart
        // share a number, such as CENTER_Y and CENTER_X both 3.
        int[] yPositionMap = new int[BlazeObjectYPosition.values().length];
        try {
            yPositionMap[BlazeObjectYPosition.TOP_TO_TOP.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            yPositionMap[BlazeObjectYPosition.BOTTOM_TO_BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            yPositionMap[BlazeObjectYPosition.CENTER_Y.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            yPositionMap[BlazeObjectYPosition.TOP_TO_BOTTOM.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            yPositionMap[BlazeObjectYPosition.BOTTOM_TO_TOP.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            yPositionMap[BlazeObjectYPosition.CENTER_TO_TOP.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            yPositionMap[BlazeObjectYPosition.CENTER_TO_BOTTOM.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$blaze$blazesdk$style$shared$models$BlazeObjectYPosition = yPositionMap;
        // The heading and body tables are separate arrays because their BlazeContentSource enums
        // are different nested types, even though TITLE and SUBTITLE get the same numbers in both.
        int[] headingSourceMap = new int[BlazeMomentsPlayerHeadingTextStyle.BlazeContentSource.values().length];
        try {
            headingSourceMap[BlazeMomentsPlayerHeadingTextStyle.BlazeContentSource.TITLE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            headingSourceMap[BlazeMomentsPlayerHeadingTextStyle.BlazeContentSource.SUBTITLE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerHeadingTextStyle$BlazeContentSource = headingSourceMap;
        int[] bodySourceMap = new int[BlazeMomentsPlayerBodyTextStyle.BlazeContentSource.values().length];
        try {
            bodySourceMap[BlazeMomentsPlayerBodyTextStyle.BlazeContentSource.TITLE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            bodySourceMap[BlazeMomentsPlayerBodyTextStyle.BlazeContentSource.SUBTITLE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            bodySourceMap[BlazeMomentsPlayerBodyTextStyle.BlazeContentSource.DESCRIPTION.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerBodyTextStyle$BlazeContentSource = bodySourceMap;
        // A single entry is written here, so this array is all zero apart from START's slot.
        int[] iconPositioningMap = new int[BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning.values().length];
        try {
            iconPositioningMap[BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning.START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerCtaIconStyle$BlazeIconPositioning = iconPositioningMap;
        int[] alignmentMap = new int[BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.values().length];
        try {
            alignmentMap[BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.RELATIVE_TO_CONTAINER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignmentMap[BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.RELATIVE_TO_PLAYER.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignmentMap[BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.FIT_CTA_BELOW_PLAYER.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerStyle$BlazeBottomComponentsAlignment = alignmentMap;
        // The constant names are used as declared by the style enum.
        int[] ctaPositioningMap = new int[BlazeMomentsPlayerCtaStyle.BlazeCTAPositioning.values().length];
        try {
            ctaPositioningMap[BlazeMomentsPlayerCtaStyle.BlazeCTAPositioning.CTA_BELLOW_BOTTOM_BUTTONS_BOX.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ctaPositioningMap[BlazeMomentsPlayerCtaStyle.BlazeCTAPositioning.CTA_NEXT_TO_BOTTOM_BUTTONS_BOX.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerCtaStyle$BlazeCTAPositioning = ctaPositioningMap;
        // Four writes fill the CTA alignment table; an alignment constant beyond these four reads
        // 0.
        int[] ctaAlignmentMap = new int[BlazeMomentsPlayerCtaStyle.BlazeCTAHorizontalAlignment.values().length];
        try {
            ctaAlignmentMap[BlazeMomentsPlayerCtaStyle.BlazeCTAHorizontalAlignment.START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ctaAlignmentMap[BlazeMomentsPlayerCtaStyle.BlazeCTAHorizontalAlignment.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ctaAlignmentMap[BlazeMomentsPlayerCtaStyle.BlazeCTAHorizontalAlignment.END.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ctaAlignmentMap[BlazeMomentsPlayerCtaStyle.BlazeCTAHorizontalAlignment.FULL_AVAILABLE_WIDTH.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$blaze$blazesdk$style$players$moments$BlazeMomentsPlayerCtaStyle$BlazeCTAHorizontalAlignment = ctaAlignmentMap;
    }
}
