/*
 * Wraps a list of recommendations in a personalize response; the constructor stores the given list
 * reference as is and the getter returns that same reference.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPRecommendation;

import java.util.List;

public class NLSAnalyzeRecommendedResponse extends NLSPersonalizeResponse {

    private List<NLSPRecommendation> recommendation;

    public NLSAnalyzeRecommendedResponse(List<NLSPRecommendation> recommendation) {
        super();
        this.recommendation = recommendation;
    }

    public List<NLSPRecommendation> getRecommendation() {
        return recommendation;
    }

}
