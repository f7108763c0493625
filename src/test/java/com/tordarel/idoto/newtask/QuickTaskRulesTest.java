/*
 * Drives the quick-task screen and the floating bubble service under Robolectric, testing their
 * edge cases: sending the sentence to a contact, a recognizer end with no sentence, and a refused
 * overlay permission. The tests borrow recording() and passTime() from QuickTaskTest and the
 * login, friends and screen helpers from NewTaskSupport. Each test uses its own phone numbers. A
 * screen started from another one only exists once the test builds it from the recorded intent.
 */
package com.tordarel.idoto.newtask;

import static com.tordarel.idoto.newtask.NewTaskSupport.nextStarted;
import static com.tordarel.idoto.newtask.NewTaskSupport.open;
import static com.tordarel.idoto.newtask.QuickTaskTest.passTime;
import static com.tordarel.idoto.newtask.QuickTaskTest.recording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.modules.floatingview.FloatingViewService;
import com.tordarel.idoto.modules.floatingview.QuickTaskActivity;
import com.tordarel.idoto.modules.settings.TaskManagerActivity;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** The rules and error paths of the quick task and the floating bubble. */
@RunWith(RobolectricTestRunner.class)
public class QuickTaskRulesTest {

    @Before
    public void emptyDraft() {
        // NewTaskHost.INSTANCE is one shared object that outlives a test, so it is cleared first
        // to keep a draft left by an earlier test out of this one.
        NewTaskHost.INSTANCE.clear();
    }

    /** Tapping a contact on the quick-task screen sends the sentence to him as a task. */
    @Test
    public void quickTaskToAContact() throws Exception {
        // friends ends logged in as the first phone, whose only friend is the second; that is why
        // the contact list below is awaited at exactly one row.
        NewTaskSupport.friends("13700020121", "13700020122");
        HomeActivity home = NewTaskSupport.launchHome();
        // startWithVoice only asks Home to start the screen; Robolectric records that intent
        // without showing anything, so open() builds the screen from the intent nextStarted picks
        // up.
        QuickTaskActivity.startWithVoice(home, "Fix-the-sink please", recording());
        QuickTaskActivity quick = open(QuickTaskActivity.class, nextStarted(home, QuickTaskActivity.class));
        RecyclerView people = quick.findViewById(R.id.rv_send_contact);
        AppTestSupport.waitFor(() -> people.getAdapter().getItemCount() == 1);
        // Tapping the single contact row sends the task; the screen then starts TaskMoreActivity,
        // whose intent type is checked.
        NewTaskSupport.row(people, 0).performClick();
        assertEquals("Raiser", nextStarted(quick, TaskMoreActivity.class).getType());

        // switchTo logs the sender out and the receiver in, so the sync below fills the receiver's
        // lists.
        NewTaskSupport.switchTo("13700020122");
        MethodTaskInterface.getInstance().syncMissionList();
        TaskInfo[] got = {null};
        // Polls until the synced task shows up among the uncategorized (TaskKind.NONE) tasks,
        // found through CreateTaskTest.titled by the prefix "Fix-the-si".
        AppTestSupport.waitFor(() -> (got[0] = CreateTaskTest.titled(MethodTaskInterface.getInstance()
                .getMissionListFromKind(IDTConstants.TaskKind.NONE), "Fix-the-si")) != null);
        assertEquals("Fix-the-sink please", got[0].getMVoiceContent());
    }

    /**
     * When the recognizer ends, the bubble hands the sentence and the recording to the
     * quick-task screen; an empty sentence only gets a toast.
     */
    @Test
    public void bubbleHandsTheSentenceOn() throws Exception {
        AppTestSupport.login("13700020124");
        Application app = RuntimeEnvironment.getApplication();
        // create().startCommand(0, 1) runs the service's onCreate and onStartCommand (flags 0,
        // start id 1), so its recognizer callbacks can be called directly below.
        FloatingViewService bubble = Robolectric.buildService(FloatingViewService.class).create().startCommand(0, 1).get();
        String pcm = recording();
        bubble.onTranscribeStart();
        bubble.onSectionConfirm("Buy-bread tonight");
        bubble.onTranscribeEnd(pcm);
        // The hand-off to the quick-task screen is only seen after the main looper's clock has
        // moved on.
        passTime(300);
        Intent quick = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickTaskActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("Buy-bread tonight", quick.getStringExtra("voiceContent"));
        assertEquals(pcm, quick.getStringExtra("filePath"));

        // No onSectionConfirm comes between start and end this time, so the sentence is empty. The
        // first intent was already taken at the earlier getNextStartedActivity, so null here means
        // nothing new was started.
        bubble.onTranscribeStart();
        bubble.onTranscribeEnd(pcm);
        passTime(300);
        assertTrue(NewTaskSupport.toastShown("您好像没有说话哦"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Without overlay permission the switch asks for it; refused, the option stays off and no bubble comes. */
    @Test
    public void bubbleNeedsOverlayPermission() throws Exception {
        AppTestSupport.login("13700020125");
        Application app = RuntimeEnvironment.getApplication();
        // With drawing over other apps refused, tapping the switch has to take the
        // permission-request path.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<TaskManagerActivity> settings = Robolectric.buildActivity(TaskManagerActivity.class).setup();
        passTime(300);
        settings.get().findViewById(R.id.layout_floating_view).performClick();
        // The permission screen is started for a result, so it is read from the for-result queue
        // and not from getNextStartedActivity.
        Intent ask = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());

        // Hands RESULT_CANCELED back to the settings screen as if the user left the permission
        // screen without granting it.
        shadowOf(settings.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(NewTaskSupport.toastShown(app.getString(R.string.toast_floating_request_fail)));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(TaskManagerActivity.getKEY_FLOATING_VIEW(), false));
        settings.pause().stop();
        // In QuickTaskTest the bubble service is started on this same pause and stop, so no
        // started service here shows that the refused option keeps it away.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
