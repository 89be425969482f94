/*
 * Typed answer of the watch history request, adding no fields of its own.
 */
package com.garlavo.services.personalize.response;

public class NLSPListWatchHistoryResponse extends NLSPersonalizeResponse {
}
