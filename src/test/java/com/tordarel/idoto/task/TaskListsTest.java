/*
 * Tests the screens around task lists: batch finishing from HandTaskLists, managing leaders and
 * participants, the TaskMoreActivity tabs (Over, Duplicate, Setting, Sort1) and the task-manager
 * preference for categorizing on accept. Users and tasks come from TaskTestSupport. A test often
 * logs in several phones in turn, and the last phone switched to creates the tasks and drives the
 * screens. Screens started by others are built from their queued intents with TaskDetailTest.next.
 * A tab screen is opened by tab(), which sets the intent type TaskMoreActivity uses to pick its
 * fragment. Lists and store changes that arrive later are polled with waitFor, often with settle
 * inside the poll so layout runs between checks.
 */
package com.tordarel.idoto.task;

import static com.tordarel.idoto.AppTestSupport.waitFor;
import static com.tordarel.idoto.task.TaskDetailTest.ids;
import static com.tordarel.idoto.task.TaskDetailTest.next;
import static com.tordarel.idoto.task.TaskDetailTest.open;
import static com.tordarel.idoto.task.TaskDetailTest.receivedTask;
import static com.tordarel.idoto.task.TaskTestSupport.all;
import static com.tordarel.idoto.task.TaskTestSupport.create;
import static com.tordarel.idoto.task.TaskTestSupport.login;
import static com.tordarel.idoto.task.TaskTestSupport.settle;
import static com.tordarel.idoto.task.TaskTestSupport.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.activity.contact.view.AddOwnerActivity;
import com.tordarel.idoto.activity.contact.view.ChooseContactActivity;
import com.tordarel.idoto.activity.contact.view.DeleteContactActivity;
import com.tordarel.idoto.activity.contact.view.HandTaskLists;
import com.tordarel.idoto.activity.task.AddPartiAndLeadActivity;
import com.tordarel.idoto.activity.task.LeftSlipActivity;
import com.tordarel.idoto.activity.task.TaskDetailActivity;
import com.tordarel.idoto.activity.task.TaskTypeSelectedActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.homesetting.CancelOverFragment;
import com.tordarel.idoto.fragment.homesetting.RepeatFragment;
import com.tordarel.idoto.fragment.homesetting.SettingFragment;
import com.tordarel.idoto.fragment.homesetting.Sort1Fragment;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.modules.settings.TaskManagerActivity;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Batch finish, members, the task lists and their settings. */
@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {

    /** HandTaskLists finishes the ticked tasks in one 311 request. */
    @After
    public void finishRequests() throws Exception {
        TaskTestSupport.finishRequests();
    }

    @Test
    public void finishSeveralTasksAtOnce() throws Exception {
        // b only receives; a creates both tasks with b as participant and stays logged in.
        int b = login("13700030301");
        int a = switchTo("13700030302");
        long t1 = create("Wash the car", b);
        long t2 = create("Water the plants", b);
        // the contact screen's "batch handle" passes the tasks I sent to the contact
        Activity contact = Robolectric.setupActivity(Activity.class);
        // The tasks a created go in as the sender list and an empty list as the other, as the
        // contact screen's batch handle would pass them.
        HandTaskLists.Companion.actionStart(contact, MethodTaskInterface.getInstance().getCreateTask(a), new ArrayList<TaskInfo>());
        HandTaskLists lists = next(contact, HandTaskLists.class);
        settle(50);
        // all collects every checkbox under the list, so every row drawn after settle is ticked.
        all(lists.findViewById(R.id.all_tasks_sender), R.id.checkBox).forEach(box -> box.performClick());
        lists.findViewById(R.id.btn_selected).performClick();
        // The finish waits for the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Done only when both tasks are in a's finished list and the list screen has closed
        // itself.
        waitFor(() -> ids(MethodTaskInterface.getInstance().getFinishMission(a)).containsAll(Arrays.asList(t1, t2))
                && lists.isFinishing());
    }

    /** Ticked rows scrolled away leave their ticks to their own tasks, not to the rows that reuse their views. */
    @Test
    public void ticksStayWithTheirTasks() throws Exception {
        int b = login("13700030311");
        int a = switchTo("13700030312");
        for (int i = 0; i < 30; i++) {
            create("Task " + i, b);
        }
        Activity contact = Robolectric.setupActivity(Activity.class);
        HandTaskLists.Companion.actionStart(contact, MethodTaskInterface.getInstance().getCreateTask(a), new ArrayList<TaskInfo>());
        HandTaskLists lists = next(contact, HandTaskLists.class);
        settle(50);
        RecyclerView sent = lists.findViewById(R.id.all_tasks_sender);
        // Only the rows laid out before scrolling get ticked, so positions 0 to ticked-1 are the
        // ticked ones. For example, with 8 rows drawn, positions 0–7 are ticked.
        int ticked = sent.getChildCount();
        all(sent, R.id.checkBox).forEach(box -> box.performClick());
        // Thirty steps of 20 px move rows out and bring new ones in on reused views. Any row now
        // at a position of ticked or more, say 9 with 8 ticked, must show an empty box.
        for (int step = 0; step < 30; step++) {
            sent.scrollBy(0, 20);
            settle(10);
            for (int i = 0; i < sent.getChildCount(); i++) {
                View row = sent.getChildAt(i);
                assertFalse(sent.getChildAdapterPosition(row) >= ticked && ((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
            }
        }
    }

    /** The creator makes one participant a leader (313) and removes the other (312). */
    @Test
    public void manageLeadersAndParticipants() throws Exception {
        // b and c become participants; the third phone creates the task and stays logged in as its
        // creator.
        int b = login("13700030901");
        int c = switchTo("13700030902");
        switchTo("13700030903");
        long id = create("Organise the trip", b, c);
        TaskDetailActivity d = open(id);
        d.findViewById(R.id.person_icon_layout).performClick();
        AddPartiAndLeadActivity members = next(d, AddPartiAndLeadActivity.class);
        settle(50);

        // The first "+" in the leader grid opens AddOwnerActivity, where the first listed
        // participant is picked.
        all(members.findViewById(R.id.data_recyclerview_leader), R.id.opera_add_layout).get(0).performClick();
        AddOwnerActivity owner = next(members, AddOwnerActivity.class);
        settle(50);
        all(owner.findViewById(R.id.data_recyclerview), R.id.item_layout).get(0).performClick();
        owner.findViewById(R.id.finishButton).performClick();
        // Which of b and c is listed first isn't fixed by the test, so the leader is whichever one
        // the store now holds with RESP_ROLE.
        int resp = IDTConstants.ParticipatorRole.RESP_ROLE.ordinal();
        waitFor(() -> role(id, b) == resp || role(id, c) == resp);
        int leader = role(id, b) == resp ? b : c;
        int other = leader == b ? c : b;

        // the members screen redraws its grids once the answer is handled: one participant is left
        waitFor(() -> {
            // settle runs inside the poll so the grids can be redrawn between checks.
            settle(50);
            return all(members.findViewById(R.id.data_recyclerview_parti), R.id.name_txt).size() == 1;
        });
        // The only participant left in the grid is removed through DeleteContactActivity.
        all(members.findViewById(R.id.data_recyclerview_parti), R.id.opera_del_layout).get(0).performClick();
        DeleteContactActivity delete = next(members, DeleteContactActivity.class);
        settle(50);
        all(delete.findViewById(R.id.data_recyclerview), R.id.item_layout).get(0).performClick();
        delete.findViewById(R.id.finishButton).performClick();
        waitFor(() -> !MfPersist.getInstance().isExistParticitor(id, other));
        // Removing the other participant leaves the leader's role unchanged.
        assertEquals(resp, role(id, leader));
    }

    /**
     * From Home's task list, the task's members screen adds a participant: "+" lists my
     * contacts (ChooseContactActivity "AddParticipator"); the one ticked and "done" joins the task (312).
     */
    @Test
    public void addParticipantFromMyContacts() throws Exception {
        // b is the participant, c becomes a's only contact (a sends the request, c accepts), and a
        // creates the task with b only. This leaves c as the one contact the chooser can list.
        int b = login("13700030911");
        int c = switchTo("13700030912");
        int a = switchTo("13700030913");
        Result<Integer> asked = new Result<>();
        MethodInterface.getInstance().sendAddContact(String.valueOf(c), "hi", asked);
        asked.await();
        switchTo("13700030912");
        Result<Integer> accepted = new Result<>();
        MethodInterface.getInstance().acceptContact(a, accepted);
        accepted.await();
        switchTo("13700030913");
        long id = create("Plan the party", b);

        // Home is started as the app would start it, and the poll waits until its task list shows
        // exactly the one task.
        Activity home = AppStart.launch(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            settle(16);
            return home.findViewById(R.id.data_recyclerview) != null
                    && all(home.findViewById(R.id.data_recyclerview), R.id.title_content).size() == 1;
        });
        all(home.findViewById(R.id.data_recyclerview), R.id.title_content).get(0).performClick();
        TaskDetailActivity d = next(home, TaskDetailActivity.class);
        d.findViewById(R.id.person_icon_layout).performClick();
        AddPartiAndLeadActivity members = next(d, AddPartiAndLeadActivity.class);
        settle(50);
        all(members.findViewById(R.id.data_recyclerview_parti), R.id.opera_add_layout).get(0).performClick();
        // The chooser is built from a parcelled copy of the intent, so it gets copies of the
        // extras and not the objects the members screen put in.
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class,
                delivered(shadowOf(members).getNextStartedActivity())).setup().get();
        waitFor(() -> {
            settle(16);
            // Waits until the chooser lists exactly one contact, c.
            return all(chooser.findViewById(R.id.all_person_list), R.id.contact_item_layout).size() == 1;
        });
        all(chooser.findViewById(R.id.all_person_list), R.id.contact_item_layout).get(0).performClick();
        chooser.findViewById(R.id.finishButton).performClick();

        // c joins the task in the store, and the chooser closes itself.
        waitFor(() -> MfPersist.getInstance().isExistParticitor(id, c));
        assertTrue(chooser.isFinishing());
    }

    /** The Over tab's "clear" marks the finished tasks deleted on this device only. */
    @Test
    public void clearFinishedTasks() throws Exception {
        int b = login("13700031101");
        int a = switchTo("13700031102");
        long id = create("Return the books", b);
        Result<Integer> finished = new Result<>();
        // The finish is made directly through MethodTaskInterface rather than a screen, so the
        // Over tab has one finished task to clear.
        MethodTaskInterface.getInstance().changeMissionState(id, IDTConstants.ChangeState.FINISH, finished);
        finished.await();

        CancelOverFragment over = (CancelOverFragment) tab("Over");
        waitFor(() -> over.recyclerView.getAdapter().getItemCount() == 1);
        // the "…" of this tab is hidden in the layout code; its click handler still opens the menu
        over.more_layout_1.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.series_finish_layout).performClick();

        // The task stays in the store with the LOCAL_DELETE state rather than being removed. It
        // also leaves a's finished list and the tab's adapter.
        assertEquals(IDTConstants.TaskStatus.LOCAL_DELETE.ordinal(), MfPersist.getInstance().getLocalTaskState(id));
        assertFalse(ids(MethodTaskInterface.getInstance().getFinishMission(a)).contains(id));
        assertEquals(0, over.recyclerView.getAdapter().getItemCount());
    }

    /** The Duplicate tab lists the repeating task (315) and stops the ticked rule (316). */
    @Test
    public void listAndStopRepeatingTask() throws Exception {
        login("13700031201");
        // A repeating task with "1,3" as its repeat dates and an end time; the test checks that
        // these come back in the local repeat list.
        MissionRepeatInfo weekly = new MissionRepeatInfo(-1, -1L, 0, "1,3", "2030-06-30T18:00:00",
                IDTConstants.RepeatSetting.NONE, 0, 18, 0);
        long id = create("Team meeting", weekly);

        RepeatFragment repeat = (RepeatFragment) tab("Duplicate");
        waitFor(() -> repeat.recyclerView.getAdapter().getItemCount() == 1);
        TaskInfo row = MethodTaskInterface.getInstance().getLocalRepeatList().get(0);
        assertEquals(id, row.getMTaskId());
        assertEquals("1,3", row.getMRepeatInfo().getMRepeatDate());

        // organ_layout is tapped once before and once after ticking the row's state_checkbox; the
        // second tap stops the ticked rule.
        repeat.organ_layout.performClick();
        settle(50);
        all(repeat.recyclerView, R.id.state_checkbox).get(0).performClick();
        repeat.organ_layout.performClick();
        // The rule must be gone from the local repeat list and also from what getRepeatMission
        // fetches again.
        waitFor(() -> MethodTaskInterface.getInstance().getLocalRepeatList().isEmpty());
        Result<ArrayList<TaskInfo>> again = new Result<>();
        MethodTaskInterface.getInstance().getRepeatMission(again);
        assertTrue(again.await().isEmpty());
    }

    /** Home list types, sort order, left-swipe action and a category name are stored. */
    @Test
    public void configureTaskLists() throws Exception {
        login("13700031301");
        SettingFragment setting = (SettingFragment) tab("Setting");
        // The current state is read first, so the test holds whichever way the preference starts;
        // the switch must flip it.
        boolean shown = OwnerInfoPreference.getMainPageList().contains(IDTConstants.TaskType.IMPORTANT);
        setting.important_switch.performClick();
        assertEquals(!shown, OwnerInfoPreference.getMainPageList().contains(IDTConstants.TaskType.IMPORTANT));

        setting.sort_setting_detail_layout.performClick();
        TaskTypeSelectedActivity sort = next(setting.getActivity(), TaskTypeSelectedActivity.class);
        // The sort screen's important choice stores SORT_FIN_TIME for the important list once OK
        // is tapped.
        sort.findViewById(R.id.important_left_layout).performClick();
        sort.findViewById(R.id.btn_ok).performClick();
        assertEquals(IDTConstants.TaskSort.SORT_FIN_TIME,
                OwnerInfoPreference.getTaskSortList().get(IDTConstants.TaskSortType.IMPORTANT));

        setting.left_slide_type_layout.performClick();
        LeftSlipActivity slip = next(setting.getActivity(), LeftSlipActivity.class);
        slip.findViewById(R.id.imp_layout).performClick();
        slip.findViewById(R.id.btn_ok).performClick();
        // The left-swipe choice is stored as the text of the important label, compared against the
        // string resource.
        assertEquals(MFKJApplication.getStringTxt(R.string.imp_sort), MFKJApplication.getLeftSlipeStr());

        Sort1Fragment sort1 = (Sort1Fragment) tab("Sort1");
        sort1.more_layout_1.performClick();
        // Two popups come in turn: the tab's "…" menu, then the rename popup its item opens. Each
        // is read as the latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.change_sort_name_layout).performClick();
        android.view.View rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) rename.findViewById(R.id.input_yourname)).setText("Errands");
        rename.findViewById(R.id.changename_confirm).performClick();
        assertEquals("Errands", MFKJApplication.getSort1Name());
    }

    /** With "accept then categorize" on, accepting opens the category dialog. */
    @Test
    public void acceptThenCategorizePreference() throws Exception {
        long id = receivedTask("13700031401", "13700031402", "Clean the garage");
        TaskManagerActivity manager = Robolectric.buildActivity(TaskManagerActivity.class).setup().get();
        // settle(300) gives the settings screen time for the work it posts before the switch is
        // tapped.
        settle(300);
        Switch accept = manager.findViewById(R.id.layout_accept_view).findViewById(R.id.switch_switch);
        accept.performClick();
        assertTrue(TaskManagerActivity.Companion.getAcceptSort());

        TaskDetailActivity d = open(id);
        d.findViewById(R.id.accept_btn_layout).performClick();
        // With the preference on, accepting opens the category dialog under the same "TaskDetail,"
        // tag that categorizeTask uses.
        waitFor(() -> d.getFragmentManager().findFragmentByTag("TaskDetail," + id) != null);
    }

    private static Fragment tab(String type) throws Exception {
        // TaskMoreActivity picks the fragment it puts in R.id.container from the intent type, such
        // as "Over" or "Duplicate".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskMoreActivity.class).setType(type);
        TaskMoreActivity more = Robolectric.buildActivity(TaskMoreActivity.class, intent).setup().get();
        settle(50);
        return more.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The intent as the system hands it to the started screen: marshalled, its extras copies. */
    private static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before the intent is read
        // back.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is only needed for the copy and is handed back once the new intent is made.
        parcel.recycle();
        return intent;
    }

    private static int role(long task, int user) {
        for (Participator p : MfPersist.getInstance().getParticipatorFromTask(task)) {
            if (p.getMUserId() == user) {
                return p.getMRole();
            }
        }
        // -1 when the user isn't a participant of the task; the leader checks compare it against a
        // role ordinal.
        return -1;
    }
}
