/*
 * Builds the cast session's global data from the current client's user info, session id and
 * authentication state. When no user info is available, the username fields stay unset and the
 * subscription and free-trial flags count as false.
 */
package com.garlavo.chromecast;

import com.garlavo.android.chromecast.provider.NLCastGlobalData;
import com.garlavo.android.chromecast.provider.NLGlobalDataProvider;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.services.manager.NLSClient;
import com.garlavo.services.response.NLSDeviceLinkResponse;

public class CastGlobalDataProvider implements NLGlobalDataProvider {
    @Override
    public NLCastGlobalData getGlobalData() {
        NLCastGlobalData globalData = new NLCastGlobalData();
        NLSDeviceLinkResponse userInfo = NLSClient.getInstance().getUserInfo();
        if (userInfo != null) {
            globalData.setUsername(userInfo.getUsername());
            globalData.setTrackUsername(userInfo.getTrackUsername());
        }
        // The object was created just above and is not given a token here, so the session id is
        // set only when the new object starts without an access token.
        if (globalData.getAccessToken() == null) {
            globalData.setJsessionid(NLSClient.getInstance().getJSSESSIONID());
        }
        // Boolean.parseBoolean returns false for null or any text other than "true", so a missing
        // "isFreeTrail" entry counts as no trial; the last argument is always false.
        globalData.setUserType(CastUtil.getUserType(NLSClient.getInstance().isAuthenticated(), userInfo != null && userInfo.isHasSubscription(), userInfo != null && Boolean.parseBoolean(userInfo.getData("isFreeTrail")), false));
        return globalData;
    }
}
