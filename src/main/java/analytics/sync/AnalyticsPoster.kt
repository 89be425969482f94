/*
 * Gives each implementer a default postEvent that records an analytics event without making the
 * caller suspend. The caller passes an action and a category plus optional property groups. The
 * work then moves to BlazeSDK.dispatchOnIO. There AnalyticsEvent.create assembles the event and
 * AnalyticsEventHandler.storeEvent handles anonymising, delegate notification and storage.
 * postEvent returns Unit, so nothing about whether storing succeeded reaches the caller.
 */
package analytics.sync

import app.view.dispatchOnIO
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.models.AnalyticsEvent
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsStory
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsVideos
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsWidget
import com.ixsafen.blazesdk.shared.BlazeSDK

internal interface AnalyticsPoster {
    /**
     * propsReferring defaults to an empty AnalyticsPropsReferring rather than null, while every
     * other property group is null when omitted.
     */
    fun postEvent(
        eventAction: EventActionName,
        eventCategoryType: EventCategoryType,
        propsReferring: AnalyticsPropsReferring = AnalyticsPropsReferring(),
        propsStory: AnalyticsPropsStory? = null,
        propsMoments: AnalyticsPropsMoments? = null,
        propsVideos: AnalyticsPropsVideos? = null,
        propsWidget: AnalyticsPropsWidget? = null,
        propsAd: AnalyticsPropsAd? = null,
        propsInteraction: AnalyticsPropsInteraction? = null,
    ) {
        BlazeSDK.dispatchOnIO {
            // storeEvent suspends, so it runs inside the block given to dispatchOnIO. Arguments to
            // AnalyticsEvent.create are positional and must keep its parameter order.
            AnalyticsEventHandler.storeEvent(
                AnalyticsEvent.create(
                    eventAction,
                    eventCategoryType,
                    propsReferring,
                    propsStory,
                    propsMoments,
                    propsVideos,
                    propsWidget,
                    propsAd,
                    propsInteraction,
                ),
            )
        }
    }
}
