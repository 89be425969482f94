package com.lorbebex.services;

import android.util.Log;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

// Braze
public class BrazeMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Braze gets every message first; a message it handles returns early, so only pushes Braze
        // does not handle reach the log below.
        super.onMessageReceived(remoteMessage);

        // Pass the message to the Braze SDK & be sure to "return" so you don't process a Braze push notification.
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage)) {
            return;
        }
        // Only the message id is logged, never its payload.
        Log.d("BrazeMessagingService", "Braze DID NOT handle this message:" + remoteMessage.getMessageId());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token itself is not logged, it is a credential for this device.
        Log.d("BrazeMessagingService", "onNewToken");
    }
}
