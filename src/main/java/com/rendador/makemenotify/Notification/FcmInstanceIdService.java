/*
 * Stores the latest Firebase instance ID token in a public static field each time Firebase reports
 * a refresh, so other code can read it without a reference to the service.
 */
package com.rendador.makemenotify.Notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstanceIdService extends FirebaseInstanceIdService {
    public static String recent_token;

    @Override
    public void onTokenRefresh() {
        recent_token = FirebaseInstanceId.getInstance().getToken();
    }
}
