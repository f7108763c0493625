/*
 * Checks the rules and failure paths of the new-task editor under Robolectric, each test starting
 * from an emptied shared draft in NewTaskHost.INSTANCE. A test signs in a fresh user, builds
 * CreateNewTaskActivity and the screens it starts, then compares three things: what the screens
 * show, what the draft singleton holds, and what MethodTaskInterface or MethodInterface return.
 * Helpers come from CreateTaskTest, HomeTabsTest and NewTaskSupport, and this class shares chooser
 * and repeating back to other tests. Some tests change process-wide state: the active network, the
 * Home list setting, or which user is signed in.
 */
package com.tordarel.idoto.newtask;

import static com.tordarel.idoto.newtask.CreateTaskTest.repeatList;
import static com.tordarel.idoto.newtask.CreateTaskTest.text;
import static com.tordarel.idoto.newtask.CreateTaskTest.titled;
import static com.tordarel.idoto.newtask.HomeTabsTest.taskAdapter;
import static com.tordarel.idoto.newtask.HomeTabsTest.titles;
import static com.tordarel.idoto.newtask.NewTaskSupport.create;
import static com.tordarel.idoto.newtask.NewTaskSupport.mission;
import static com.tordarel.idoto.newtask.NewTaskSupport.nextStarted;
import static com.tordarel.idoto.newtask.NewTaskSupport.open;
import static com.tordarel.idoto.newtask.NewTaskSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.homesetting.SettingFragment;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.modules.task.newtask.CreateNewTaskActivity;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.modules.task.newtask.choosenotepad.ChooseNotePadActivity;
import com.tordarel.idoto.modules.task.newtask.chooseparti.ChooseParticipantsActivity;
import com.tordarel.idoto.modules.task.newtask.modifytitle.ModifyTitleActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.SugerKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules, branches and error paths the new-task editor rests on. */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskRulesTest {

    @Before
    public void emptyDraft() {
        // The draft lives in a singleton that outlives each test; clearing it keeps one test's
        // text, participants or repeat rule out of the next.
        NewTaskHost.INSTANCE.clear();
    }

    /** A publish that can't reach the server says so and keeps screen and draft; once online it goes through. */
    @Test
    public void failedPublishKeepsTheDraft() throws Exception {
        AppTestSupport.login("13700020111");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back after the offline publish.
        NetworkInfo online = cm.getActiveNetworkInfo();
        CreateNewTaskActivity editor = Robolectric.buildActivity(CreateNewTaskActivity.class).setup().get();
        type(editor.findViewById(R.id.mainContent), "Offline-note kept");

        // With no active network info, the shadowed ConnectivityManager reports that there is no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        editor.findViewById(R.id.btn_publish).performClick();
        AppTestSupport.waitFor(() -> NewTaskSupport.toastShown(editor.getString(R.string.add_notepad_failed)));
        assertFalse(editor.isFinishing());
        // Nothing was started, so the editor has not moved on to the task list.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Offline-note kept", NewTaskHost.INSTANCE.getTask().getMainMsg());
        // titled matches the whole title, and the automatic title is the text's first ten
        // characters ("Offline-note kept" gives "Offline-no"); null means no such entry was
        // stored.
        assertNull(titled(MethodTaskInterface.getInstance().getNotepad(), "Offline-no"));

        // The second publish sends the draft that the failed attempt left in place.
        shadowOf(cm).setActiveNetworkInfo(online);
        editor.findViewById(R.id.btn_publish).performClick();
        // With no participants, a publish opens the task list of type "NoteBook".
        assertEquals("NoteBook", nextStarted(editor, TaskMoreActivity.class).getType());
        assertEquals("Offline-note kept", titled(MethodTaskInterface.getInstance().getNotepad(), "Offline-no").getMTextContent());
    }

    /** Leaving the editor before the server has answered: the entry still reaches Home's list, nothing breaks. */
    @Test
    public void leaveEditorBeforeTheAnswer() throws Exception {
        AppTestSupport.login("13700020117");
        // An entry created through the API, not the editor, so Home's list has a known first item.
        create(mission("earlier"));
        // the task lists' setting: Home lists notebook entries
        TaskMoreActivity more = open(TaskMoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskMoreActivity.class).setType("Setting"));
        // The setting screen's fragment is attached asynchronously; its notebook switch is clicked
        // only once it is there.
        NewTaskSupport.waitDrawn(() -> more.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingFragment);
        ((SettingFragment) more.getSupportFragmentManager().findFragmentById(R.id.container)).notebook_switch.performClick();
        HomeActivity home = NewTaskSupport.launchHome();
        // Waiting until "earlier" is listed means the count of 2 at the end can only come from one
        // new entry.
        AppTestSupport.waitFor(() -> titles(taskAdapter(home)).contains("earlier"));

        home.findViewById(R.id.new_task_layout).performClick();
        ActivityController<CreateNewTaskActivity> screen = Robolectric.buildActivity(CreateNewTaskActivity.class,
                nextStarted(home, CreateNewTaskActivity.class)).setup();
        type(screen.get().findViewById(R.id.mainContent), "Left-early");
        screen.get().findViewById(R.id.btn_publish).performClick();
        // The editor is backed out of and destroyed right after publish, so the server's answer
        // arrives after the screen is gone.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        AppTestSupport.waitFor(() -> taskAdapter(home).getItemCount() == 2);
    }

    /**
     * What a draft lacks is filled in: no title -> the voice text's or "picture task" or
     * "empty task", no finish time -> tomorrow 18:00:00.
     */
    @Test
    public void draftDefaults() throws Exception {
        AppTestSupport.login("13700020112");
        CreateNewTaskActivity editor = Robolectric.buildActivity(CreateNewTaskActivity.class).setup().get();
        // Nothing typed: the published entry must get the empty_task title and the default finish
        // time.
        editor.findViewById(R.id.btn_publish).performClick();
        nextStarted(editor, TaskMoreActivity.class);
        // Expected default: tomorrow at 18:00:00, formatted with SugerKt.getDATE_TIME as the
        // stored task is; published on the 10th, it is the 11th at 18:00:00.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 18);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        TaskInfo empty = titled(MethodTaskInterface.getInstance().getNotepad(), editor.getString(R.string.empty_task));
        assertEquals(SugerKt.getDATE_TIME(tomorrow), empty.getMFinishEndTime());

        NewTaskHost.INSTANCE.clear();
        // getMission builds the mission from the draft without publishing; with only a voice text,
        // the title is its first ten characters, "Remember-t".
        NewTaskHost.INSTANCE.getTask().getVoiceMsg().put("content", "Remember-the-keys");
        NewTaskHost.INSTANCE.getTask().getVoiceMsg().put("file", "/sdcard/keys.pcm");
        assertEquals("Remember-t", NewTaskHost.INSTANCE.getMission().getMTitle());
        NewTaskHost.INSTANCE.clear();
        // With only an image and no text, the title falls back to the picture_task string.
        NewTaskHost.INSTANCE.getTask().getImagePathList().add("/sdcard/shelf.jpg");
        assertEquals(editor.getString(R.string.picture_task), NewTaskHost.INSTANCE.getMission().getMTitle());
    }

    /** The repeat rule reaches the server (302) only with a repeat mode and an end time. */
    @Test
    public void repeatRuleNeedsModeAndEndTime() throws Exception {
        AppTestSupport.login("13700020113");
        // "no end" has mode 0 and day "2" but an empty end; "no mode" has mode -1 and an end; only
        // "monthly" (mode 1, day "15", with an end) has both.
        create(repeating("no end", 0, "2", ""));
        create(repeating("no mode", -1, "", "2030-02-01T18:00:00"));
        create(repeating("monthly", 1, "15", "2030-06-01T18:00:00"));

        // Read back from the server, so a rule missing here was never sent.
        List<TaskInfo> repeats = repeatList();
        assertNull(titled(repeats, "no end"));
        assertNull(titled(repeats, "no mode"));
        MissionRepeatInfo monthly = titled(repeats, "monthly").getMRepeatInfo();
        assertEquals(Integer.valueOf(1), monthly.getMRepeatMode());
        assertEquals("15", monthly.getMRepeatDate());
        assertEquals("2030-06-01T18:00:00", monthly.getMEndTime());
    }

    /**
     * A group brings its members, a friend picked both alone and through the group counts
     * once, and people already on the task show ticked and locked the next time.
     */
    @Test
    public void groupAndFriendJoinOnce() throws Exception {
        // ids[0] is the signed-in user and ids[1] the one friend.
        int[] ids = NewTaskSupport.friends("13700020114", "13700020115");
        Result<Integer> group = new Result<>();
        // The group holds only that friend, so ticking the group and the friend names the same
        // person twice.
        MethodInterface.getInstance().addGroup("Team", new ArrayList<>(Arrays.asList(String.valueOf(ids[1]))), group);
        group.await();

        ChooseParticipantsActivity chooser = chooser();
        RecyclerView groups = chooser.findViewById(R.id.groupListRecycler);
        // The group list loads asynchronously; its heading must be visible once a group is there.
        AppTestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tv_group_title).getVisibility());
        NewTaskSupport.row(groups, 0).findViewById(R.id.checkBox).performClick();
        NewTaskSupport.row(chooser.findViewById(R.id.contactListRecycler), 0).findViewById(R.id.checkBox).performClick();
        chooser.findViewById(R.id.btn_confirm).performClick();

        // Both ticks resolve to one person: one full contact and a participant list holding just
        // the friend's id.
        assertEquals(1, NewTaskHost.INSTANCE.getFullContact().size());
        assertEquals(Arrays.asList(ids[1]), NewTaskHost.INSTANCE.getMission().getMParticipator());

        // chooser() opens a new editor and chooser, but the draft is not cleared, so the friend
        // already on the task must show ticked and disabled.
        CheckBox again = NewTaskSupport.row(chooser().findViewById(R.id.contactListRecycler), 0).findViewById(R.id.checkBox);
        assertTrue(again.isChecked());
        assertFalse(again.isEnabled());
    }

    /** A draft with content is replaced by a notebook entry only after the user confirms. */
    @Test
    public void notebookReplacesDraftAfterConfirm() throws Exception {
        AppTestSupport.login("13700020116");
        // mission("entry") gives the entry its title; the assertions at the end expect "entry" and
        // the text "entry text".
        create(mission("entry"));
        CreateNewTaskActivity editor = Robolectric.buildActivity(CreateNewTaskActivity.class).setup().get();
        type(editor.findViewById(R.id.mainContent), "Keep-my-own-words");
        editor.findViewById(R.id.item_notepad).performClick();
        ChooseNotePadActivity pad = open(ChooseNotePadActivity.class, nextStarted(editor, ChooseNotePadActivity.class));
        NewTaskSupport.row(pad.findViewById(R.id.recyclerView), 0).findViewById(R.id.checked).performClick();
        pad.findViewById(R.id.btn_confirm).performClick();

        // A one-element array lets the lambda hand out the fragment it found; the wait ends only
        // when the "tip" fragment has a view to read.
        Fragment[] shown = {null};
        NewTaskSupport.waitDrawn(() -> (shown[0] = pad.getFragmentManager().findFragmentByTag("tip")) != null
                && shown[0].getView() != null);
        Fragment ask = shown[0];
        assertEquals(pad.getString(R.string.notepad_replace), ((TextView) ask.getView().findViewById(R.id.title)).getText().toString());
        // Before confirming, the typed text is still in the draft and no screen was started.
        assertEquals("Keep-my-own-words", NewTaskHost.INSTANCE.getTask().getMainMsg());
        assertNull(shadowOf(pad).getNextStartedActivity());

        // Confirming replaces the draft with the entry and starts the editor again.
        ask.getView().findViewById(R.id.btn_confirm).performClick();
        nextStarted(pad, CreateNewTaskActivity.class);
        assertEquals("entry", NewTaskHost.INSTANCE.getTask().getTitle());
        assertEquals("entry text", NewTaskHost.INSTANCE.getTask().getMainMsg());
    }

    /** An empty title is refused: the title screen stays open and gives nothing back. */
    @Test
    public void emptyTitleIsRefused() throws Exception {
        // The title screen is opened the way the editor opens it, with the current title "Old" as
        // the "title" extra.
        ModifyTitleActivity titleScreen = open(ModifyTitleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyTitleActivity.class).putExtra("title", "Old"));
        type(titleScreen.findViewById(R.id.titleText), "");
        titleScreen.findViewById(R.id.btn_publish).performClick();
        // An empty title brings the error toast; the screen stays open and sets no result intent.
        assertTrue(NewTaskSupport.toastShown(titleScreen.getString(R.string.error_task_title_empty)));
        assertFalse(titleScreen.isFinishing());
        assertNull(shadowOf(titleScreen).getResultIntent());

        // A single space is accepted and returned unchanged, so the check refuses only an empty
        // string, not a blank one.
        type(titleScreen.findViewById(R.id.titleText), " ");
        titleScreen.findViewById(R.id.btn_publish).performClick();
        assertTrue(titleScreen.isFinishing());
        assertEquals(" ", shadowOf(titleScreen).getResultIntent().getStringExtra("title"));
    }

    /** The participant chooser as the editor opens it. */
    static ChooseParticipantsActivity chooser() throws Exception {
        // Each call builds a fresh editor, but the draft in NewTaskHost is shared, so a second
        // call sees participants a first call chose.
        CreateNewTaskActivity editor = Robolectric.buildActivity(CreateNewTaskActivity.class).setup().get();
        editor.findViewById(R.id.imageButton).performClick();
        ChooseParticipantsActivity chooser = open(ChooseParticipantsActivity.class, nextStarted(editor, ChooseParticipantsActivity.class));
        RecyclerView contacts = chooser.findViewById(R.id.contactListRecycler);
        // Waits for exactly one contact row, matching callers that set up a single friend.
        AppTestSupport.waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        return chooser;
    }

    /**
     * Only mode, days and end vary; every other constructor argument is the same for each rule
     * built here.
     */
    static MissionAddParam repeating(String title, int mode, String days, String end) {
        MissionAddParam m = mission(title);
        m.setMRepeatParam(new MissionRepeatInfo(-1, -1L, mode, days, end, IDTConstants.RepeatSetting.NONE, 0, 18, 0));
        return m;
    }
}
