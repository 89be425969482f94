package com.ixsafen.blazesdk.data_source

/** An ordering applied before [BlazeOrderType]. */
sealed class BlazeAdvancedOrderType {
    /** Live content comes first. */
    object LiveFirst : BlazeAdvancedOrderType()
}
