/*
 * Robolectric test that posts one notification per jump text through the NotificationHelper
 * singleton. For each one it reads back, through the shadow NotificationManager, the intent a tap
 * would start. A signed-in user first creates a task and syncs it into the local store, because
 * the "2^", "3^" and "4^" texts carry that task's id and the chat case reads task data back. All
 * cases sit in a single test method.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.activity.contact.view.NewContactActivity;
import com.tordarel.idoto.activity.task.AddPartiAndLeadActivity;
import com.tordarel.idoto.activity.task.TaskDetailActivity;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.modules.notification.NotificationHelper;
import com.tordarel.idoto.modules.task.newtask.CreateNewTaskActivity;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A system notification opens the screen its jump text names: 1 new friends, 2^id the task,
 * 3^id its chat, 4^id its participants, anything else a new task. (One test: NotificationHelper
 * keeps the first Application it saw.)
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void notificationsOpenTheScreenTheyName() throws Exception {
        signIn("13700050110", "Lou");
        Result<Long> created = new Result<>();
        MethodTaskInterface.getInstance().createTask(new MissionAddParam("2030-01-02T18:00:00", new ArrayList<>(), "Call back",
                "about it", "", new ArrayList<String>(), "", new ArrayList<Long>(), -1L, null), created);
        long task = created.await();
        MethodTaskInterface.getInstance().syncMissionList();
        // The task must be in the local store before its id is used in a jump text;
        // syncMissionList fetches it and waitFor polls until the store returns it.
        AppTestSupport.waitFor(() -> MfPersist.getInstance().getLocalTaskInfo(task) != null);

        assertEquals(NewContactActivity.class.getName(), opened("1").getComponent().getClassName());
        Intent detail = opened("2^" + task);
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(task, detail.getLongExtra("ID", -1));
        assertEquals(ChatActivity.class.getName(), opened("3^" + task).getComponent().getClassName());
        // The chat case is also checked through ChatActivity's static current task, which must
        // hold the id that followed the "3^" prefix.
        assertEquals(task, ChatActivity.mCurrentTaskInfo.getTaskInfo().getMTaskId());
        assertEquals(AddPartiAndLeadActivity.class.getName(), opened("4^" + task).getComponent().getClassName());
        // "9" matches none of the numbered prefixes, so it takes the default branch and opens the
        // new-task screen.
        assertEquals(CreateNewTaskActivity.class.getName(), opened("9").getComponent().getClassName());
    }

    /** Sends the notification and returns the screen its tap starts. */
    private static Intent opened(String jump) {
        NotificationHelper.INSTANCE.sentNotification("iDoto", "news", jump);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every call reads the notification kept under id 102, so the one checked is whatever was
        // posted last under that id.
        Notification shown = shadowOf(manager).getNotification(102);
        assertEquals("news", shadowOf(shown).getContentText().toString());
        // getSavedIntent returns the intent wrapped in the PendingIntent, which is the screen a
        // tap would start, without actually starting it.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }
}
