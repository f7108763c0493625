package com.tordarel.idoto.newtask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the home and new-task tests share: users, tasks made through MethodTaskInterface, views. */
final class NewTaskSupport {
    private NewTaskSupport() {
    }

    /** Logs this phone in, starts the app as Android would and waits until Home has its pages. */
    static HomeActivity home(String phone) throws Exception {
        AppTestSupport.login(phone);
        return launchHome();
    }

    /** Starts the app as Android would (a user is logged in) and waits until Home has its pages. */
    static HomeActivity launchHome() throws Exception {
        return homeReady((HomeActivity) AppStart.launch(RuntimeEnvironment.getApplication()));
    }

    /** Waits until HomeActivity has fetched the profile and built its three pages. */
    static HomeActivity homeReady(HomeActivity home) throws Exception {
        ViewPager pager = home.findViewById(R.id.mViewPager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null && page(home, 0) != null
                && page(home, 1) != null && page(home, 2) != null);
        return home;
    }

    /** The view of Home's page 0 (conversations), 1 (tasks) or 2 (schedule), once it exists. */
    static View page(HomeActivity home, int index) {
        Fragment f = tab(home, index);
        return f == null ? null : f.getView();
    }

    /** Home's tab fragment 0 (conversations), 1 (tasks) or 2 (schedule). */
    static Fragment tab(HomeActivity home, int index) {
        String name = new String[]{"ContactFragment", "NewTaskFragment", "ScheduleFragment"}[index];
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** Whether a toast with this text (the app's own toast layout) has been shown. */
    static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView();
            TextView shown = view == null ? null : view.findViewById(R.id.text);
            if (shown != null && text.equals(shown.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Logs out and logs in with another phone, as a second user of the same app would. */
    static int switchTo(String phone) throws Exception {
        Result<Integer> out = new Result<>();
        MethodInterface.getInstance().logout(out);
        out.await();
        return Integer.parseInt(AppTestSupport.login(phone));
    }

    /** Makes the two phones friends (b accepts a's request); ends logged in as a. Returns the ids. */
    static int[] friends(String a, String b) throws Exception {
        int idB = Integer.parseInt(AppTestSupport.login(b));
        int idA = switchTo(a);
        Result<Integer> ask = new Result<>();
        MethodInterface.getInstance().sendAddContact(String.valueOf(idB), "hello", ask);
        ask.await();
        switchTo(b);
        Result<Integer> accept = new Result<>();
        MethodInterface.getInstance().acceptContact(idA, accept);
        accept.await();
        switchTo(a);
        return new int[]{idA, idB};
    }

    /** A task as the new-task screen hands it to createTask, with a set deadline, no pictures, no voice. */
    static MissionAddParam mission(String title, Integer... participants) {
        return new MissionAddParam("2030-01-02T18:00:00", new ArrayList<>(Arrays.asList(participants)), title,
                title + " text", "", new ArrayList<>(), "", new ArrayList<>(), -1L,
                new MissionRepeatInfo(-1, -1L, -1, "", "", IDTConstants.RepeatSetting.NONE, 0, 18, 0));
    }

    /** Creates the task on the server through MethodTaskInterface; returns its id. */
    static long create(MissionAddParam mission) throws Exception {
        Result<Long> created = new Result<>();
        MethodTaskInterface.getInstance().createTask(mission, created);
        return created.await();
    }

    /** Builds and shows the activity of the intent a screen started. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the given one started (waiting for it); fails when it is another class. */
    static Intent nextStarted(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent[] next = {null};
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /** As AppTestSupport.waitFor, letting the clock run a frame each time, so windows lay out and draw. */
    static void waitDrawn(Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    /** The row view at this position, once drawn. */
    static View row(RecyclerView list, int position) throws Exception {
        View[] found = {null};
        NewTaskSupport.waitDrawn(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return (found[0] = holder == null ? null : holder.itemView) != null;
        });
        return found[0];
    }

    /** As a user does: tap into the field (it takes the focus), then type. */
    static void type(View field, String text) {
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        ((EditText) field).setText(text);
    }

    /** Every text shown under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
