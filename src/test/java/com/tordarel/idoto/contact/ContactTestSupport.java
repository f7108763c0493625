package com.tordarel.idoto.contact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.PersonalCenter;
import com.tordarel.idoto.activity.contact.view.ContactActivity;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** What the contact and chat tests share: users, friendships, screens and what they show. */
final class ContactTestSupport {
    static final String FINISH = "2030-01-02T18:00:00";

    /** The screens a test opened, closed again when it ends (their EventBus subscriptions live on). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    /** Screens started as Android would (AppStart), which the test cannot close: only unsubscribed. */
    private static final List<Activity> STARTED = new ArrayList<>();

    private ContactTestSupport() {
    }

    /**
     * Logs in (a new phone is a new user) with this name and keeps the own profile as the owner,
     * as PersonalCenter does; returns the user id.
     */
    static String signIn(String phone, String name) throws Exception {
        connect();
        String id = AppTestSupport.login(phone);
        Result<Integer> named = new Result<>();
        MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NAME, name, named);
        named.await();
        Result<Contact> me = new Result<>();
        MethodInterface.getInstance().getUserInfo(me);
        OwnerInfoPreference.setmContact(me.await());
        return id;
    }

    /** At a test's first login (its services not yet started): see unstickEventBus. */
    static void connect() throws Exception {
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            unstickEventBus();
        }
    }

    /**
     * The app's EventBus (one per JVM) hands events posted on other threads to the main looper
     * with one message at a time; Robolectric drops the looper's messages when a test ends, and an
     * event in flight then leaves the bus waiting for a message that never comes, so that no
     * later event from a request thread reaches a screen. Forgets such leftovers of earlier tests.
     */
    private static void unstickEventBus() throws Exception {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        if (!(poster instanceof HandlerPoster)) {
            return;
        }
        Field active = HandlerPoster.class.getDeclaredField("handlerActive");
        Field queueField = HandlerPoster.class.getDeclaredField("queue");
        active.setAccessible(true);
        queueField.setAccessible(true);
        Object queue = queueField.get(poster);
        Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        synchronized (poster) {
            while (poll.invoke(queue) != null) {
                // dropped: its screen belongs to an earlier test
            }
            active.setBoolean(poster, false);
        }
    }

    /** Logs the current user out and another in, through MethodInterface. */
    static String switchTo(String phone, String name) throws Exception {
        Result<Integer> out = new Result<>();
        MethodInterface.getInstance().logout(out);
        out.await();
        return signIn(phone, name);
    }

    /**
     * Makes two users friends as they would: the second asks (110), the first accepts (111).
     * Ends logged in as the first; returns the two ids.
     */
    static String[] friends(String phone1, String name1, String phone2, String name2) throws Exception {
        String id1 = signIn(phone1, name1);
        String id2 = switchTo(phone2, name2);
        Result<Integer> asked = new Result<>();
        MethodInterface.getInstance().sendAddContact(id1, "hi", asked);
        asked.await();
        switchTo(phone1, name1);
        Result<Integer> accepted = new Result<>();
        MethodInterface.getInstance().acceptContact(Integer.parseInt(id2), accepted);
        accepted.await();
        return new String[]{id1, id2};
    }

    /**
     * Closes the screens the test opened and lets the requests still under way end, so that none
     * is left waiting for the next test, which shares the app's static send queue.
     */
    static void settle() throws Exception {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the app itself
            }
        }
        OPENED.clear();
        for (Activity activity : STARTED) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        STARTED.clear();
        quiet();
    }

    /** Lets the requests under way end: queues empty, no reply awaited; gives up after 15 s. */
    static void quiet() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !(MFKJApplication.msgPriorityQueue.isEmpty()
                && MFKJApplication.msgNormalQueue.isEmpty()
                && (MinaService.mMessageHandler == null || MinaService.mMessageHandler.getMsgSize() == 0))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A user as the logged-in user sees him (103). */
    static Contact contact(String id) throws Exception {
        Result<Contact> c = new Result<>();
        MethodInterface.getInstance().getContactInfo(Integer.parseInt(id), c);
        return c.await();
    }

    static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                intent.putExtra((String) extras[i], (Serializable) value);
            }
        }
        return open(intent, screen);
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** The app started as Android would (AppStart); returns the screen it lands on. */
    static Activity launch() throws Exception {
        Activity screen = AppStart.launch(RuntimeEnvironment.getApplication());
        STARTED.add(screen);
        return screen;
    }

    /** The app started as Android would with the stored login: Home, once its profile and pages are there. */
    static Activity home() throws Exception {
        Activity home = launch();
        ViewPager pager = home.findViewById(R.id.mViewPager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null);
        return home;
    }

    /** The contacts as a user reaches them from the app's start: Home, the avatar, "contacts". */
    static ContactActivity contacts() throws Exception {
        return contacts(home());
    }

    static ContactActivity contacts(Activity home) throws Exception {
        home.findViewById(R.id.personnal_info_layout).performClick();
        PersonalCenter center = next(home, PersonalCenter.class);
        center.findViewById(R.id.contact_layout).performClick();
        return next(center, ContactActivity.class);
    }

    /** Taps "…" on the contacts and then this item of its menu. */
    static void menu(ContactActivity contacts, int item) {
        contacts.findViewById(R.id.actionbar_more_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /**
     * Waits for the screen to start this one and opens it as Android would, with the intent
     * marshalled on its way (the extras it gets are copies).
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextScreen(from);
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return open(delivered, screen);
    }

    /** Waits for the screen to start another one and returns its intent. */
    static Intent nextScreen(Activity activity) throws Exception {
        Intent[] next = {null};
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Measures and lays out the screen again, as the next frame would. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    /** The texts the screen shows, in order, each in brackets. */
    static String shown(Activity activity) {
        layout(activity);
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The first shown view (below root) with this text. */
    static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** As a user does: tap into the field (it takes the focus), then type. */
    static void type(View field, String text) {
        field.requestFocus();
        Activity owner = activityOf(field);
        if (owner != null) {
            shadowOf(owner).setCurrentFocus(field);
        }
        ((EditText) field).setText(text);
    }

    /** Waits until the app has shown a toast with this text (several may come in one pass). */
    static void waitForToast(String text) throws Exception {
        AppTestSupport.waitFor(() -> {
            if (ShadowToast.showedToast(text)) {
                return true;
            }
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                // the app's own toast layouts
                TextView view = toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
                if (view != null && text.contentEquals(view.getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Creates a task through MethodTaskInterface.createTask (301, 302); returns its id. */
    static long create(String title, String... participants) throws Exception {
        ArrayList<Integer> ids = new ArrayList<>();
        for (String id : participants) {
            ids.add(Integer.parseInt(id));
        }
        MissionAddParam param = new MissionAddParam(FINISH, ids, title, "about " + title, "", new ArrayList<String>(), "",
                new ArrayList<Long>(), -1L, null);
        Result<Long> id = new Result<>();
        MethodTaskInterface.getInstance().createTask(param, id);
        return id.await();
    }

    /** Runs the task sync (305, 306, 308, 309) until the task and its participants are stored. */
    static void sync(long taskId) throws Exception {
        MethodTaskInterface.getInstance().syncMissionList();
        AppTestSupport.waitFor(() -> MfPersist.getInstance().getTaskVersion(taskId).get(1) != -1);
    }

    private static Activity activityOf(View v) {
        android.content.Context c = v.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
