/*
 * Profile tests that walk from Home through the personal center and contact card into the edit
 * screen. Each screen is built from the intent its predecessor started, taken with Screens.next.
 * Editors opened for a result are driven by save, which copies the editor's result code and intent
 * back to the caller with receiveResult. Results are checked on screen, in the local database
 * through MfPersist, and on the server through userInfo. signedIn and userInfo are package-visible
 * and are also used by the photo, real-name and region tests.
 */
package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static com.tordarel.idoto.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.PersonalCenter;
import com.tordarel.idoto.activity.contactinfo.view.ContatInfoV2Activity;
import com.tordarel.idoto.activity.editinfo.view.EditBirthActivity;
import com.tordarel.idoto.activity.editinfo.view.EditInfoActivity;
import com.tordarel.idoto.activity.editinfo.view.EditNickActivity;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.modules.login.view.EditNameActivity;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** View my profile and edit it; the server keeps what was changed. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {


    @Test
    public void editedNameNickAndGenderReachTheServerAndShowAtOnce() throws Exception {
        // Screens.home logs in, launches the app and waits for Home's load-complete toast before
        // any tap.
        Activity home = Screens.home("13700010601");
        home.findViewById(R.id.personnal_info).performClick();
        // Building each screen from the intent its predecessor started carries that intent's
        // extras along, as on a device.
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class, next(home)).setup().get();
        center.findViewById(R.id.infos_layout).performClick();
        ContatInfoV2Activity card = Robolectric.buildActivity(ContatInfoV2Activity.class, next(center)).setup().get();
        // The card shows the phone number used to log in.
        assertEquals("13700010601", text(card, R.id.phone_txt));
        card.findViewById(R.id.edit_txt).performClick();
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, next(card)).setup().get();

        edit.findViewById(R.id.btn_name).performClick();
        save(edit, EditNameActivity.class, "Nicole");
        edit.findViewById(R.id.nick_layout).performClick();
        save(edit, EditNickActivity.class, "Nico");
        // Only the nick is awaited on screen; the name is checked in the local database, since
        // both saves have returned by now.
        Screens.waitFor(() -> "Nico".equals(text(edit, R.id.nick_txt)));
        // The personal center is still alive, and its name field shows the nick.
        assertEquals("Nico", text(center, R.id.name_txt));
        assertEquals("Nicole", MfPersist.getInstance().queryLocalUserInfo().getMUserName());

        edit.findViewById(R.id.female_layout).performClick();
        // Tapping female must store gender 1 locally.
        Screens.waitFor(() -> MfPersist.getInstance().queryLocalUserInfo().getMGender() == 1);

        // the birthday saved without turning the wheels is the date they show: today
        edit.findViewById(R.id.birth_layout).performClick();
        ShadowActivity.IntentForResult request = Screens.forResult(edit);
        EditBirthActivity birth = Robolectric.buildActivity(EditBirthActivity.class, request.intent).setup().get();
        // Today in yyyy-MM-dd form, formatted with Locale.US so the digits do not depend on the
        // default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        birth.findViewById(R.id.btn_save).performClick();
        // The result code and intent recorded for the birthday screen are handed to the edit
        // screen as if the system returned them.
        shadowOf(edit).receiveResult(request.intent, shadowOf(birth).getResultCode(), shadowOf(birth).getResultIntent());
        Screens.waitFor(() -> !text(edit, R.id.birth_txt).isEmpty());
        assertEquals(today, text(edit, R.id.birth_txt));

        // The server must hold all three changed fields.
        Contact server = userInfo();
        assertEquals("Nicole", server.getMUserName());
        assertEquals("Nico", server.getMNickName());
        assertEquals(1, server.getMGender());
    }

    /** Types the text into the editor this screen opened for a result, saves it and hands the result back. */
    private static void save(Activity screen, Class<? extends Activity> editor, String text) throws Exception {
        // forResult drains the request from both queues, so a later next on this screen does not
        // return the editor.
        ShadowActivity.IntentForResult request = Screens.forResult(screen);
        Activity opened = Robolectric.buildActivity(editor, request.intent).setup().get();
        type(opened.findViewById(R.id.text), text);
        opened.findViewById(R.id.btn_save).performClick();
        // The result code and intent are read only after the editor is finishing.
        Screens.waitFor(opened::isFinishing);
        shadowOf(screen).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    @Test
    public void signatureIsSavedWhenLeavingTheEditor() throws Exception {
        signedIn("13700010602");
        ActivityController<EditInfoActivity> screen = Robolectric.buildActivity(EditInfoActivity.class).setup();
        EditInfoActivity edit = screen.get();
        type(edit.findViewById(R.id.signature_content), "Hello");
        // This tap finishes the screen and shows a loading dialog while the signature is sent.
        edit.findViewById(R.id.edit_layout).performClick();
        assertTrue(edit.isFinishing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // the finished screen goes away before the answer: its loading dialog goes with it
        screen.pause().stop().destroy();
        // Destroying the screen must also dismiss its loading dialog.
        assertFalse(loading.isShowing());
        // Polls the cached contact until the server's answer has stored the signature.
        Screens.waitFor(() -> "Hello".equals(OwnerInfoPreference.getmContact().getMSigned()));
        assertEquals("Hello", userInfo().getMSigned());

        // A fresh edit screen must show the saved signature.
        EditInfoActivity again = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        assertEquals("Hello", text(again, R.id.signature_content));
    }

    /** Logged in, with the profile cached as the home screen caches it. */
    static void signedIn(String phone) throws Exception {
        // Login comes first, then the fetched profile is cached in OwnerInfoPreference as the home
        // screen caches it.
        AppTestSupport.login(phone);
        OwnerInfoPreference.setmContact(userInfo());
    }

    static Contact userInfo() throws Exception {
        // The Result is filled by the callback, and await blocks until it arrives.
        AppTestSupport.Result<Contact> me = new AppTestSupport.Result<>();
        MethodInterface.getInstance().getUserInfo(me);
        return me.await();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
