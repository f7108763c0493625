/*
 * Each test logs users in and out on one emulated device through TaskTestSupport, drives the
 * shared MethodTaskInterface singleton, and checks the answers against what MfPersist holds
 * locally. Requests finish on another thread, so every step blocks on a Result or polls with
 * waitFor before it asserts. The order of calls matters throughout: a task made by one user shows
 * up for another only after that user logs in and runs the task sync, and the reply tests first
 * need both the task sync and the reply sync. Requests queued on the static connection outlive a
 * test, so the @After hook drains them before the next test starts.
 */
package com.tordarel.idoto.task;

import static com.tordarel.idoto.AppTestSupport.waitFor;
import static com.tordarel.idoto.task.TaskDetailTest.ids;
import static com.tordarel.idoto.task.TaskDetailTest.receivedTask;
import static com.tordarel.idoto.task.TaskTestSupport.create;
import static com.tordarel.idoto.task.TaskTestSupport.login;
import static com.tordarel.idoto.task.TaskTestSupport.settle;
import static com.tordarel.idoto.task.TaskTestSupport.switchTo;
import static com.tordarel.idoto.task.TaskTestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.ReplyAddParam;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the task screens rest on, through MfPersist's callers: owner scoping,
 * participants kept one row per (task, user), unread and @me counts, the repeat list; and the
 * server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskStoreRulesTest {
    /**
     * One instance serves every test; its lists are read for whichever user is logged in when they
     * are called.
     */
    private static final MethodTaskInterface TASKS = MethodTaskInterface.getInstance();

    /** Two users on one phone: each sees only the tasks stored for them. */
    @After
    public void finishRequests() throws Exception {
        // Blocks until both message queues are empty and MinaService has no answer pending, so a
        // request left over from one test cannot be answered during the next.
        TaskTestSupport.finishRequests();
    }

    @Test
    public void everyListIsScopedToTheLoggedInUser() throws Exception {
        // b is the participant; login returns the numeric user id that the create calls take as a
        // participant.
        int b = login("13700032001");
        int a = switchTo("13700032002");
        long note = create("Private note");
        // The note has no participants and stays the creator's own; the chore lists b.
        long shared = create("Shared chore", b);

        switchTo("13700032001");
        // Until b syncs, b's store has no row for the chore created in the other user's session.
        assertNull(MfPersist.getInstance().getLocalTaskInfo(shared));
        // With nothing stored for b, the NONE list still compares equal to a single id of -1.
        assertEquals(Arrays.asList(-1L), ids(TASKS.getMissionListFromKind(IDTConstants.TaskKind.NONE)));
        sync(shared);
        assertEquals(Arrays.asList(shared), ids(TASKS.getMissionListFromKind(IDTConstants.TaskKind.NONE)));
        // The same task is NEW_TASK for the receiver here and NOW_DOING for its creator further
        // down.
        assertEquals(IDTConstants.TaskStatus.NEW_TASK.ordinal(), TASKS.getMissionFromTaskId(shared).getMState());
        assertNull(MfPersist.getInstance().getLocalTaskInfo(note));
        assertTrue(TASKS.getNotepad().isEmpty());
        // b created nothing, so b's created list is empty even after the sync.
        assertTrue(TASKS.getCreateTask(b).isEmpty());

        switchTo("13700032002");
        assertEquals(Arrays.asList(note), ids(TASKS.getNotepad()));
        assertEquals(Arrays.asList(shared), ids(TASKS.getCreateTask(a)));
        assertEquals(IDTConstants.TaskStatus.NOW_DOING.ordinal(), TASKS.getMissionFromTaskId(shared).getMState());
    }

    /** The sync updates a participant in place: the creator's finish ends the task for the other. */
    @Test
    public void syncUpdatesEachParticipantInPlace() throws Exception {
        long id = receivedTask("13700032101", "13700032102", "Fold the laundry");
        switchTo("13700032102");
        Result<Integer> finished = new Result<>();
        // The finish is sent in the second phone's session, and await blocks until its callback
        // arrives.
        TASKS.changeMissionState(id, IDTConstants.ChangeState.FINISH, finished);
        finished.await();

        int b = switchTo("13700032101");
        TASKS.syncMissionList();
        // syncMissionList answers asynchronously; the test polls the local state until it reads
        // HAS_FINED.
        waitFor(() -> MfPersist.getInstance().getLocalTaskState(id) == IDTConstants.TaskStatus.HAS_FINED.ordinal());
        TaskInfo task = TASKS.getMissionFromTaskId(id);
        // Two rows after the sync show that the participant was updated rather than stored a
        // second time.
        assertEquals(2, task.getMParticipator().size());
        assertEquals(2, task.getTotalPartNum());
        assertEquals(1, task.getFinishPartNum());
        assertEquals(2, task.getAcceptPartNum());
        // A finished task leaves both the NONE list and b's participated list.
        assertEquals(Arrays.asList(-1L), ids(TASKS.getMissionListFromKind(IDTConstants.TaskKind.NONE)));
        assertTrue(TASKS.getPartTask(b).isEmpty());
    }

    /** Replies fetched by the reply sync count as unread; those naming me count as @me. */
    @Test
    public void unreadAndAtMeCounts() throws Exception {
        int b = login("13700032201");
        // The password is kept now because resume later logs b back in with it after another user
        // has logged in.
        String password = MFKJApplication.getUsrPassword();
        TASKS.syncReplyList();
        // Waits for the reply-phone flag to clear, so this first reply sync is over before the
        // session changes.
        waitFor(() -> !MFKJApplication.getPhoneLoginFlag(IDTConstants.REPLY_PHONE_LOGIN_FLAG));

        switchTo("13700032202");
        long id = create("Review the draft", b);
        // Only this reply mentions b; the plain one gives the counts below a reply that is unread
        // but not @me.
        long atB = reply(id, "look at page 2", b);
        long plain = reply(id, "thanks");
        // B's phone is another device: the copies the sender's phone kept are not on it
        MfPersist.getInstance().deleteResourceFromResId(atB);
        MfPersist.getInstance().deleteResourceFromResId(plain);

        // Logging in again with the stored id and password gives b's session a fresh start before
        // the syncs.
        resume(b, password);
        sync(id);
        TASKS.syncReplyList();
        // Both replies must be fetched into b's store; the test polls until the second value
        // reported for each is 0.
        waitFor(() -> MfPersist.getInstance().isUploadingResource(atB).get(1) == 0
                && MfPersist.getInstance().isUploadingResource(plain).get(1) == 0);

        TaskInfo task = TASKS.getMissionFromTaskId(id);
        assertEquals(2, task.getUnreadReplyNum());
        assertEquals(1, task.getAtMeNum());
        assertEquals(1, TASKS.getUnreadAtmeNumber());
        // The store keys unread counts by task id, so the task's two unread replies show up under
        // id.
        assertEquals(Integer.valueOf(2), MfPersist.getInstance().getAllUnReadRes().get(id));
        assertTrue(TASKS.isReplyInfoAtMe(id, atB));
        assertFalse(TASKS.isReplyInfoAtMe(id, plain));
        assertEquals("look at page 2", task.getMReplyMap().get(atB).getMTextContent());

        // Marking all replies read clears the unread count and the @me total together.
        task.setAllReplyRead();
        assertEquals(0, task.getUnreadReplyNum());
        assertEquals(0, TASKS.getUnreadAtmeNumber());
    }

    /** The repeat list: fetched rules are stored per owner, edits and the notice setting kept. */
    @Test
    public void repeatListKeepsTheOwnersRules() throws Exception {
        login("13700032301");
        long id = create("Water the garden",
                new MissionRepeatInfo(-1, -1L, 0, "2,4", "2030-06-30T18:00:00", IDTConstants.RepeatSetting.NONE, 0, 18, 0));
        Result<ArrayList<TaskInfo>> list = new Result<>();
        TASKS.getRepeatMission(list);
        // get(0) expects this owner's only repeat rule to come first in the fetched list.
        MissionRepeatInfo rule = list.await().get(0).getMRepeatInfo();
        assertEquals(id, rule.getMMissioId());
        // the answer comes on the connection's thread, which marks the task after the callback
        waitFor(() -> IDTConstants.ChatType.REPEAT_TASK.equals(TASKS.getMissionFromTaskId(id).getMChatType()));

        rule.setMRepeatMode(1);
        rule.setMRepeatDate("15");
        Result<Integer> changed = new Result<>();
        TASKS.changeAutoMission(rule, changed);
        changed.await();
        // After the change is accepted the stored rule's setting turns to SETTING; the test polls
        // for it before reading the edited fields.
        waitFor(() -> IDTConstants.RepeatSetting.SETTING.equals(TASKS.getLocalRepeatList().get(0).getMRepeatInfo().getMSetting()));
        MissionRepeatInfo stored = TASKS.getLocalRepeatList().get(0).getMRepeatInfo();
        assertEquals(Arrays.asList(1, "15"), Arrays.asList(stored.getMRepeatMode(), stored.getMRepeatDate()));

        stored.setMSetting(IDTConstants.RepeatSetting.CANCEL_SET);
        // No wait follows because updateAutoMission writes the notice setting straight to the
        // local list.
        TASKS.updateAutoMission(stored);
        assertEquals(IDTConstants.RepeatSetting.CANCEL_SET, TASKS.getLocalRepeatList().get(0).getMRepeatInfo().getMSetting());

        switchTo("13700032302");
        // Repeat rules are stored per owner: the second user sees none locally, and the server
        // returns none for them either.
        assertTrue(TASKS.getLocalRepeatList().isEmpty());
        Result<ArrayList<TaskInfo>> other = new Result<>();
        TASKS.getRepeatMission(other);
        assertTrue(other.await().isEmpty());
    }

    /** Changes the server refuses are reported with their reason and leave the store as it was. */
    @Test
    public void refusedChangesAreReportedAndNotStored() throws Exception {
        // b creates foreign alone; the second user then creates id with b as participant, and
        // unknown is never created.
        int b = login("13700032401");
        long foreign = create("Not yours");
        switchTo("13700032402");
        long id = create("Ours", b);
        long unknown = 987654321L;

        // A task that exists but is not the caller's gives mission_not_exist_id; an id never
        // created gives mission_id_not_exist for the same title change.
        assertEquals(text(R.string.mission_not_exist_id), failure((Result<Integer> r) -> TASKS.changeMissionInfo(foreign, IDTConstants.ChangeType.CHG_TITLE, "x", r)));
        assertEquals(text(R.string.mission_id_not_exist), failure((Result<Integer> r) -> TASKS.changeMissionInfo(unknown, IDTConstants.ChangeType.CHG_TITLE, "x", r)));
        assertEquals(text(R.string.mission_not_exist_id), failure((Result<Integer> r) -> TASKS.changeMissionState(foreign, IDTConstants.ChangeState.ACCEPT, r)));
        assertNull(MfPersist.getInstance().getLocalTaskInfo(foreign));
        // A task with no local row reads as state -1.
        assertEquals(-1, MfPersist.getInstance().getLocalTaskState(foreign));
        assertEquals(text(R.string.mission_not_exist_id), failure((Result<Integer> r) -> TASKS.changeMissionPart(unknown, IDTConstants.PartParam.DEL, new ArrayList<>(Arrays.asList(b)), r)));
        // An empty admin list is refused as input_invalid, while a list naming 4242 reaches the
        // server and is refused with resp_failed.
        assertEquals(text(R.string.input_invalid), failure((Result<Integer> r) -> TASKS.changeMissionAdmin(id, IDTConstants.AdminParam.ADD, new ArrayList<Integer>(), r)));
        assertEquals(text(R.string.resp_failed), failure((Result<Integer> r) -> TASKS.changeMissionAdmin(id, IDTConstants.AdminParam.ADD, new ArrayList<>(Arrays.asList(4242)), r)));
        assertFalse(MfPersist.getInstance().isExistParticitor(id, 4242));
        assertEquals(text(R.string.input_invalid), failure((Result<Integer> r) -> TASKS.finishManyTasks(new ArrayList<Long>(), r)));
        // For stopAutoMission the failure text is the refused repeat id itself rather than a
        // string resource.
        assertEquals("99999", failure((Result<ArrayList<Integer>> r) -> TASKS.stopAutoMission(new ArrayList<>(Arrays.asList(99999)), r)));

        Result<Integer> finished = new Result<>();
        TASKS.changeMissionState(id, IDTConstants.ChangeState.FINISH, finished);
        finished.await();
        switchTo("13700032401");
        // Once the creator has finished the task, b's accept is refused with creater_fin and b's
        // stored state stays NEW_TASK.
        assertEquals(text(R.string.creater_fin), failure((Result<Integer> r) -> TASKS.changeMissionState(id, IDTConstants.ChangeState.ACCEPT, r)));
        assertEquals(IDTConstants.TaskStatus.NEW_TASK.ordinal(), MfPersist.getInstance().getLocalTaskState(id));
    }

    /**
     * Lets each refused request be written as a lambda that only needs the Result to answer into.
     */
    private interface Call<T> {
        void send(Result<T> result);
    }

    /**
     * Sends the call, waits for the failure text, then runs the main looper for 10 ms so a success
     * callback arriving late would set data and fail the assertion.
     */
    private static <T> String failure(Call<T> call) throws Exception {
        Result<T> result = new Result<>();
        call.send(result);
        String failure = result.awaitFailure();
        settle(10);
        assertNull("success reported after the failure", result.data);
        return failure;
    }

    private static String text(int id) {
        return MFKJApplication.getStringTxt(id);
    }

    /** A reply in the task's conversation (303), as the chat screen sends a text. */
    private static long reply(long task, String text, Integer... mentioned) throws Exception {
        ReplyAddParam param = new ReplyAddParam();
        param.setMTaskId(task);
        param.setMResPath("");
        param.setMTextContexnt(text);
        param.setMAtPartList(new ArrayList<>(Arrays.asList(mentioned)));
        Result<Long> id = new Result<>();
        TASKS.addReplyInfo(param, (byte) -1, id);
        return id.await();
    }

    /** Logs out and starts again with the stored id and password, as the app does on a restart. */
    private static void resume(int user, String password) throws Exception {
        Result<Integer> out = new Result<>();
        MethodInterface.getInstance().logout(out);
        out.await();
        MFKJApplication.storeUsrID(String.valueOf(user));
        MFKJApplication.storeUsrPassword(password);
        Result<Integer> in = new Result<>();
        MethodInterface.getInstance().pwdLogin(String.valueOf(user), password, in);
        in.await();
    }
}
