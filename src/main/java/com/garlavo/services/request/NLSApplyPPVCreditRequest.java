package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSApplyPPVCreditResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/secure/accountupdate
 */
public class NLSApplyPPVCreditRequest extends NLSAbsRequest<NLSApplyPPVCreditResponse> {

    // the credits you want to apply
    private String applycredit;

    // apply credits for contentId
    private String id;

    /**
     * Instantiates a new apply PPV credit request.
     *
     * @param applycredit the applycredit
     * @param contentId   the content id
     */
    public NLSApplyPPVCreditRequest(String applycredit, String contentId) {
        // The constructor goes through the setters. A null or empty argument is accepted and later
        // left out of the parameters.
        setApplycredit(applycredit);
        setId(contentId);
    }

    /**
     * Sets applycredit.
     *
     * @param applycredit the applycredit
     */
    public void setApplycredit(String applycredit) {
        this.applycredit = applycredit;
    }

    /**
     * Sets content id.
     *
     * @param contentId the content id
     */
    public void setId(String contentId) {
        // The content id is stored under the parameter key "id".
        id = contentId;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Each value is sent only when non-empty. If both are null or "", the map is empty.
        if (!TextUtils.isEmpty(applycredit)) {
            params.put("applycredit", applycredit);
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        return params;
    }

    @Override
    public NLSApplyPPVCreditResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSApplyPPVCreditResponse.class);
    }

    @Override
    public String getMethodName() {
        // Only the path is set here. HTTPS and POST use whatever the base request decides.
        return "/secure/accountupdate";
    }

}
