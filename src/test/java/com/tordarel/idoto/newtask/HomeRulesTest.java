package com.tordarel.idoto.newtask;

import static com.tordarel.idoto.newtask.HomeTabsTest.taskAdapter;
import static com.tordarel.idoto.newtask.HomeTabsTest.titles;
import static com.tordarel.idoto.newtask.NewTaskSupport.create;
import static com.tordarel.idoto.newtask.NewTaskSupport.mission;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.ContactFragment;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules and error paths of the Home tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * A task someone gave me that comes with a later sync (not the first one after a phone
     * login) is a "new task" notice at the top of the task tab, not a plain row. In rest mode
     * the notice is not added; back at work the list shows it from the unread tasks.
     */
    @Test
    public void newTaskFromSomeoneIsANotice() throws Exception {
        String b = AppTestSupport.login("13700020132");
        int a = NewTaskSupport.switchTo("13700020131");
        MethodTaskInterface.getInstance().syncMissionList();
        AppTestSupport.waitFor(() -> !MFKJApplication.getPhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG));
        String password = MFKJApplication.getUsrPassword();

        NewTaskSupport.switchTo("13700020132");
        long id = create(mission("from b", a));
        Result<Integer> out = new Result<>();
        MethodInterface.getInstance().logout(out);
        out.await();
        // my app logs in again with what it keeps, and starts where I left it: resting
        MFKJApplication.storeUsrID(String.valueOf(a));
        MFKJApplication.storeUsrPassword(password);
        Result<Integer> back = new Result<>();
        MFKJApplication.loginWithPwd(back);
        back.await();
        MFKJApplication.storeLastWorkState(RuntimeEnvironment.getApplication().getString(R.string.rest));
        HomeActivity home = NewTaskSupport.launchHome();
        assertFalse(home.getIsWork());
        AppTestSupport.waitFor(() -> contains(MethodTaskInterface.getInstance().getUnreadNewIncomingMission(), id));
        assertTrue(titles(taskAdapter(home)).isEmpty());

        home.findViewById(R.id.start_rest_work_layout).performClick();
        AppTestSupport.waitFor(() -> !titles(taskAdapter(home)).isEmpty());
        TaskItemInfo notice = taskAdapter(home).getAllData().get(0);
        assertEquals(6, notice.getType());
        assertEquals(id, notice.getTaskInfo().getMTaskId());
        assertEquals(b, String.valueOf(notice.getTaskInfo().getMCreater()));
        assertTrue(notice.getNotiInfo().getContent(), notice.getNotiInfo().getContent().startsWith(home.getString(R.string.new_task))
                && notice.getNotiInfo().getContent().endsWith(home.getString(R.string.invite_you)));
        assertFalse(titles(taskAdapter(home)).contains("from b"));
    }

    /**
     * Holding a conversation's voice area while speech can't be had sends nothing and closes the
     * recorder; send on the overlay of a hold closes it too.
     */
    @Test
    public void holdToTalkWithoutSpeech() throws Exception {
        AppTestSupport.login("13700020133");
        long id = create(mission("hold"));
        MethodTaskInterface.getInstance().updateMissionToCommunicate(id, IDTConstants.CommunicateType.COMMUNICATE);
        HomeActivity home = NewTaskSupport.launchHome();
        home.findViewById(R.id.contact_layout).performClick();
        ContactFragment talks = (ContactFragment) NewTaskSupport.tab(home, 0);
        RecyclerView list = talks.mRecyclerview;
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View voice = NewTaskSupport.row(list, 0).findViewById(R.id.voice_layout);

        long now = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, talks.voice_layout.getVisibility());
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 5, 5, 0));
        AppTestSupport.waitFor(() -> talks.voice_layout.getVisibility() == View.GONE);
        assertTrue(NewTaskSupport.toastShown(home.getString(R.string.no_content_of_speech)));
        QuickTaskTest.passTime(2500);
        assertNull(shadowOf(home).getNextStartedActivity());

        // tapping the overlay of a hold and then send closes the overlay, so the next hold records anew
        long later = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(later, later, MotionEvent.ACTION_DOWN, 5, 5, 0));
        talks.voice_layout.performClick();
        assertEquals(View.VISIBLE, talks.send_layout.getVisibility());
        talks.send_btn_layout.performClick();
        assertEquals(View.GONE, talks.voice_layout.getVisibility());
        voice.dispatchTouchEvent(MotionEvent.obtain(later + 2000, later + 2000, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, talks.voice_layout.getVisibility());
        assertEquals(View.GONE, talks.send_layout.getVisibility());
        assertEquals(View.VISIBLE, talks.voice_view.getVisibility());
        voice.dispatchTouchEvent(MotionEvent.obtain(later + 2000, later + 2800, MotionEvent.ACTION_UP, 5, 5, 0));
        AppTestSupport.waitFor(() -> talks.voice_layout.getVisibility() == View.GONE);
        NewTaskSupport.nextStarted(home, ChatActivity.class);
    }

    static boolean contains(List<TaskInfo> tasks, long id) {
        for (TaskInfo t : tasks) {
            if (t.getMTaskId() == id) {
                return true;
            }
        }
        return false;
    }
}
