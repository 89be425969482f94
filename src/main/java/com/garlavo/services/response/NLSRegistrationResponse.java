/*
 * Typed answer of /secure/register, with only the base code and data.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

public class NLSRegistrationResponse extends NLSResponse {
}
