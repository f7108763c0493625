/*
 * Real-name verification tests. The first test drives the card camera path: the saved front
 * picture goes to the ShowPic confirm screen, OCR fails, and on its return RealName shows the
 * photo tips and keeps its upload button without a listener. The second test uploads both card
 * images and the card data straight through MethodInterface, which leaves the account at state 0.
 * It then confirms a face photo via ShowPicFace and uploads it from FaceRecognition, which moves
 * the state to 1. After that, identity fields are locked on the personal center and edit screens.
 * verifyRow and openVerify read the account & security verification row's text and the screen it
 * opens.
 */
package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.IDCamera.camera.CameraActivity;
import com.tordarel.idoto.activity.PersonalCenter;
import com.tordarel.idoto.activity.camera.util.FileUtil;
import com.tordarel.idoto.activity.editinfo.view.EditInfoActivity;
import com.tordarel.idoto.activity.realname.FaceRecognition;
import com.tordarel.idoto.activity.realname.RealName;
import com.tordarel.idoto.activity.realname.RealNamed;
import com.tordarel.idoto.activity.realname.ShowPic;
import com.tordarel.idoto.activity.realname.ShowPicFace;
import com.tordarel.idoto.activity.realname.StartRealName;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants.CardImgType;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.IDInfo;
import com.tordarel.idoto.modules.settings.AccountSecurityActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Real-name verification. The ID-card reading (OCR) service can't be had here and fails;
 * the card pictures and data go up through MethodInterface, then the face photo.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {


    @Test
    public void unreadableCardAsksForAnotherPhotoAndUploadStaysOff() throws Exception {
        ProfileTest.signedIn("13700010701");
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        center.findViewById(R.id.info_layout).performClick();
        ActivityController<RealName> controller = Robolectric.buildActivity(RealName.class, next(center)).setup();
        RealName realName = controller.get();
        // The screen's button and dialog fields are reached directly, since the test shares the
        // screen's package access.
        realName.front_add_btn.performClick();
        Intent camera = next(realName);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The "face" extra tells the ID camera which side of the card to shoot.
        assertEquals("front", camera.getStringExtra("face"));

        // what the ID camera does with its picture (the camera itself can't run here)
        FileUtil.saveBitmap(Screens.picture(), realName, "front");
        // Stands in for the camera's save step; next(realName) then waits for the screen started
        // after it, used here to build ShowPic.
        ShowPic confirm = Robolectric.buildActivity(ShowPic.class, next(realName)).setup().get();
        // RealName is paused and stopped as if ShowPic covered it, so the restart below runs its
        // return path.
        controller.pause().stop();
        confirm.confrim.performClick();
        Screens.waitFor(confirm::isFinishing);
        // vertify true with front_success false means the check has finished and the front side
        // failed.
        assertTrue(RealName.vertify);
        assertFalse(RealName.front_success);

        // Restart, start, resume: the order Android uses when the covered screen comes back.
        controller.restart().start().resume();
        assertTrue(realName.mPhoto_tips_photo.isShowing());
        // With no click listener, the upload button stays off.
        assertFalse(realName.bottom_upload.hasOnClickListeners());
    }

    @Test
    public void cardThenFaceUploadsMakeTheAccountVerifiedAndLockIdentity() throws Exception {
        ProfileTest.signedIn("13700010702");
        // Before any upload, the row reads un_certified and opens the intro screen.
        assertEquals(R.string.un_certified, verifyRow());
        assertEquals(StartRealName.class.getName(), openVerify());
        Activity intro = Robolectric.buildActivity(StartRealName.class).setup().get();
        intro.findViewById(R.id.do_real_name).performClick();
        assertEquals(RealName.class.getName(), next(intro).getComponent().getClassName());

        // Front, then back; the card data goes up only after both images.
        upload(CardImgType.CARD_IMG_FRONT);
        upload(CardImgType.CARD_IMG_BACK);
        // The card data is filled in by hand, since the OCR that would read it fails here.
        IDInfo card = OwnerInfoPreference.getmCardInfo();
        card.setUserName("Li Lei");
        card.setIDCard("110101199001011234");
        card.setSex((byte) 0);
        card.setBirthday("1990-01-01");
        AppTestSupport.Result<Integer> info = new AppTestSupport.Result<>();
        MethodInterface.getInstance().upCardInfo(card, info);
        info.await();
        // Marking the card step done makes the verification row open face recognition, not the
        // card screen.
        OwnerInfoPreference.setAlreadyIDCard(true);
        Contact uploaded = ProfileTest.userInfo();
        assertEquals("Li Lei", uploaded.getMUserName());
        // State 0 after the card data alone; it becomes 1 only after the face upload below.
        assertEquals(0, uploaded.getMState());
        OwnerInfoPreference.setmContact(uploaded);
        assertEquals(FaceRecognition.class.getName(), openVerify());

        // face photo: the face camera keeps it as <id>face.jpg1 and shows it; confirm; upload
        ActivityController<FaceRecognition> faceScreen = Robolectric.buildActivity(FaceRecognition.class).setup();
        // The face file goes in FileUtil.initPath() under the current user id followed by
        // "face.jpg1".
        File face = new File(FileUtil.initPath(), MFKJApplication.UserId + "face.jpg1");
        // renameTo returns false rather than throwing, so the move is asserted.
        assertTrue(Screens.jpegFile("face.jpg").renameTo(face));
        ShowPicFace showFace = Robolectric.buildActivity(ShowPicFace.class,
                new Intent().putExtra("PicPath", face.getPath()).putExtra("Photo", "takepicture")).setup().get();
        showFace.confrim.performClick();
        // Pause and resume, as when ShowPicFace covered face recognition and then closed.
        faceScreen.pause().resume();
        faceScreen.get().bottom_upload.performClick();
        Screens.waitFor(() -> faceScreen.get().isFinishing());
        Contact verified = ProfileTest.userInfo();
        // The server now reports state 1, verified.
        assertEquals(1, verified.getMState());

        OwnerInfoPreference.setmContact(verified);
        assertEquals(R.string.certified, verifyRow());
        assertEquals(RealNamed.class.getName(), openVerify());
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        // Once verified, the personal center hides its verification entry.
        assertFalse(center.findViewById(R.id.info_layout).isShown());
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // Gender and area lose their click listeners, and the name button is hidden: the identity
        // fields are locked.
        assertFalse(edit.findViewById(R.id.male_layout).hasOnClickListeners());
        assertFalse(edit.findViewById(R.id.area_layout).hasOnClickListeners());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.btn_name).getVisibility());
    }

    private static void upload(CardImgType type) throws Exception {
        AppTestSupport.Result<Integer> up = new AppTestSupport.Result<>();
        // The picture's file name is the enum constant's string followed by ".jpg".
        MethodInterface.getInstance().upCardImg(type, Screens.jpegFile(type + ".jpg").getPath(), up);
        up.await();
    }

    /** The status text of account & security's verification row, as a string resource. */
    private static int verifyRow() {
        Activity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        String text = ((TextView) security.findViewById(R.id.layout_account_verify).findViewById(R.id.tv_right_text)).getText().toString();
        // Returns 0 when the text matches neither string, so an unexpected label fails both
        // assertions.
        return text.equals(security.getString(R.string.certified)) ? R.string.certified
                : text.equals(security.getString(R.string.un_certified)) ? R.string.un_certified : 0;
    }

    /** The screen account & security's verification row opens. */
    private static String openVerify() throws Exception {
        Activity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.layout_account_verify).performClick();
        // The class name of the screen the tap started, waited for with next.
        return next(security).getComponent().getClassName();
    }
}
