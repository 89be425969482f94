/*
 * Subscriptions answer; it adds nothing to the fields NLSResponse parses.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

public class NLSSubscriptionsResponse extends NLSResponse {
}
