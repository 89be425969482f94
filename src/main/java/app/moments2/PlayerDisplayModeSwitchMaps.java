/*
 * Lookup tables filled once when the class initializes, each mapping an enum's ordinal to a number
 * starting at 1, with 0 for slots that are never written. The display mode table is filled the
 * same way as in the style tables. The PlayerMode table writes slots 0 to 3 directly by index,
 * giving slot k the number k+1, for example slot 3 holds 4. Each write is guarded so a
 * NoSuchFieldError leaves only that slot at 0.
 */
package app.moments2;

import com.ixsafen.blazesdk.style.players.BlazePlayerDisplayMode;

import modes.PlayerMode;

public abstract class PlayerDisplayModeSwitchMaps {
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$players$BlazePlayerDisplayMode;
    public static final int[] $SwitchMap$b5$a_2;

    static {
        int[] displayModeMap = new int[BlazePlayerDisplayMode.values().length];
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
        $SwitchMap$com$blaze$blazesdk$style$players$BlazePlayerDisplayMode = displayModeMap;
        // Sized from PlayerMode.values().length, so it has one zero-filled slot per PlayerMode
        // constant before the writes.
        int[] playerModeMap = new int[PlayerMode.values().length];
        try {
            playerModeMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlayerMode[] values = PlayerMode.$VALUES;
            playerModeMap[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlayerMode[] values = PlayerMode.$VALUES;
            playerModeMap[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlayerMode[] values = PlayerMode.$VALUES;
            playerModeMap[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        // Published only after all four guarded writes have run.
        $SwitchMap$b5$a_2 = playerModeMap;
    }
}
