/*
 * Checks the start of the app under Robolectric. The Application's onCreate must have asked for
 * MinaService, and that service, once created, must show a foreground notification on a channel
 * the app has registered. AppStart.launch then follows the chain of started screens, which must
 * end on LoginActivity when nothing is stored and on HomeActivity when a user id and password are
 * stored first.
 */
package com.tordarel.idoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.service.MinaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, from MFKJApplication.onCreate through the splash screen to the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsMinaService() {
        Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedService reads the first recorded service start without removing it,
        // unlike getNextStartedService, which AppStart.startServices uses to take each one off the
        // record.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(MinaService.class.getName(), started.getComponent().getClassName());
        // in the foreground, with its notification on a channel the app created
        MinaService service = Robolectric.buildService(MinaService.class, started).create().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // getNotificationChannel returns null for an id it does not know, so this fails unless the
        // notification's channel was created before it was shown.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        // The class name is the assertion message, so a failure reports which screen the launch
        // chain actually settled on.
        Activity screen = AppStart.launch(RuntimeEnvironment.getApplication());
        assertTrue(screen.getClass().getName(), screen instanceof LoginActivity);
    }

    @Test
    public void storedCredentialsGoHome() throws Exception {
        // The test expects these two stored values alone, with no login request, to make the start
        // screens skip login and reach HomeActivity.
        MFKJApplication.storeUsrID("1001");
        MFKJApplication.storeUsrPassword("secret");
        Activity screen = AppStart.launch(RuntimeEnvironment.getApplication());
        assertTrue(screen.getClass().getName(), screen instanceof HomeActivity);
    }
}
