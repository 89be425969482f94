package entrypoint

import app.content.mapping.TriggerInfo
import app.content.mapping.TriggerSource
import com.ixsafen.blazesdk.shared.models.BlazeEntryPointTriggerSource

// Only the trigger source is set; the remaining fields keep their defaults.
fun BlazeEntryPointTriggerSource.toAnalyticsTriggerSource(): TriggerInfo {
    // This when is exhaustive over the enum, so a new trigger source will not compile until it is
    // mapped here.
    val source = when (this) {
        BlazeEntryPointTriggerSource.ENTRYPOINT -> TriggerSource.ENTRYPOINT
        BlazeEntryPointTriggerSource.DEEPLINK -> TriggerSource.DEEPLINK
        BlazeEntryPointTriggerSource.NOTIFICATION -> TriggerSource.NOTIFICATION
    }
    return TriggerInfo(source)
}
