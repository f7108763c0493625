/*
 * Drives the new-task editor under Robolectric: CreateNewTaskActivity is built directly or from
 * the intent Home starts, and each screen it starts (date, participants, repeat, notepad, title,
 * settings) is opened from the intent the editor fired. The participant, date and repeat screens
 * change the shared draft in NewTaskHost.INSTANCE themselves, so the editor only needs pause and
 * resume to redraw; the title screen instead returns its value as an activity result. After
 * publishing, tests check the draft, the local copy through MethodTaskInterface and MfPersist, and
 * the server's copy through a sync or the repeat list. text, titled and repeatList are also used
 * by CreateTaskRulesTest.
 */
package com.tordarel.idoto.newtask;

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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.activity.task.TaskDetailActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.modules.task.newtask.CreateNewTaskActivity;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.modules.task.newtask.addsetting.NewSettingsActivity;
import com.tordarel.idoto.modules.task.newtask.chooseDate.ChooseDateActivity;
import com.tordarel.idoto.modules.task.newtask.choosenotepad.ChooseNotePadActivity;
import com.tordarel.idoto.modules.task.newtask.chooseparti.ChooseParticipantsActivity;
import com.tordarel.idoto.modules.task.newtask.modifytitle.ModifyTitleActivity;
import com.tordarel.idoto.modules.task.newtask.repeat.TaskRepeatActivity;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.SugerKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The new-task editor, the screens it opens, and publishing what it holds. */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskTest {

    /** The draft is shared by all new-task screens; the editor of an earlier test left it as its onDestroy would. */
    @Before
    public void emptyDraft() {
        // Emptied before each test, so no text, participants or repeat rule is carried over.
        NewTaskHost.INSTANCE.clear();
    }

    /** Home "+" -> type -> publish: a notebook entry, stored locally and on the server. */
    @Test
    public void publishNotebookEntry() throws Exception {
        // Signs in a new user and brings up Home; its "+" starts the editor.
        HomeActivity home = NewTaskSupport.home("13700020011");
        home.findViewById(R.id.new_task_layout).performClick();
        // open builds the screen from the intent Home started, as Android would.
        CreateNewTaskActivity editor = open(CreateNewTaskActivity.class, nextStarted(home, CreateNewTaskActivity.class));
        type(editor.findViewById(R.id.mainContent), "Buy-milk-and-eggs today");
        // The automatic title is the first ten characters of the text: "Buy-milk-and-eggs today"
        // gives "Buy-milk-a".
        assertEquals("Buy-milk-a", text(editor, R.id.task_title));

        editor.findViewById(R.id.btn_publish).performClick();
        // With no participants, a publish opens the "NoteBook" task list and the editor finishes.
        assertEquals("NoteBook", nextStarted(editor, TaskMoreActivity.class).getType());
        assertTrue(editor.isFinishing());
        TaskInfo note = titled(MethodTaskInterface.getInstance().getNotepad(), "Buy-milk-a");
        assertEquals("Buy-milk-and-eggs today", note.getMTextContent());

        // on the server: without its local copy, the next sync brings it back
        long id = note.getMTaskId();
        // The task and its participants are removed locally, and the null check proves it, so only
        // the sync below can bring the task back.
        MfPersist.getInstance().deleteTask(id);
        MfPersist.getInstance().deleteParticitorFromTaskId(id);
        assertNull(MfPersist.getInstance().getLocalTaskInfo(id));
        MethodTaskInterface.getInstance().syncMissionList();
        // Polls until the sync has stored the task again with its title.
        AppTestSupport.waitFor(() -> {
            TaskInfo back = MfPersist.getInstance().getLocalTaskInfo(id);
            return back != null && "Buy-milk-a".equals(back.getMTitle());
        });
    }

    /** Turning the phone (the editor is recreated) keeps the draft: the text typed and the finish time chosen. */
    @Test
    public void rotateKeepsTheDraft() throws Exception {
        HomeActivity home = NewTaskSupport.home("13700020012");
        home.findViewById(R.id.new_task_layout).performClick();
        // The controller is kept so recreate can rebuild the editor later in the test.
        ActivityController<CreateNewTaskActivity> screen = Robolectric.buildActivity(CreateNewTaskActivity.class,
                nextStarted(home, CreateNewTaskActivity.class)).setup();
        type(screen.get().findViewById(R.id.mainContent), "Book-the-dentist soon");
        screen.get().findViewById(R.id.item_finish_time).performClick();
        ChooseDateActivity dates = open(ChooseDateActivity.class, nextStarted(screen.get(), ChooseDateActivity.class));
        dates.findViewById(R.id.btn_choose_date).performClick();
        // Picks the quick-pick entry by its label in the dialog the date button just opened.
        NewTaskSupport.withText(ShadowDialog.getLatestDialog().findViewById(R.id.days), "3天后").performClick();
        dates.findViewById(R.id.btn_publish).performClick();
        // Pause and resume make the editor redraw from the draft; the shown finish time is read
        // here to compare after recreate.
        screen.pause().resume();
        String finish = text(screen.get(), R.id.tv_finish_time_excepted);

        // recreate destroys and rebuilds the editor; text and finish time must come back from the
        // draft, which recreate does not clear.
        screen.recreate();
        assertEquals("Book-the-dentist soon", text(screen.get(), R.id.mainContent));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.cl_finish_time).getVisibility());
        assertEquals(finish, text(screen.get(), R.id.tv_finish_time_excepted));
        assertEquals("Book-the-dentist soon", NewTaskHost.INSTANCE.getTask().getMainMsg());
    }

    /** The participant chooser lists my friend; the task published for him reaches him. */
    @Test
    public void pickParticipantFromContacts() throws Exception {
        int[] ids = NewTaskSupport.friends("13700020021", "13700020022");
        ActivityController<CreateNewTaskActivity> screen = Robolectric.buildActivity(CreateNewTaskActivity.class).setup();
        CreateNewTaskActivity editor = screen.get();
        type(editor.findViewById(R.id.mainContent), "for-my-friend");
        editor.findViewById(R.id.imageButton).performClick();
        Intent pick = nextStarted(editor, ChooseParticipantsActivity.class);
        // The default passed is true, so false here means the extra was set to false.
        assertFalse(pick.getBooleanExtra("send directly", true));

        ChooseParticipantsActivity chooser = open(ChooseParticipantsActivity.class, pick);
        RecyclerView contacts = chooser.findViewById(R.id.contactListRecycler);
        // The list loads asynchronously; the one row is the friend.
        AppTestSupport.waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        View row = NewTaskSupport.row(contacts, 0);
        ((CheckBox) row.findViewById(R.id.checkBox)).performClick();
        chooser.findViewById(R.id.btn_confirm).performClick();
        assertTrue(chooser.isFinishing());
        // The ticked contact is in the draft as soon as the chooser confirms.
        assertEquals(ids[1], NewTaskHost.INSTANCE.getTask().getParticipantsList().get(0).getMUserId());

        screen.pause().resume();
        // participant_count formatted with 1, the single friend picked.
        assertEquals(editor.getString(R.string.participant_count, 1), text(editor, R.id.textParticipantsCount));
        editor.findViewById(R.id.btn_publish).performClick();
        // With a participant, publishing opens the "Raiser" task list instead of the notebook.
        assertEquals("Raiser", nextStarted(editor, TaskMoreActivity.class).getType());

        // Signed in as the friend, a sync must bring the task in under its automatic title
        // "for-my-fri".
        NewTaskSupport.switchTo("13700020022");
        MethodTaskInterface.getInstance().syncMissionList();
        AppTestSupport.waitFor(() -> titled(MethodTaskInterface.getInstance()
                .getMissionListFromKind(IDTConstants.TaskKind.NONE), "for-my-fri") != null);
    }

    /** A quick-pick day and a time chosen on the date screen become the task's expected finish. */
    @Test
    public void chooseFinishDateAndTime() throws Exception {
        ActivityController<CreateNewTaskActivity> screen = Robolectric.buildActivity(CreateNewTaskActivity.class).setup();
        CreateNewTaskActivity editor = screen.get();
        // The finish-time block stays hidden until a finish time is chosen.
        assertEquals(View.GONE, editor.findViewById(R.id.cl_finish_time).getVisibility());
        editor.findViewById(R.id.item_finish_time).performClick();
        ChooseDateActivity dates = open(ChooseDateActivity.class, nextStarted(editor, ChooseDateActivity.class));

        dates.findViewById(R.id.btn_choose_date).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        NewTaskSupport.withText(days.findViewById(R.id.days), "3天后").performClick();
        dates.findViewById(R.id.btn_choose_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        TimePicker picker = time.findViewById(R.id.timePicker);
        // The time dialog's picker is set directly to 09:30 before its confirm button is clicked.
        picker.setCurrentHour(9);
        picker.setCurrentMinute(30);
        time.findViewById(R.id.btn_confirm).performClick();
        dates.findViewById(R.id.btn_publish).performClick();
        assertTrue(dates.isFinishing());

        // Expected: today plus three days at 09:30:00; chosen on the 10th, it is the 13th at
        // 09:30:00, shown with getSCREEN_DATE_TIME and stored with getDATE_TIME.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 3);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        screen.pause().resume();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cl_finish_time).getVisibility());
        assertEquals(SugerKt.getSCREEN_DATE_TIME(expected), text(editor, R.id.tv_finish_time_excepted));
        assertEquals(SugerKt.getDATE_TIME(expected), NewTaskHost.INSTANCE.getMission().getMFinishEndTime());
    }

    /** A weekly repeat (Mon, Wed, for a month) travels with the new task and comes back from the server's list. */
    @Test
    public void repeatRuleTravelsWithTheTask() throws Exception {
        AppTestSupport.login("13700020041");
        ActivityController<CreateNewTaskActivity> screen = Robolectric.buildActivity(CreateNewTaskActivity.class).setup();
        CreateNewTaskActivity editor = screen.get();
        type(editor.findViewById(R.id.mainContent), "weekly-sync-rule");
        editor.findViewById(R.id.item_auto_repeat).performClick();
        TaskRepeatActivity repeat = open(TaskRepeatActivity.class, nextStarted(editor, TaskRepeatActivity.class));

        // Turning the weekly switch on sets repeat mode 0.
        repeat.findViewById(R.id.switch_week).performClick();
        ViewGroup week = repeat.findViewById(R.id.gl_week_buttons);
        // Week buttons map index to day number plus one: children 0 and 2 give "1,3".
        week.getChildAt(0).performClick();
        week.getChildAt(2).performClick();
        repeat.findViewById(R.id.btn_choose_date).performClick();
        NewTaskSupport.withText(ShadowDialog.getLatestDialog().findViewById(R.id.days), "1个月后").performClick();
        // Back leaves the repeat screen; the rule is read from the draft, and its end time is kept
        // to compare with the server's copy.
        repeat.onBackPressed();
        MissionRepeatInfo rule = NewTaskHost.INSTANCE.getTaskRepeatInfo();
        assertEquals(Integer.valueOf(0), rule.getMRepeatMode());
        assertEquals("1,3", rule.getMRepeatDate());
        String end = rule.getMEndTime();

        screen.pause().resume();
        editor.findViewById(R.id.btn_publish).performClick();
        nextStarted(editor, TaskMoreActivity.class);
        // The task comes back from the server's repeat list under its automatic title
        // "weekly-syn".
        TaskInfo task = titled(repeatList(), "weekly-syn");
        assertEquals(Integer.valueOf(0), task.getMRepeatInfo().getMRepeatMode());
        assertEquals("1,3", task.getMRepeatInfo().getMRepeatDate());
        assertEquals(end, task.getMRepeatInfo().getMEndTime());
    }

    /** Switching between monthly and weekly keeps only the days of the mode that is on. */
    @Test
    public void repeatModeSwitchKeepsItsOwnDays() throws Exception {
        CreateNewTaskActivity editor = Robolectric.buildActivity(CreateNewTaskActivity.class).setup().get();
        editor.findViewById(R.id.item_auto_repeat).performClick();
        TaskRepeatActivity repeat = open(TaskRepeatActivity.class, nextStarted(editor, TaskRepeatActivity.class));
        // The rule object is taken once; the assertions below read it after each switch, so the
        // screen changes this same object.
        MissionRepeatInfo rule = NewTaskHost.INSTANCE.getTaskRepeatInfo();

        repeat.findViewById(R.id.switch_month).performClick();
        ((ViewGroup) repeat.findViewById(R.id.gl_month_buttons)).getChildAt(14).performClick();
        repeat.findViewById(R.id.switch_week).performClick();
        // Switching to weekly sets mode 0 and drops the month day, leaving the days empty.
        assertEquals(Integer.valueOf(0), rule.getMRepeatMode());
        assertEquals("", rule.getMRepeatDate());

        ((ViewGroup) repeat.findViewById(R.id.gl_week_buttons)).getChildAt(2).performClick();
        repeat.findViewById(R.id.switch_month).performClick();
        repeat.onBackPressed();
        assertEquals(Integer.valueOf(1), rule.getMRepeatMode());
        assertEquals("15", rule.getMRepeatDate());
    }

    /** A notebook entry picked on the notepad screen fills an empty draft and reopens the editor. */
    @Test
    public void fillFromNotebookEntry() throws Exception {
        AppTestSupport.login("13700020051");
        // An entry created through the API so the notepad screen has a row to pick.
        create(mission("note"));
        CreateNewTaskActivity editor = Robolectric.buildActivity(CreateNewTaskActivity.class).setup().get();
        editor.findViewById(R.id.item_notepad).performClick();
        ChooseNotePadActivity pad = open(ChooseNotePadActivity.class, nextStarted(editor, ChooseNotePadActivity.class));
        // Confirm stays disabled until a row is ticked.
        assertFalse(pad.findViewById(R.id.btn_confirm).isEnabled());

        View row = NewTaskSupport.row(pad.findViewById(R.id.recyclerView), 0);
        assertEquals("note", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        row.findViewById(R.id.checked).performClick();
        assertTrue(pad.findViewById(R.id.btn_confirm).isEnabled());
        pad.findViewById(R.id.btn_confirm).performClick();

        // Confirming starts a new editor and finishes the notepad screen, with the draft already
        // filled from the entry.
        Intent again = nextStarted(pad, CreateNewTaskActivity.class);
        assertTrue(pad.isFinishing());
        assertEquals("note", NewTaskHost.INSTANCE.getTask().getTitle());
        CreateNewTaskActivity filled = open(CreateNewTaskActivity.class, again);
        assertEquals("note text", text(filled, R.id.mainContent));
    }

    /** A title set on the title screen replaces the automatic one and stays when the text changes. */
    @Test
    public void editTitle() throws Exception {
        CreateNewTaskActivity editor = Robolectric.buildActivity(CreateNewTaskActivity.class).setup().get();
        type(editor.findViewById(R.id.mainContent), "Water-the-plants");
        editor.findViewById(R.id.item_title).performClick();
        // The title screen receives the current automatic title, "Water-the-", as its "title"
        // extra.
        Intent ask = nextStarted(editor, ModifyTitleActivity.class);
        assertEquals("Water-the-", ask.getStringExtra("title"));

        ModifyTitleActivity titleScreen = open(ModifyTitleActivity.class, ask);
        assertEquals("Water-the-", text(titleScreen, R.id.titleText));
        type(titleScreen.findViewById(R.id.titleText), "Garden");
        titleScreen.findViewById(R.id.btn_publish).performClick();
        assertTrue(titleScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(titleScreen).getResultCode());
        // Robolectric does not deliver results by itself; the title screen's result is handed to
        // the editor here, as a return to it would.
        shadowOf(editor).receiveResult(ask, Activity.RESULT_OK, shadowOf(titleScreen).getResultIntent());

        assertEquals("Garden", text(editor, R.id.task_title));
        // Once set by hand, the title is not replaced by the automatic one when the text changes.
        type(editor.findViewById(R.id.mainContent), "Water-the-roses");
        assertEquals("Garden", text(editor, R.id.task_title));
        assertEquals("Garden", NewTaskHost.INSTANCE.getMission().getMTitle());
    }

    /** "finish time required" is kept as a setting and makes the editor suggest tomorrow 18:00. */
    @Test
    public void finishTimeRequiredOption() throws Exception {
        ActivityController<CreateNewTaskActivity> screen = Robolectric.buildActivity(CreateNewTaskActivity.class).setup();
        CreateNewTaskActivity editor = screen.get();
        assertEquals(View.GONE, editor.findViewById(R.id.cl_finish_time).getVisibility());
        editor.findViewById(R.id.item_setting).performClick();
        NewSettingsActivity settings = open(NewSettingsActivity.class, nextStarted(editor, NewSettingsActivity.class));
        settings.findViewById(R.id.switch_finish_time).performClick();
        // The switch stores its value in the default shared preferences under
        // KEY_FINISH_TIME_REQUIRED.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings)
                .getBoolean(NewSettingsActivity.getKEY_FINISH_TIME_REQUIRED(), false));
        settings.finish();

        // Pause and resume let the editor read the new setting.
        screen.pause().resume();
        // Suggested time: tomorrow at 18:00; seconds are left as they are, and only the on-screen
        // format is compared.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 18);
        tomorrow.set(Calendar.MINUTE, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cl_finish_time).getVisibility());
        assertEquals(SugerKt.getSCREEN_DATE_TIME(tomorrow), text(editor, R.id.tv_finish_time_excepted));
        // The suggestion is only shown; the draft's finish time stays null until one is chosen.
        assertNull(NewTaskHost.INSTANCE.getTask().getFinishTime());
        // A fresh settings screen must read the stored value and show the switch on.
        NewSettingsActivity reopened = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.switch_finish_time)).isChecked());
    }

    /** "to iDoto" on a task's detail opens the editor filled from it; publishing makes a new task. */
    @Test
    public void taskToNewTask() throws Exception {
        AppTestSupport.login("13700020101");
        // create returns the new task's id, which the detail screen is opened with.
        long id = create(mission("the source"));
        TaskDetailActivity detail = open(TaskDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("ID", id));
        detail.findViewById(R.id.more_icon_layout).performClick();
        // The "more" button opens a popup window; its content is read from the latest popup and
        // waited on until the "to iDoto" item is drawn.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NewTaskSupport.waitDrawn(() -> menu.findViewById(R.id.to_idoto_layout) != null);
        menu.findViewById(R.id.to_idoto_layout).performClick();
        // The detail screen finishes once it has started the editor.
        Intent form = nextStarted(detail, CreateNewTaskActivity.class);
        assertTrue(detail.isFinishing());

        CreateNewTaskActivity editor = open(CreateNewTaskActivity.class, form);
        assertEquals("the source text", text(editor, R.id.mainContent));
        // The finish-time block is visible because the source task carries a finish time.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cl_finish_time).getVisibility());
        editor.findViewById(R.id.btn_publish).performClick();
        assertEquals("NoteBook", nextStarted(editor, TaskMoreActivity.class).getType());

        // Copies are tasks with the source's title but another id; there must be exactly one.
        List<TaskInfo> copies = new ArrayList<>();
        for (TaskInfo t : MethodTaskInterface.getInstance().getNotepad()) {
            if (t.getMTitle().equals("the source") && t.getMTaskId() != id) {
                copies.add(t);
            }
        }
        assertEquals(1, copies.size());
        assertEquals("the source text", copies.get(0).getMTextContent());
        // The copy keeps the source's finish time, asserted here as 2030-01-02T18:00:00.
        assertEquals("2030-01-02T18:00:00", copies.get(0).getMFinishEndTime());
    }

    static String text(Activity screen, int id) {
        // Reads the shown text of any TextView, an EditText included.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The one task with this title in the list (null when there is none). */
    static TaskInfo titled(List<TaskInfo> tasks, String title) {
        // A second match fails the test with a message; no match returns null, which callers use
        // to check that a task is absent.
        TaskInfo found = null;
        for (TaskInfo t : tasks) {
            if (title.equals(t.getMTitle())) {
                assertNull("two tasks titled " + title, found);
                found = t;
            }
        }
        return found;
    }

    /** The repeating tasks as the server lists them (315), fetched as the repeat screens do. */
    static List<TaskInfo> repeatList() throws Exception {
        Result<ArrayList<TaskInfo>> list = new Result<>();
        // Blocks until getRepeatMission's callback delivers the server's list.
        MethodTaskInterface.getInstance().getRepeatMission(list);
        return list.await();
    }
}
