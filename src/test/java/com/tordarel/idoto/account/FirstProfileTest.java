/*
 * Fills in SimpleInfoActivity after a real login and checks four things: the profile the server
 * holds afterwards, the rule that enables the confirm button, what back does, and an avatar upload
 * that fails. Each test logs in with its own new phone, so each one works on a new user. The
 * private helpers drive the gender sheet, the region screen and the camera dialog. Each helper
 * returns only once the profile screen holds its result, so the confirm step never races an
 * unfinished choice.
 */
package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static com.tordarel.idoto.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.modules.chooselocation.ChooseLocationActivity;
import com.tordarel.idoto.modules.login.view.SimpleInfoActivity;
import com.tordarel.idoto.utiils.MethodInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A new account fills in its first profile: nickname, gender, region and avatar. */
@RunWith(RobolectricTestRunner.class)
public class FirstProfileTest {


    @Test
    public void firstProfileIsSentAndHomeOpens() throws Exception {
        // login returns the id of the new user, which is later compared with the id in the profile
        // fetched from the server.
        String me = AppTestSupport.login("13700010101");
        SimpleInfoActivity screen = Robolectric.buildActivity(SimpleInfoActivity.class).setup().get();
        type(screen.findViewById(R.id.et_nick_name), "Ada");
        chooseMale(screen);
        String region = chooseRegion(screen);
        takeAvatar(screen);

        screen.findViewById(R.id.btn_confirm).performClick();
        // The first confirm must both send the profile and start HomeActivity. next(screen)
        // returns the intent of the screen that was started.
        assertEquals(HomeActivity.class.getName(), next(screen).getComponent().getClassName());

        AppTestSupport.Result<Contact> info = new AppTestSupport.Result<>();
        // The profile is read back from the server, not from the screen, so the checks below cover
        // what was actually sent.
        MethodInterface.getInstance().getUserInfo(info);
        Contact contact = info.await();
        assertEquals(me, String.valueOf(contact.getMUserId()));
        assertEquals("Ada", contact.getMNickName());
        // After chooseMale, the server must hold gender 0.
        assertEquals(0, contact.getMGender());
        assertEquals(region, contact.getMAddr());
        AppTestSupport.Result<String> head = new AppTestSupport.Result<>();
        // The answer is a file path. A non-empty file shows the avatar picture made the round trip
        // to the server and back.
        MethodInterface.getInstance().getHeadImg(Integer.parseInt(me), 0, head);
        assertTrue(new File(head.await()).length() > 0);
    }

    @Test
    public void confirmWaitsForAllFourAndBackOnlyAsks() throws Exception {
        AppTestSupport.login("13700010102");
        SimpleInfoActivity screen = Robolectric.buildActivity(SimpleInfoActivity.class).setup().get();
        View confirm = screen.findViewById(R.id.btn_confirm);
        type(screen.findViewById(R.id.et_nick_name), "Bo");
        chooseRegion(screen);
        takeAvatar(screen);
        // With three of the four fields filled, confirm stays disabled. Choosing a gender enables
        // it, and clearing the nickname disables it again.
        assertFalse(confirm.isEnabled());
        chooseMale(screen);
        assertTrue(confirm.isEnabled());
        type(screen.findViewById(R.id.et_nick_name), "");
        assertFalse(confirm.isEnabled());

        // Back only shows the dialog tagged "Dialog" in the platform FragmentManager. The screen
        // must not start finishing.
        screen.onBackPressed();
        Screens.waitFor(() -> screen.getFragmentManager().findFragmentByTag("Dialog") != null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void avatarUploadFailureKeepsTheScreen() throws Exception {
        AppTestSupport.login("13700010103");
        SimpleInfoActivity screen = Robolectric.buildActivity(SimpleInfoActivity.class).setup().get();
        type(screen.findViewById(R.id.et_nick_name), "Cy");
        chooseMale(screen);
        chooseRegion(screen);
        takeAvatar(screen);
        // Deleting the compressed avatar file before confirm makes the upload fail. The screen
        // must then show the path_empty toast, start no other screen, and stay open.
        assertTrue(new File(screen.getAvatar()).delete());

        screen.findViewById(R.id.btn_confirm).performClick();
        String reason = screen.getString(R.string.path_empty);
        Screens.waitFor(() -> Screens.toasted(reason));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** Gender field -> "male" in the sheet. */
    private static void chooseMale(SimpleInfoActivity screen) {
        screen.findViewById(R.id.et_gender).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_gender_male).performClick();
        // The sheet must close on its own once a gender is picked.
        assertFalse(sheet.isShowing());
    }

    /** Region field -> the region list as it opens -> confirm; returns the region chosen. */
    private static String chooseRegion(SimpleInfoActivity screen) throws Exception {
        screen.findViewById(R.id.et_location).performClick();
        // This is the request the profile screen started for a result, which must be aimed at
        // ChooseLocationActivity.
        ShadowActivity.IntentForResult request = Screens.forResult(screen);
        assertEquals(ChooseLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        ChooseLocationActivity regions = Robolectric.buildActivity(ChooseLocationActivity.class, request.intent).setup().get();
        // The check waits until the region list has filled all three levels. For example, "A B C"
        // splits into 3 parts and passes, while "A B " splits into 2 and also ends with a space,
        // so it fails.
        Screens.waitFor(() -> regions.getCurrentChose().split(" ").length == 3 && !regions.getCurrentChose().endsWith(" "));
        regions.findViewById(R.id.btn_confirm).performClick();
        Intent result = shadowOf(regions).getResultIntent();
        // receiveResult hands the result code and intent of the built region screen to the profile
        // screen's onActivityResult, the way the system would on return.
        shadowOf(screen).receiveResult(request.intent, shadowOf(regions).getResultCode(), result);
        return result.getStringExtra("location");
    }

    /** Avatar -> camera in the photo dialog -> the picture, once it has been compressed. */
    private static void takeAvatar(SimpleInfoActivity screen) throws Exception {
        DialogFragment photo = Screens.photoDialog(screen, R.id.image_avatar);
        photo.getDialog().findViewById(R.id.btn_camera).performClick();
        Screens.takePicture(screen);
        // The check waits for both conditions: the compressed picture's path must be set, and the
        // photo dialog must have been removed.
        Screens.waitFor(() -> !screen.getAvatar().isEmpty() && !photo.isAdded());
    }
}
