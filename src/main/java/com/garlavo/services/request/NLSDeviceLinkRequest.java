package com.garlavo.services.request;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/secure/authenticate
 */
public class NLSDeviceLinkRequest extends NLSAbsRequest<NLSDeviceLinkResponse> {

    /**
     * Only the token constructor sets this to true. In that mode only the token is sent, and every
     * other field is ignored.
     */
    private boolean byToken;

    // Device Type ID (ipad/iphone/ipod/android/android tablet)
    private String devicetype = "8";

    // Device name (e.g. Sony Bravia Smart TV)
    private String devicename;

    // Device id
    private String deviceid;

    // Email address for authentication
    private String username;

    // Password for authentication
    private String password;

    // pay type: ipad/iphone(us)/android/android_ama
    private NLSPurchaseRequest.PayType paytype;

    // The unique identifier of the subscription purchase. This is the receipt ID found in the transaction purchased response.
    private String receipt;

    // "If the transaction was completed by playing Google Play or Amazon, the "Developer Payload" is required."
    private String googleplaysignature;

    // "If the transaction was completed by playing Google Play or Amazon, the "Developer Payload" is required."
    private String amazonuid;

    // "If the transaction was completed by playing Google Play or Amazon, the "autoRenewing" is required."
    private NLSPurchaseRequest.RenewType googleplayautorenew;

    /**
     * Set only by the token constructor. The other constructors leave it null.
     */
    private String token;

    /**
     * Instantiates a new device link request.
     *
     * @param context the context
     * @param payType follow in/register, input current user's pay type
     */
    public NLSDeviceLinkRequest(Context context, NLSPurchaseRequest.PayType payType) {
        // This constructor leaves username and password null, so they are omitted. byToken keeps
        // its default of false.
        deviceid = NLSUtil.getDeviceId(context);
        paytype = payType;
    }

    /**
     * Instantiates a new device link request.
     *
     * @param context  the context
     * @param username the username
     * @param password the password
     */
    public NLSDeviceLinkRequest(Context context, String username, String password) {
        deviceid = NLSUtil.getDeviceId(context);
        this.username = username;
        this.password = password;
        byToken = false;
    }

    /**
     * The token path never reads the device id. deviceid stays null here, which is harmless
     * because it is not sent in this mode.
     */
    public NLSDeviceLinkRequest(String token) {
        this.token = token;
        byToken = true;
    }

    /**
     * Gets username.
     *
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Gets password.
     *
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public boolean isByToken() {
        return byToken;
    }

    /**
     * Gets devicename.
     *
     * @return the devicename
     */
    public String getDevicename() {
        return devicename;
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
     * Gets paytype.
     *
     * @return the paytype
     */
    public NLSPurchaseRequest.PayType getPaytype() {
        return paytype;
    }

    /**
     * Gets receipt.
     *
     * @return the receipt
     */
    public String getReceipt() {
        return receipt;
    }

    /**
     * Gets googleplaysignature.
     *
     * @return the googleplaysignature
     */
    public String getGoogleplaysignature() {
        return googleplaysignature;
    }

    /**
     * Gets amazonuid.
     *
     * @return the amazonuid
     */
    public String getAmazonuid() {
        return amazonuid;
    }

    /**
     * Gets googleplayautorenew.
     *
     * @return the googleplayautorenew
     */
    public NLSPurchaseRequest.RenewType getGoogleplayautorenew() {
        return googleplayautorenew;
    }

    /**
     * Sets devicename.
     *
     * @param devicename the devicename
     */
    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    /**
     * Sets devicetype.
     *
     * @param devicetype the devicetype
     */
    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    /**
     * Sets receipt.
     *
     * @param receipt the receipt
     */
    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    /**
     * Sets googleplaysignature.
     *
     * @param googleplaysignature the googleplaysignature
     */
    public void setGoogleplaysignature(String googleplaysignature) {
        this.googleplaysignature = googleplaysignature;
    }

    /**
     * Sets amazonuid.
     *
     * @param amazonuid the amazonuid
     */
    public void setAmazonuid(String amazonuid) {
        this.amazonuid = amazonuid;
    }

    /**
     * Sets googleplayautorenew.
     *
     * @param googleplayautorenew the googleplayautorenew
     */
    public void setGoogleplayautorenew(NLSPurchaseRequest.RenewType googleplayautorenew) {
        this.googleplayautorenew = googleplayautorenew;
    }

    @Override
    public NLSDeviceLinkResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSDeviceLinkResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // The token branch sends only "token", even if it is null. Credentials, purchase data and
        // device fields are all skipped.
        if (byToken) {
            params.put("token", token);
        } else {
            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);
            }
            if (!TextUtils.isEmpty(password)) {
                params.put("password", password);
            }
            if (paytype != null) {
                // The pay type is sent as getValue(), not as the enum constant name.
                params.put("paytype", paytype.getValue());
            }
            if (!TextUtils.isEmpty(receipt)) {
                params.put("receipt", receipt);
            }
            if (!TextUtils.isEmpty(googleplaysignature)) {
                params.put("googleplaysignature", googleplaysignature);
            }
            if (!TextUtils.isEmpty(amazonuid)) {
                params.put("amazonuid", amazonuid);
            }
            // DEFAULT is treated like null: neither one sends "googleplayautorenew".
            if (googleplayautorenew != null && googleplayautorenew != NLSPurchaseRequest.RenewType.DEFAULT) {
                params.put("googleplayautorenew", googleplayautorenew.getValue());
            }
            // The device id and type are always sent outside token mode, even when null. The other
            // fields here are sent only when set.
            params.put("deviceid", deviceid);
            params.put("devicetype", devicetype);

            if (!TextUtils.isEmpty(devicename)) {
                params.put("devicename", devicename);
            }
        }

        return params;
    }

    @Override
    public String getMethodName() {
        return "/secure/authenticate";
    }

}
