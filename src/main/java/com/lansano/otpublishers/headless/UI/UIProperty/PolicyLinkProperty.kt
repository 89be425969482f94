/*
 * Holds the policy URL, a string flag that turns its QR code on, and the caption shown under the
 * code.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

/** The privacy-policy link that a TV screen shows as a QR code (qrCodeStatus "true" turns it on). */
class PolicyLinkProperty(
    var url: String? = null,
    var qrCodeStatus: String? = null,
    var qrCodeLabel: QrCodeLabel = QrCodeLabel(),
) {
    class QrCodeLabel(var labelText: String? = null)
}
