/*
 * Robolectric tests for what happens when speech-to-text fails. Each test logs in with a phone
 * number of its own before anything else. The first test creates a task, marks it as
 * communicating, opens its chat from the contact list on Home and waits for the chat's
 * TransferPresenter to reach READY. Pressing the voice button must then show the speechError
 * toast, and releasing it must bring back READY with the voice layout hidden. The second test
 * long-presses the new-task button on Home, expects a toast with the ERROR_REQUEST_FAIL name, and
 * checks that no activity is started.
 */
package com.tordarel.idoto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.transcriber.TransferPresenter;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.modules.floatingview.VoiceRecognizer;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Speech to text. The server gives a speech token (902), but the speech service itself can't
 * be reached: the app records and says so when the user holds to talk, and goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Test
    public void holdToTalkInAChatEndsInTheSpeechError() throws Exception {
        AppTestSupport.login("13700011001");
        AppTestSupport.Result<Long> created = new AppTestSupport.Result<>();
        // Creates a task with RepeatSetting.NONE; marking it as communicating below is what gives
        // the contact list an entry at position 0 for the test to open.
        MethodTaskInterface.getInstance().createTask(new MissionAddParam("2030-01-02T18:00:00", new ArrayList<>(),
                "speech talk", "", "", new ArrayList<>(), "", new ArrayList<>(), -1L,
                new MissionRepeatInfo(-1, -1L, -1, "", "", IDTConstants.RepeatSetting.NONE, 0, 18, 0)), created);
        // created.await() blocks until the new task id arrives, so the communicate update is sent
        // only for a task that exists.
        MethodTaskInterface.getInstance().updateMissionToCommunicate(created.await(), IDTConstants.CommunicateType.COMMUNICATE);
        HomeActivity home = (HomeActivity) AppStart.launch(RuntimeEnvironment.getApplication());
        String error = home.getString(R.string.speechError);

        home.findViewById(R.id.contact_layout).performClick();
        // A one-element array lets the waitFor lambda store the RecyclerView it finds, because a
        // lambda cannot reassign a local variable.
        RecyclerView[] talks = {null};
        // Waits for the list and also for its first holder; findViewHolderForAdapterPosition
        // returns null until that row is laid out.
        Screens.waitFor(() -> (talks[0] = home.findViewById(R.id.view_recyclerview)) != null
                && talks[0].findViewHolderForAdapterPosition(0) != null);
        talks[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail_layout).performClick();
        // Screens.next(home) supplies the intent that Home started on the click, so the chat is
        // built the way the app opened it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Screens.next(home)).setup().get();
        // mPresenter is a private field of ChatActivity, so it is read by reflection; its
        // recording state is what the waits below poll.
        TransferPresenter speech = ReflectionHelpers.getField(chat, "mPresenter");
        // the chat has its token, and Home had its own before: neither said a word of speech
        Screens.waitFor(() -> speech.getRecordingState() == TransferPresenter.RecordingState.READY);
        // Idling the main looper runs any pending posts, so a toast queued during token handling
        // would already show before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Screens.toasted(error));

        View talk = chat.findViewById(R.id.emotion_voice);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share the same downTime, so they form one gesture; both use coordinates 0,0
        // and meta state 0.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Screens.waitFor(() -> Screens.toasted(error));
        // The release is sent only after the error toast, so it ends a hold whose recognition has
        // already failed.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // ready for the next hold
        Screens.waitFor(() -> speech.getRecordingState() == TransferPresenter.RecordingState.READY);
        assertEquals(View.GONE, chat.findViewById(R.id.voice_layout).getVisibility());
    }

    @Test
    public void holdingNewTaskShowsTheSpeechErrorAndOpensNothing() throws Exception {
        AppTestSupport.login("13700011002");
        HomeActivity home = (HomeActivity) AppStart.launch(RuntimeEnvironment.getApplication());
        // Waits until Home holds three fragments before pressing, so the long press reaches a
        // fully built screen.
        Screens.waitFor(() -> home.listfragment.size() == 3);
        View plus = home.findViewById(R.id.new_task_layout);
        // The long click starts voice input; the UP event below ends the hold the way lifting a
        // finger would.
        plus.performLongClick();
        // The expected toast text is the enum constant's name, not a string resource.
        Screens.waitFor(() -> Screens.toasted(VoiceRecognizer.Errors.ERROR_REQUEST_FAIL.name()));
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // A null here means the failed recognition opened no new-task screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
