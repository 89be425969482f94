package com.lansano.otpublishers.headless.Internal.Preferences

import android.content.Context
import android.content.SharedPreferences

/** The store of one user profile; without a profile id, the default user's store. */
class ProfilePreferences(context: Context, defaultPreferences: SharedPreferences, profileId: String?) :
    SharedPreferences by (if (profileId.isNullOrEmpty()) defaultPreferences
    else context.getSharedPreferences(DefaultUserPreferences.PREFIX + ".OTT_PROFILE_" + profileId, Context.MODE_PRIVATE))
