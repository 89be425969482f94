package com.garlavo.services.personalize.bean;

/**
 * One recommended item of the personalization server.
 */
public class NLSPRecommendation {
}
