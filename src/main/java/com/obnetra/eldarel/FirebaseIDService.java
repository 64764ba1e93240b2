/*
 * Extends the Firebase instance-ID service so that each token refresh callback reads the current
 * token into a local variable.
 */
package com.obnetra.eldarel;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService  extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {

        String refreshToken = FirebaseInstanceId.getInstance().getToken();

    }
}
