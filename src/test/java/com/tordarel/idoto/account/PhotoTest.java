/*
 * Robolectric tests of the avatar photo dialog: picking from the album on the edit-profile screen,
 * and the camera request and a refused album pick on the first-profile screen. Each test taps the
 * avatar through Screens.photoDialog and clicks a dialog button. It then takes the intent started
 * for a result with Screens.forResult and answers it with receiveResult. Screens.waitFor polls
 * while the main looper's clock advances, so the app's posted and delayed work can finish. Checks
 * read the cached contact in OwnerInfoPreference, the server's head image, and whether the dialog
 * is still added.
 */
package com.tordarel.idoto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import com.jaiky.imagespickers.ImageSelectorActivity;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.editinfo.view.EditInfoActivity;
import com.tordarel.idoto.modules.login.view.SimpleInfoActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Take or pick a photo (here: my avatar), compressed before it is used. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {


    @Test
    public void albumPictureBecomesMyAvatar() throws Exception {
        // Logs this phone in and caches the server profile in OwnerInfoPreference, which the
        // assertions below read back.
        ProfileTest.signedIn("13700010901");
        ActivityController<EditInfoActivity> screen = Robolectric.buildActivity(EditInfoActivity.class).setup();
        EditInfoActivity edit = screen.get();
        DialogFragment photo = Screens.photoDialog(edit, R.id.image_avatar);
        photo.getDialog().findViewById(R.id.btn_album).performClick();
        // forResult also drains the same intent from the plain next-started queue, so it is not
        // seen again later.
        ShadowActivity.IntentForResult album = Screens.forResult(edit);
        assertEquals(ImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        File picked = Screens.jpegFile("picked.jpg");
        // The answer is shaped like the picker's: a list of one path under EXTRA_RESULT.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(picked.getPath()))));

        // The wait ends only when all three hold: a head path is cached, that file exists on disk,
        // and the dialog has been dismissed.
        Screens.waitFor(() -> OwnerInfoPreference.getmContact().getMHeadPath() != null
                && new File(OwnerInfoPreference.getmContact().getMHeadPath()).exists() && !photo.isAdded());
        // The cached path must differ from the picked one, so the avatar is kept as a new file
        // rather than the album's file being used in place.
        assertNotEquals(picked.getPath(), OwnerInfoPreference.getmContact().getMHeadPath());
        AppTestSupport.Result<String> head = new AppTestSupport.Result<>();
        // The head image is fetched again through the callback, and await blocks until the
        // callback hands back a local path.
        MethodInterface.getInstance().getHeadImg(OwnerInfoPreference.getmContact().getMUserId(), 0, head);
        assertTrue(new File(head.await()).length() > 0);

        // closing the screen with the new avatar stored: it does not load it again once destroyed
        // (EventBus would catch Glide's refusal and log it)
        edit.finish();
        // Runs the rest of the lifecycle after finish; any EventBus log line beginning "Could not
        // dispatch" then fails the test.
        screen.pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.startsWith("Could not dispatch"));
        }
    }

    @Test
    public void cameraAsksForTheFrontCameraAndMissingPicturesAreRefused() throws Exception {
        // No login here; the first-profile screen is built straight away.
        SimpleInfoActivity screen = Robolectric.buildActivity(SimpleInfoActivity.class).setup().get();
        DialogFragment photo = Screens.photoDialog(screen, R.id.image_avatar);
        photo.getDialog().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = Screens.forResult(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The front camera is asked for through this extra key, which defaults to false if it is
        // absent.
        assertTrue(camera.intent.getBooleanExtra("android.intent.extra.USE_FRONT_CAMERA", false));
        // A cancelled camera with no data must leave the dialog open for the album tap that
        // follows.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        photo.getDialog().findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult album = Screens.forResult(screen);
        // a picture the album listed but that is gone by now
        File gone = new File(screen.getCacheDir(), "gone.jpg");
        // The path names a file that was never written, so the pick points at nothing.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(gone.getPath()))));
        String refused = screen.getString(R.string.pic_select_fail);
        Screens.waitFor(() -> Screens.toasted(refused));
        // An empty avatar and a dialog that is still added mean nothing was accepted, and the user
        // can choose again.
        assertEquals("", screen.getAvatar());
        assertTrue(photo.isAdded());
    }
}
