/*
 * Robolectric tests that drive HomeActivity the way a user would: each one signs in a test phone
 * number, seeds missions through NewTaskSupport, opens Home, clicks layouts by id and then checks
 * views, adapters or the started Intent. Loading and mode changes finish asynchronously, so the
 * checks go through AppTestSupport.waitFor or NewTaskSupport.waitDrawn rather than asserting at
 * once. Each test signs in before it creates missions and creates them before launching Home, so
 * the screen reads data that already exists. The static helpers taskAdapter and titles are also
 * imported by HomeRulesTest.
 */
package com.tordarel.idoto.newtask;

import static com.tordarel.idoto.newtask.NewTaskSupport.create;
import static com.tordarel.idoto.newtask.NewTaskSupport.mission;
import static com.tordarel.idoto.newtask.NewTaskSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.adapter.TalkTaskAdapter;
import com.tordarel.idoto.adapter.task.NewTaskAdapter;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.ReplyAddParam;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The Home screen's work/rest switch, its three tabs and the "more" task lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /** Rest hides the task list and "more"; the mode outlives the screen; work brings them back. */
    @Test
    public void workRestSwitch() throws Exception {
        // A fresh account starts in work mode, and the label names the mode the next tap switches
        // to, so it reads rest here.
        HomeActivity home = NewTaskSupport.home("13700020001");
        View tasks = page(home, 1);
        TextView label = home.findViewById(R.id.rest_txt);
        assertEquals(home.getString(R.string.rest), label.getText().toString());

        home.findViewById(R.id.start_rest_work_layout).performClick();
        // Rest mode is set once the task page shows its rest layout; checking only the label right
        // after the click could run before that.
        AppTestSupport.waitFor(() -> tasks.findViewById(R.id.rest_layout).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.work), label.getText().toString());
        assertEquals(View.GONE, tasks.findViewById(R.id.data_recyclerview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.more_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.explain_layout).getVisibility());

        // A second HomeActivity built from scratch shows that the rest mode is stored outside the
        // first screen.
        HomeActivity again = NewTaskSupport.homeReady(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals(home.getString(R.string.work), ((TextView) again.findViewById(R.id.rest_txt)).getText().toString());
        assertFalse(again.getIsWork());

        // The click is made on the new screen, so its own task page is looked up again rather than
        // reusing the old one.
        again.findViewById(R.id.start_rest_work_layout).performClick();
        View againTasks = page(again, 1);
        AppTestSupport.waitFor(() -> againTasks.findViewById(R.id.rest_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, againTasks.findViewById(R.id.data_recyclerview).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.more_layout).getVisibility());
    }

    /** The task tab lists my current tasks from the local database. */
    @Test
    public void taskTabListsMyTasks() throws Exception {
        AppTestSupport.login("13700020002");
        // The mission only has to be in the local database before Home starts; the tab is expected
        // to list it without a sync.
        create(mission("current"));
        HomeActivity home = NewTaskSupport.launchHome();
        AppTestSupport.waitFor(() -> titles(taskAdapter(home)).contains("current"));
    }

    /** "more" -> notebook opens TaskMoreActivity on that list; its tabs tell notes from raised tasks. */
    @Test
    public void moreOpensTaskListsByCategory() throws Exception {
        // The login of 0004 is made only to get that account's user id; the missions below belong
        // to 0003 after the switch.
        String other = AppTestSupport.login("13700020004");
        NewTaskSupport.switchTo("13700020003");
        create(mission("note"));
        // Passing the other user's id gives this mission to that person, which makes it a raised
        // task rather than a note.
        create(mission("raised", Integer.valueOf(other)));
        HomeActivity home = NewTaskSupport.launchHome();

        home.findViewById(R.id.more_layout).performClick();
        // The menu opened by "more" is a PopupWindow, so it is found through the application's
        // shadow and not in the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View menu = popup.getContentView();
        NewTaskSupport.waitDrawn(() -> menu.findViewById(R.id.input_txt_layout) != null);
        menu.findViewById(R.id.input_txt_layout).performClick();
        Intent intent = NewTaskSupport.nextStarted(home, TaskMoreActivity.class);
        // The Intent type picks which list TaskMoreActivity opens; "NoteBook" is the list reached
        // from the input_txt_layout entry.
        assertEquals("NoteBook", intent.getType());

        TaskMoreActivity more = NewTaskSupport.open(TaskMoreActivity.class, intent);
        View list = more.findViewById(R.id.container);
        NewTaskSupport.waitDrawn(() -> NewTaskSupport.texts(list).contains("note"));
        assertFalse(NewTaskSupport.texts(list).contains("raised"));

        // The raiser tab swaps the container's contents, so "note" must disappear as "raised"
        // appears.
        more.findViewById(R.id.raiser_my_layout).performClick();
        NewTaskSupport.waitDrawn(() -> NewTaskSupport.texts(list).contains("raised"));
        assertFalse(NewTaskSupport.texts(list).contains("note"));
    }

    /**
     * The conversations tab lists a task linked to conversations, its last reply headed by the
     * name of the one who wrote it when it names me; a tap opens its chat.
     */
    @Test
    public void conversationsTabOpensChat() throws Exception {
        // The id returned by login is my user id, which is reused below as the person the reply
        // names.
        int me = Integer.parseInt(AppTestSupport.login("13700020005"));
        AppTestSupport.Result<Integer> named = new AppTestSupport.Result<>();
        MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NAME, "Ann", named);
        named.await();
        long id = create(mission("talk"));
        MethodTaskInterface.getInstance().updateMissionToCommunicate(id, IDTConstants.CommunicateType.COMMUNICATE);
        ReplyAddParam reply = new ReplyAddParam();
        reply.setMTaskId(id);
        reply.setMResPath("");
        reply.setMTextContexnt("see this");
        // Putting my own id in the at list is what makes the row below prefix the writer's name.
        reply.setMAtPartList(new ArrayList<>(Arrays.asList(me)));
        AppTestSupport.Result<Long> sent = new AppTestSupport.Result<>();
        // The reply is awaited before Home is launched so that the conversations tab loads it on
        // its first read.
        MethodTaskInterface.getInstance().addReplyInfo(reply, (byte) -1, sent);
        sent.await();
        HomeActivity home = NewTaskSupport.launchHome();

        home.findViewById(R.id.contact_layout).performClick();
        // Tapping the contact layout selects pager page 0, the conversations tab.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.mViewPager)).getCurrentItem());
        RecyclerView talks = page(home, 0).findViewById(R.id.view_recyclerview);
        AppTestSupport.waitFor(() -> ((TalkTaskAdapter) talks.getAdapter()).getItemCount() == 1);
        assertEquals("talk", ((TalkTaskAdapter) talks.getAdapter()).getAllData().get(0).getMTitle());

        View row = NewTaskSupport.row(talks, 0);
        // The row shows the name "Ann" joined straight onto the text "see this", with no
        // separator, giving "Annsee this".
        assertEquals("Annsee this", ((TextView) row.findViewById(R.id.content_txt)).getText().toString());
        row.findViewById(R.id.detail_layout).performClick();
        Intent chat = NewTaskSupport.nextStarted(home, ChatActivity.class);
        assertEquals(id, ChatActivity.mCurrentTaskInfo.getTaskInfo().getMTaskId());
        // Opening from this row passes the task through ChatActivity's static field and adds no
        // "StringData" extra.
        assertFalse(chat.hasExtra("StringData"));
    }

    /** The schedule tab shows the schedule web page; Back goes back a page, with no history it is the screen's. */
    @Test
    public void scheduleTabShowsWebPage() throws Exception {
        HomeActivity home = NewTaskSupport.home("13700020006");
        home.findViewById(R.id.date_layout).performClick();
        // The date layout selects pager page 2, the schedule tab.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.mViewPager)).getCurrentItem());

        WebView web = page(home, 2).findViewById(R.id.local_webview);
        assertEquals("http://m.tasks.example/explore/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the listener the fragment gave the page, as the window hands it the Back key
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // With no history the listener returns false for Back, so the key is left to the activity.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, down));

        shadowOf(web).setCanGoBack(true);
        // Once the page can go back, the listener consumes both the down and the up event of Back.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, down));
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, up));
        // Both events are consumed, yet the wait is for exactly one goBack call to be recorded.
        AppTestSupport.waitFor(() -> shadowOf(web).getGoBackInvocations() == 1);
    }

    /**
     * The task tab is pager page 1, and its RecyclerView adapter is cast to NewTaskAdapter; the
     * cast would fail if the list used another adapter.
     */
    static NewTaskAdapter taskAdapter(HomeActivity home) {
        return (NewTaskAdapter) ((RecyclerView) page(home, 1).findViewById(R.id.data_recyclerview)).getAdapter();
    }

    static List<String> titles(NewTaskAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (TaskItemInfo item : adapter.getAllData()) {
            TaskInfo info = item.getTaskInfo();
            // Items of type 6 are new-task notices, which carry their text in the notice info, so
            // the notice content stands in for a title; every other item gives its task's title.
            out.add(item.getType() == 6 ? item.getNotiInfo().getContent() : info.getMTitle());
        }
        return out;
    }

}
