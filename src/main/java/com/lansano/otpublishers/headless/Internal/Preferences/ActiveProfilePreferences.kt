package com.lansano.otpublishers.headless.Internal.Preferences

import android.content.Context
import android.content.SharedPreferences

/** In CMP mode, the store of the active profile; without a profile id, the default user's store. */
class ActiveProfilePreferences(context: Context, defaultPreferences: SharedPreferences, profileId: String?) :
    SharedPreferences by (if (profileId.isNullOrEmpty()) defaultPreferences
    else context.getSharedPreferences(DefaultUserPreferences.PREFIX + ".OT_CMP_PROFILE_" + profileId, Context.MODE_PRIVATE))
