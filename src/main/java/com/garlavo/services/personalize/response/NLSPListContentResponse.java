/*
 * Typed answer of the personalization content request, with no extra fields.
 */
package com.garlavo.services.personalize.response;

public class NLSPListContentResponse extends NLSPersonalizeResponse {
}
