package app.res;

import com.ixsafen.blazesdk.R;

/**
 * The players' view ids, named by the adapters that look them up.
 */
public abstract class ViewIds {
    /** The first-time slide page's description. */
    public static final int blazeFirstTimeSlideDescription = R.id.blaze_first_time_slide_description;
    /** The first-time slide page's header. */
    public static final int blazeFirstTimeSlideHeader = R.id.blaze_first_time_slide_header;
    /** The first-time slide page's background. */
    public static final int background = R.id.background;
}
