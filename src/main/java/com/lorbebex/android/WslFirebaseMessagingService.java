/*
 * Reacts to a refreshed push token by logging it, recording an analytics event, passing the token
 * to NotificationHelper and then sending a default-tours registration request. Success is reported
 * back to NotificationHelper, while failure is only logged.
 */
package com.lorbebex.android;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.ixlerex.ApiRequest;
import com.lorbebex.helpers.NotificationHelper;

import analytics.AnalyticsTracker;

/**
 * Implementation of FMS.  Persists new tokens when refreshed and registers the default tours for push notifications.
 */
public class WslFirebaseMessagingService extends FirebaseMessagingService
{
	public static final String LOG_TAG = WslFirebaseMessagingService.class.getSimpleName();

	@Override
	public void onNewToken(String s)
	{
		super.onNewToken(s);

		AspApplication.d(LOG_TAG, "Token: " + s);
		// The bundle stays empty, so the event is logged with no parameters.
		Bundle bundle = new Bundle();
		AnalyticsTracker.getInstance().logEvent("notification_register", bundle);

		// Register new token.
		NotificationHelper.registerToken(getApplicationContext(), s);
		// Subscribe to default tours.
		AspApplication.getInstance().getApiManager().sendRequest(RequestType.REGISTER_DEFAULT_TOURS, new ApiRequest.BooleanRequest(new Response.Listener<Boolean>()
		{
			@Override
			public void onResponse(Boolean response)
			{
				// Reached only when the request succeeds.
				NotificationHelper.onDefaultToursRegistered(getApplicationContext());
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// If the error has no message, the concatenation prints the text null.
				AspApplication.e(LOG_TAG, "Unable to register default tours for push notification: " + error.getMessage());
			}
		}));
	}
}
