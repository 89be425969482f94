/*
 * Gathers the stories, moments, videos, widgets, user management, app configuration, user activity
 * and interaction API contracts into one interface.
 */
package app.api

import app.interactions.InteractionApi
import com.ixsafen.blazesdk.app_configurations.apis.AppConfigurationApi
import com.ixsafen.blazesdk.features.moments.apis.MomentsApi
import com.ixsafen.blazesdk.features.stories.apis.StoriesApi
import com.ixsafen.blazesdk.features.videos.apis.VideosApi
import com.ixsafen.blazesdk.user_activity.UserActivityApi
import com.ixsafen.blazesdk.user_management.UserManagementApi
import com.ixsafen.blazesdk.widgets.apis.WidgetsApi

/**
 * Declares no members of its own; every member comes from the eight extended interfaces.
 */
interface BlazeApi : StoriesApi,
    UserManagementApi,
    MomentsApi,
    AppConfigurationApi,
    UserActivityApi,
    InteractionApi,
    WidgetsApi,
    VideosApi
