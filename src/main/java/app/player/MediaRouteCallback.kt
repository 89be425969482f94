/*
 * A media route callback whose every override returns Unit and does nothing; BasePlayerActivity
 * registers it in onCreate for user routes with unfiltered events.
 */
package app.player

import android.media.MediaRouter

/**
 * It holds no state and ignores every router, route and group argument, so route changes reach no
 * other code through it.
 */
internal class MediaRouteCallback : MediaRouter.Callback() {
    override fun onRouteSelected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) = Unit

    override fun onRouteUnselected(
        router: MediaRouter,
        type: Int,
        info: MediaRouter.RouteInfo
    ) = Unit

    override fun onRouteAdded(
        router: MediaRouter,
        info: MediaRouter.RouteInfo
    ) = Unit

    override fun onRouteRemoved(
        router: MediaRouter,
        info: MediaRouter.RouteInfo
    ) = Unit

    override fun onRouteChanged(
        router: MediaRouter,
        info: MediaRouter.RouteInfo
    ) = Unit

    override fun onRouteGrouped(
        router: MediaRouter,
        info: MediaRouter.RouteInfo,
        group: MediaRouter.RouteGroup,
        index: Int
    ) = Unit

    override fun onRouteUngrouped(
        router: MediaRouter,
        info: MediaRouter.RouteInfo,
        group: MediaRouter.RouteGroup
    ) = Unit

    override fun onRouteVolumeChanged(
        router: MediaRouter,
        info: MediaRouter.RouteInfo
    ) = Unit
}
