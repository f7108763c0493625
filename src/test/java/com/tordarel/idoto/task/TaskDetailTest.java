/*
 * Opens TaskDetailActivity on tasks created through TaskTestSupport and drives its buttons, popups
 * and the screens it starts. It checks both the local store (MfPersist and the MethodTaskInterface
 * lists) and the text the screen shows. Most tests create a task as one phone and, through
 * receivedTask, sync it to another. The signed-in user therefore decides which of the screen's
 * layouts appear. The detail is always opened from an intent carrying the task id under "ID". Each
 * further screen is built by next() from the intent the previous one queued. Results that arrive
 * later are polled with waitFor.
 */
package com.tordarel.idoto.task;

import static com.tordarel.idoto.AppTestSupport.waitFor;
import static com.tordarel.idoto.task.TaskTestSupport.create;
import static com.tordarel.idoto.task.TaskTestSupport.login;
import static com.tordarel.idoto.task.TaskTestSupport.settle;
import static com.tordarel.idoto.task.TaskTestSupport.switchTo;
import static com.tordarel.idoto.task.TaskTestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.task.ChangeTitleActivity;
import com.tordarel.idoto.activity.task.TaskDetailActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.modules.task.newtask.chooseDate.AlarmDateActivity;
import com.tordarel.idoto.modules.task.newtask.chooseDate.ChooseDateActivity;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The task detail screen and what it starts. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

    /** A task received through the sync shows its fields and the accept/reject choice. */
    @After
    public void finishRequests() throws Exception {
        TaskTestSupport.finishRequests();
    }

    @Test
    public void receivedTaskShowsItsDetails() throws Exception {
        // receivedTask ends logged in as the receiver, so the detail shows a participant's view
        // with the accept and reject bar.
        long id = receivedTask("13700030101", "13700030102", "Paint the fence");
        TaskDetailActivity d = open(id);
        assertEquals("Paint the fence", text(d, R.id.title_txt));
        assertEquals("about Paint the fence", text(d, R.id.txt_content_txt));
        // The stored finish time is "2030-01-02T18:00:00"; the screen shows it with the 'T'
        // replaced by a space, as changeFinishTime also expects.
        assertEquals("2030-01-02 18:00:00", text(d, R.id.finish_time_txt));
        // One participant in all, and none counted in the second number before the receiver has
        // answered.
        assertEquals("1", text(d, R.id.parti_all_num));
        assertEquals("0", text(d, R.id.already_recv1_all_num));
        assertEquals(View.VISIBLE, d.findViewById(R.id.accept_layout).getVisibility());
    }

    /** The participant accepts, starts and finishes the task (311) from the detail screen. */
    @Test
    public void participantAcceptsStartsAndFinishes() throws Exception {
        long id = receivedTask("13700030201", "13700030202", "Mow the lawn");
        TaskDetailActivity d = open(id);

        // Each step waits first for the stored state and then for the next button to be shown. The
        // next tap is only made once that button is visible.
        d.findViewById(R.id.accept_btn_layout).performClick();
        waitForState(id, IDTConstants.TaskStatus.NOT_START);
        waitFor(() -> d.findViewById(R.id.start_layout).getVisibility() == View.VISIBLE);

        d.findViewById(R.id.start_layout).performClick();
        waitForState(id, IDTConstants.TaskStatus.NOW_DOING);
        waitFor(() -> d.findViewById(R.id.finish_layout).getVisibility() == View.VISIBLE);

        d.findViewById(R.id.finish_layout).performClick();
        waitForState(id, IDTConstants.TaskStatus.HAS_DONE);
        waitFor(() -> d.findViewById(R.id.finished_layout).getVisibility() == View.VISIBLE);
        // The single participant has finished, so the finished-participant count is 1.
        assertEquals(1, MfPersist.getInstance().getLocalTaskInfo(id).getFinishPartNum());
    }

    /** The accept and finish branches: a reject needs its confirmation; a creator with others confirms a finish. */
    @Test
    public void rejectAndCreatorFinishNeedConfirmation() throws Exception {
        long id = receivedTask("13700030211", "13700030212", "Sweep the yard");
        // Read after receivedTask, so this is the receiver's id, the one whose reject list is
        // checked below.
        int b = Integer.parseInt(MFKJApplication.getUsrId());
        TaskDetailActivity d = open(id);
        // Reject opens a popup; nothing changes until its confirm button is tapped.
        d.findViewById(R.id.reject_btn_layout).performClick();
        popup().findViewById(R.id.confirm_layout).performClick();
        waitForState(id, IDTConstants.TaskStatus.HAS_REJECT);
        waitFor(() -> d.findViewById(R.id.rejected_layout).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(id), ids(MethodTaskInterface.getInstance().getRejectMission(b)));

        // Now the creator, who has another participant on the task, taps finish on the same task.
        switchTo("13700030212");
        TaskDetailActivity mine = open(id);
        mine.findViewById(R.id.finish_layout).performClick();
        settle(10);
        // After settle(10) the state is still NOW_DOING, showing that the tap alone did not finish
        // the task before the confirmation.
        assertEquals(IDTConstants.TaskStatus.NOW_DOING.ordinal(), MfPersist.getInstance().getLocalTaskState(id));
        popup().findViewById(R.id.confirm_layout).performClick();
        waitForState(id, IDTConstants.TaskStatus.HAS_DONE);
        waitFor(() -> mine.findViewById(R.id.finished_layout).getVisibility() == View.VISIBLE);
    }

    /** The title changes through ChangeTitleActivity (310) in the store and on the detail. */
    @Test
    public void renameTask() throws Exception {
        login("13700030401");
        long id = create("Old title");
        TaskDetailActivity d = open(id);
        d.findViewById(R.id.edit_btn).performClick();
        ChangeTitleActivity change = next(d, ChangeTitleActivity.class);
        EditText field = change.findViewById(R.id.new_title_txt);
        // The field takes focus both in the view and in the shadow activity before the text is
        // set, as a real tap would, the same way NewTaskSupport.type does it.
        field.requestFocus();
        shadowOf(change).setCurrentFocus(field);
        field.setText("New title");
        change.findViewById(R.id.btn_ok).performClick();

        // The store is checked first and the detail's title second, each polled, since both change
        // only after the rename has been handled.
        waitFor(() -> "New title".equals(MfPersist.getInstance().getLocalTaskInfo(id).getMTitle()));
        waitFor(() -> "New title".equals(text(d, R.id.title_txt)));
    }

    /** The finish time picked in ChooseDateActivity goes to the server (310) and the store. */
    @Test
    public void changeFinishTime() throws Exception {
        login("13700030501");
        long id = create("Send the report");
        TaskDetailActivity d = open(id);
        d.findViewById(R.id.time_icon_layout).performClick();
        ChooseDateActivity choose = next(d, ChooseDateActivity.class);
        // Publishes without touching the picker, so whatever the picker starts with is what is
        // sent.
        choose.findViewById(R.id.btn_publish).performClick();

        // The picked time is read back from the task info held by ChooseDateActivity's companion.
        // It must differ from the creation time so that the waits below can't pass on the old
        // value.
        String chosen = ChooseDateActivity.Companion.getMTaskItemInfo().getTaskInfo().getMFinishEndTime();
        assertNotEquals(TaskTestSupport.FINISH, chosen);
        waitFor(() -> chosen.equals(MfPersist.getInstance().getLocalTaskInfo(id).getMFinishEndTime()));
        waitFor(() -> chosen.replace('T', ' ').equals(text(d, R.id.finish_time_txt)));
    }

    /** "…" → set alarm → AlarmDateActivity keeps a personal reminder for the task. */
    @Test
    public void personalReminder() throws Exception {
        login("13700030601");
        long id = create("Call the bank");
        TaskDetailActivity d = open(id);
        // menuItem opens the "…" popup first and then returns the item from it.
        menuItem(d, R.id.to_setalarm_layout).performClick();
        AlarmDateActivity alarm = next(d, AlarmDateActivity.class);
        alarm.findViewById(R.id.btn_publish).performClick();

        // The alarm map is keyed by the task id as a string. Its value must look like
        // yyyy-MM-ddTHH:mm:ss with no zone.
        String time = MethodTaskInterface.getInstance().getTaskAlarmStr().get(String.valueOf(id));
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
    }

    /** The type icon's dialog puts the task into a category (local), seen by its list. */
    @Test
    public void categorizeTask() throws Exception {
        login("13700030701");
        long id = create("Book flights");
        TaskDetailActivity d = open(id);
        d.findViewById(R.id.type_icon_layout).performClick();
        settle(10);
        // The category dialog is a framework DialogFragment, so it is found on
        // getFragmentManager() under the tag "TaskDetail," followed by the id.
        DialogFragment dialog = (DialogFragment) d.getFragmentManager().findFragmentByTag("TaskDetail," + id);
        dialog.getView().findViewById(R.id.imp_layout).performClick();

        // The cast unboxes the stored kind, so assertEquals compares two numbers rather than an
        // Integer against an int.
        assertEquals(IDTConstants.TaskKind.IMPORTANT.ordinal(),
                (int) MfPersist.getInstance().getLocalTaskInfo(id).getMKindType());
        // The task must both join the IMPORTANT list and leave the NONE list.
        assertTrue(ids(MethodTaskInterface.getInstance().getMissionListFromKind(IDTConstants.TaskKind.IMPORTANT)).contains(id));
        assertTrue(!ids(MethodTaskInterface.getInstance().getMissionListFromKind(IDTConstants.TaskKind.NONE)).contains(id));
    }

    /** The link icon puts the task into the conversation list, a second tap takes it out. */
    @Test
    public void linkAndUnlinkConversation() throws Exception {
        login("13700030801");
        long id = create("Plan the party");
        TaskDetailActivity d = open(id);
        d.findViewById(R.id.to_contact_icon_layout).performClick();
        assertTrue(ids(MethodTaskInterface.getInstance().getTalkMissionList()).contains(id));

        // The same icon toggles, so the second tap sets the communicate type back to NONE.
        d.findViewById(R.id.to_contact_icon_layout).performClick();
        assertEquals(IDTConstants.CommunicateType.NONE, MfPersist.getInstance().getLocalTaskInfo(id).getMCommunicateType());
        assertTrue(!ids(MethodTaskInterface.getInstance().getTalkMissionList()).contains(id));
    }

    /** "…" → notebook copies a received task into my notebook (301+302). */
    @Test
    public void saveToNotebook() throws Exception {
        long id = receivedTask("13700031001", "13700031002", "Fix the roof");
        TaskDetailActivity d = open(id);
        // The task is accepted first, so it is copied as an accepted task.
        d.findViewById(R.id.accept_btn_layout).performClick();
        waitForState(id, IDTConstants.TaskStatus.NOT_START);
        menuItem(d, R.id.to_notebook_layout).performClick();

        // The copy is a new task: it has the same title but an id other than the received one.
        waitFor(() -> {
            for (TaskInfo note : MethodTaskInterface.getInstance().getNotepad()) {
                if (note.getMTaskId() != id && "Fix the roof".equals(note.getMTitle())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** User creator creates a task for user receiver; the receiver logs in and syncs it. */
    static long receivedTask(String receiver, String creator, String title) throws Exception {
        // The receiver logs in first to learn its id. The creator then makes the task with that id
        // as participant, and the session goes back to the receiver before sync(id).
        int to = login(receiver);
        switchTo(creator);
        long id = create(title, to);
        switchTo(receiver);
        sync(id);
        return id;
    }

    static TaskDetailActivity open(long id) {
        // TaskDetailActivity reads the task id as a long extra under "ID".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("ID", id);
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    /** Opens the detail's "…" menu and returns one of its items. */
    static View menuItem(TaskDetailActivity d, int id) {
        d.findViewById(R.id.more_icon_layout).performClick();
        return popup().findViewById(id);
    }

    static View popup() {
        // The popup comes from the latest popup window the application showed, so it must be read
        // right after the tap that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Unlike NewTaskSupport.nextStarted this doesn't wait. The intent must already be queued,
        // and if nothing was started the null intent throws at getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds and sets up the started screen from the same intent, so it sees the extras its
        // caller put there.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void waitForState(long id, IDTConstants.TaskStatus state) throws Exception {
        // The store keeps a task's state as the ordinal of TaskStatus, so the enum's ordinal is
        // compared.
        waitFor(() -> MfPersist.getInstance().getLocalTaskState(id) == state.ordinal());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Keeps the list's order, and a task listed twice gives its id twice.
     */
    static List<Long> ids(List<TaskInfo> tasks) {
        List<Long> ids = new ArrayList<>();
        for (TaskInfo t : tasks) {
            ids.add(t.getMTaskId());
        }
        return ids;
    }
}
