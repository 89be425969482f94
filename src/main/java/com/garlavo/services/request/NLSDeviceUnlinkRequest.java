/*
 * Builds a plain-HTTP request to /service/prefupdate/unlinkdevice that identifies the device in
 * one of two ways, fixed by which constructor is used. The Context constructor reads the device id
 * from NLSUtil and sends it with the device type. The token constructor sends only the token. The
 * byToken flag set at construction picks the branch in getDefaultParams, and the reply goes
 * through the shared parse utility.
 */
package com.garlavo.services.request;

import android.content.Context;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/service/prefupdate/unlinkdevice
 */
public class NLSDeviceUnlinkRequest extends NLSAbsRequest<NLSDeviceUnlinkResponse> {

    /**
     * Set only by the constructors, so the mode cannot change after creation; in Context mode
     * token stays null, and in token mode deviceid stays null.
     */
    private boolean byToken;

    // Device Type ID (ipad/iphone/ipod/android/android tablet)
    private String devicetype = "8";

    // Device id
    private String deviceid;

    private String token;


    public NLSDeviceUnlinkRequest(Context context) {
        deviceid = NLSUtil.getDeviceId(context);
        byToken = false;
    }

    public NLSDeviceUnlinkRequest(String token) {
        this.token = token;
        byToken = true;
    }

    public String getToken() {
        return token;
    }

    public boolean isByToken() {
        return byToken;
    }

    /**
     * Gets devicetype.
     *
     * @return the devicetype
     */
    public String getDevicetype() {
        return devicetype;
    }

    /**
     * Sets devicetype.
     *
     * @param devicetype the devicetype
     */
    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    @Override
    public NLSDeviceUnlinkResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSDeviceUnlinkResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (byToken) {
            params.put("token", token);
        } else {
            params.put("deviceid", deviceid);
            // devicetype is "8" unless setDevicetype changed it; token mode ignores it.
            params.put("devicetype", devicetype);
        }

        return params;
    }

    @Override
    public String getMethodName() {
        return "/service/prefupdate/unlinkdevice";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

}
