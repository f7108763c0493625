package com.tordarel.idoto.task;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** What the task tests share: users, a real task creation, the task sync, views by id. */
final class TaskTestSupport {
    static final String FINISH = "2030-01-02T18:00:00";

    private TaskTestSupport() {
    }

    /** Logs in and loads the own profile as the home screen does; returns the user id. */
    static int login(String phone) throws Exception {
        String id = AppTestSupport.login(phone);
        Result<Contact> me = new Result<>();
        MethodInterface.getInstance().getUserInfo(me);
        OwnerInfoPreference.setmContact(me.await());
        return Integer.parseInt(id);
    }

    /** Logs out through the app and logs in with another phone on the same device. */
    static int switchTo(String phone) throws Exception {
        Result<Integer> out = new Result<>();
        MethodInterface.getInstance().logout(out);
        out.await();
        return login(phone);
    }

    /** Creates a task through MethodTaskInterface.createTask; returns its id. */
    static long create(String title, Integer... participants) throws Exception {
        return create(title, null, participants);
    }

    static long create(String title, MissionRepeatInfo repeat, Integer... participants) throws Exception {
        MissionAddParam param = new MissionAddParam(FINISH, new ArrayList<>(Arrays.asList(participants)), title,
                "about " + title, "", new ArrayList<String>(), "", new ArrayList<Long>(), -1L, repeat);
        Result<Long> id = new Result<>();
        MethodTaskInterface.getInstance().createTask(param, id);
        return id.await();
    }

    /** Runs the task sync (305/306/308/309) until the task and its participants are stored. */
    static void sync(long taskId) throws Exception {
        MethodTaskInterface.getInstance().syncMissionList();
        AppTestSupport.waitFor(() -> MfPersist.getInstance().getTaskVersion(taskId).get(1) != -1);
    }

    /**
     * Waits until the app has no request queued or waiting for its answer: the connection and
     * its pending list outlive the test (static), and MinaService sends nothing new while an
     * answer is awaited.
     */
    static void finishRequests() throws Exception {
        AppTestSupport.waitFor(() -> MFKJApplication.msgPriorityQueue.isEmpty() && MFKJApplication.msgNormalQueue.isEmpty()
                && (MinaService.mMessageHandler == null || MinaService.mMessageHandler.getMsgSize() == 0));
    }

    /** Lets queued work and view layout run (the clock moves by the given time). */
    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The views with this id below root, in tree order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }
}
