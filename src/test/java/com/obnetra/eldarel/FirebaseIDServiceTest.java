/*
 * Checks that the manifest routes the token-refresh action to FirebaseIDService. It then starts
 * the service with that intent, and its base class calls onTokenRefresh for that action; the test
 * passes if nothing throws.
 */
package com.obnetra.eldarel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDServiceTest {

    @Test
    public void tokenRefreshActionResolvesToTheService() {
        Context app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(refresh, 0);
        // Only the first match is checked, and no match makes get(0) throw.
        assertEquals(FirebaseIDService.class.getName(), services.get(0).serviceInfo.name);
        Robolectric.buildService(FirebaseIDService.class, refresh).create().startCommand(0, 1);
    }
}
