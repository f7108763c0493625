package com.tordarel.idoto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.modules.floatingview.VoiceRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * G8: speech to text. The speech service can't be had: the server has no token for it (902
 * answers nothing), and the service itself can't be reached. The app must say so and go on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {


    @Test
    public void conversationTabReportsThatSpeechIsUnavailable() throws Exception {
        AppTestSupport.login("13700011001");
        Activity home = AppStart.launch(RuntimeEnvironment.getApplication());
        assertTrue(home instanceof HomeActivity);
        String error = home.getString(R.string.speechError);
        Screens.waitFor(() -> Screens.toasted(error));
        assertEquals(View.GONE, home.findViewById(R.id.voice_layout).getVisibility());
    }

    @Test
    public void holdingNewTaskShowsTheSpeechErrorAndOpensNothing() throws Exception {
        AppTestSupport.login("13700011002");
        HomeActivity home = (HomeActivity) AppStart.launch(RuntimeEnvironment.getApplication());
        Screens.waitFor(() -> home.listfragment.size() == 3);
        View plus = home.findViewById(R.id.new_task_layout);
        plus.performLongClick();
        Screens.waitFor(() -> Screens.toasted(VoiceRecognizer.Errors.ERROR_REQUEST_FAIL.name()));
        // letting go prepares the next recording, which has no token either
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.waitFor(() -> Screens.toasted(VoiceRecognizer.Errors.ERROR_TOKEN_FAIL.name()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
