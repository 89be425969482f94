/*
 * Game detail answer, with the blackout and failed-geo flags of its base.
 */
package com.garlavo.services.response;

public class NLSGameDetailResponse extends NLSDetailResponse {
}
