package com.tordarel.idoto.newtask;

import static com.tordarel.idoto.newtask.NewTaskSupport.nextStarted;
import static com.tordarel.idoto.newtask.NewTaskSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.modules.floatingview.FloatingViewService;
import com.tordarel.idoto.modules.floatingview.QuickTaskActivity;
import com.tordarel.idoto.modules.settings.TaskManagerActivity;
import com.tordarel.idoto.modules.task.newtask.CreateNewTaskActivity;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The quick task made from a spoken sentence, and the floating bubble that starts one.
 * Speech itself can't be had (its stand-in fails every request), so the quick-task screen is
 * started as the recognizer's end hands it the text and the recording, and the speech entries are
 * tested for what they do with the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTaskTest {

    @Before
    public void emptyDraft() {
        NewTaskHost.INSTANCE.clear();
    }

    /** "send to me" publishes the spoken sentence with its recording as a notebook entry. */
    @Test
    public void quickTaskToMyself() throws Exception {
        HomeActivity home = NewTaskSupport.home("13700020081");
        // what Home does when the recognizer ends with a sentence
        QuickTaskActivity.startWithVoice(home, "Call-the-plumber at noon", recording());
        QuickTaskActivity quick = open(QuickTaskActivity.class, nextStarted(home, QuickTaskActivity.class));
        assertEquals("Call-the-plumber at noon", ((TextView) quick.findViewById(R.id.tv_voice_content)).getText().toString());

        quick.findViewById(R.id.include_send_to_self).performClick();
        assertEquals("NoteBook", nextStarted(quick, TaskMoreActivity.class).getType());
        assertTrue(quick.isFinishing());
        TaskInfo note = CreateTaskTest.titled(MethodTaskInterface.getInstance().getNotepad(), "Call-the-p");
        assertEquals("Call-the-plumber at noon", note.getMVoiceContent());
        assertTrue(note.getMAudioPath(), new File(note.getMAudioPath()).length() > 0);
    }

    /**
     * With the option on and overlay permission granted, the bubble comes when the app goes to
     * the background (its notification opens a new task) and goes when the app is back in front.
     */
    @Test
    public void floatingBubbleWhileInBackground() throws Exception {
        AppTestSupport.login("13700020082");
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<TaskManagerActivity> settings = Robolectric.buildActivity(TaskManagerActivity.class).setup();
        passTime(300);
        settings.get().findViewById(R.id.layout_floating_view).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(TaskManagerActivity.getKEY_FLOATING_VIEW(), false));

        settings.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), started.getComponent().getClassName());
        FloatingViewService bubble = Robolectric.buildService(FloatingViewService.class, started).create().startCommand(0, 1).get();
        View button = bubbleButton(bubble);
        assertTrue(button.isShown());
        Notification note = shadowOf(bubble).getLastForegroundNotification();
        assertEquals(CreateNewTaskActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        settings.restart();
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The bubble the service put on the screen. */
    static View bubbleButton(FloatingViewService bubble) {
        WindowManager wm = (WindowManager) bubble.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window.findViewById(R.id.btn_floating) != null) {
                return window.findViewById(R.id.btn_floating);
            }
        }
        return null;
    }

    /** A short recording as MyRecorder leaves it: 8 kHz 16-bit mono PCM. */
    static String recording() throws Exception {
        File pcm = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), System.currentTimeMillis() + ".pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[3200]);
        }
        return pcm.getPath();
    }

    /** Lets the main looper's clock run, for work the screens post with a delay. */
    static void passTime(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
