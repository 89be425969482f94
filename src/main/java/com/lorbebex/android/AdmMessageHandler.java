/*
 * Receives Amazon Device Messaging callbacks for push delivery and registration. onMessage reads
 * the payload strings from the intent extras, logs them, and posts a task to the main thread that
 * hands them to PushNotifier.showNotification. onRegistered forwards the new registration id to
 * PushNotifier.registerDevice, and the unregistration and error callbacks only log. The nested
 * Receiver ties the ADM broadcast receiver to this handler class.
 */
package com.lorbebex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.lorbebex.push.PushNotifier;

public class AdmMessageHandler extends ADMMessageHandlerBase {
	public static final String TAG = "AdmMessageHandler";
    
    /**
     * Passing the handler class to the base receiver is what routes incoming ADM intents to this
     * service.
     */
    public static class Receiver extends ADMMessageReceiver {
        public Receiver() {
            super(AdmMessageHandler.class);
        }
    }
    
    public AdmMessageHandler(){
        super("AdmMessageHandler");
    }
    
    @Override
    protected void onMessage(Intent intent) {
        final Context context = getApplicationContext();
        final Bundle extras = intent.getExtras();
		// Bundle.getString returns null for an absent key, so any of these four values can reach
		// the notifier as null.
		final String message = extras.getString("message");
        final String url = extras.getString("url");
        final String imageUrl = extras.getString("imageUrl");
        final String collapseKey = extras.getString("collapseKey");
		AspApplication.log(TAG, "imageurl:"+imageUrl);
		AspApplication.log(TAG, "collapseKey:"+collapseKey);
        AspApplication.log(TAG, "Push Notification Payload. message: " + message
        		+ ", url: " + url);
        
		// The notification is shown on the main thread
		Handler handler = new Handler(context.getMainLooper());
		// post returns at once, so onMessage does not wait for the notification; the final locals
		// are captured by the Runnable.
		handler.post(new Runnable(){
	    	@Override
	        public void run() {
	    		PushNotifier.showNotification(context, message, url, imageUrl, collapseKey);
	        }
	    });
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
    	AspApplication.log(TAG, "on Registered!!");
    	
        // Any exception from registration is caught and logged here, so nothing propagates out of
        // the callback and no retry happens.
        try {
        	PushNotifier.registerDevice(getApplicationContext(), newRegistrationId);
        } catch (Exception e) {
        	AspApplication.log(TAG, "Fail onRegister: " + e.getMessage());
        }
    }

    @Override
    protected void onUnregistered(String oldRegistrationId) {
    	AspApplication.log(TAG, "onUnregistered");
    }

    @Override
    protected void onRegistrationError(String error) {
    	AspApplication.log(TAG, "Fail onRegistrationError: " + error);
    }
}
