package com.lansano.otpublishers.headless.UI.UIProperty

/** A TV list's title, background and filter icon: the vendor list's property, as the SDK list names it. */
typealias CmpUiConfig = VendorListUiProperty
