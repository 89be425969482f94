package com.garlavo.android.tracking.ga;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.util.Map;

/**
 * Holds only the nested parameter helper.
 */
class GAUtil {


    /**
     * A tool class to manager general handle process for GA's tracking parameter map.
     */
    static class GAParamsUtil extends NLTrackerUtil.NLTrackerParamUtil {


        private static final String TAG_EVENT = "GA_Tracker";
        private static final String TAG_MEDIA = "GA_MediaTracker";


        /**
         * Both overloads pass the event and media log tags to the shared check. This one takes
         * params, the other a plain map.
         */
        static boolean checkParamsMapValid(Map<String, String> jsResult, NLTrackingBasicParams params) {

            return checkParamsMapValid(TAG_EVENT, TAG_MEDIA, jsResult, params);
        }


        static boolean checkParamsMapValid(Map<String, String> jsResult, Map<String, Object> params) {

            return checkParamsMapValid(TAG_EVENT, TAG_MEDIA, jsResult, params);
        }


        /**
         * Copy the current {@code params} and set the media action to PCT and PCT value to 100.<br>
         *
         * @param params The old tracking params.
         * @return A tracking params with the media action to PCT and PCT value to 100.
         */
        static NLTrackingBasicParams make100PCTParams(NLTrackingBasicParams params) {

            final NLTrackingBasicParams params100PCT = new NLTrackingBasicParams(params);

            // The PCT value is stored as the string "100", while position milestones put the
            // helper's int.
            params100PCT.put("_mediaAction", "PCT");
            params100PCT.put("_pctValue", "100");

            return params100PCT;
        }
    }
}
