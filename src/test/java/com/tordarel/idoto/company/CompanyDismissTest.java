/*
 * Tests the dismissal of a company and its cancellation. The path runs from the company card into
 * CompanyManagerActivity, then through its options menu to CompanyDismissActivity, then a camera
 * photo and a confirm dialog. After that the overview shows the pending dismissal. The second test
 * starts the dismissal directly with delCompany and checks that a member who joins afterwards is
 * refused the cancel. Both tests read getMCompanyDeleting from the refetched record: it is 1 while
 * the dismissal is pending and 0 after cancelling. confirmWithPhoto answers the camera request by
 * writing a photo into the newest jpeg file the screen created, then delivers RESULT_OK.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.companyCard;
import static com.tordarel.idoto.company.CompanyTestSupport.confirmDialog;
import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.nextScreen;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.tapInto;
import static com.tordarel.idoto.company.CompanyTestSupport.tapMenu;
import static com.tordarel.idoto.company.CompanyTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.modules.company.dismiss.CompanyDismissActivity;
import com.tordarel.idoto.modules.company.manager.CompanyManagerActivity;
import com.tordarel.idoto.utiils.MethodInterface;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The creator dismisses a company (212, after a photo) from its overview and cancels it again. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDismissTest {

    @Test
    public void creatorDismissesAndCancels() throws Exception {
        signIn("13700050040", "Max");
        String id = createCompany("Hotel", "Hefei");
        // tapInto returns the ActivityController rather than the activity, so the overview can
        // later be paused and resumed.
        ActivityController<CompanyManagerActivity> manager = tapInto(companyCard(0, 1).findViewById(R.id.companyCard), CompanyManagerActivity.class);
        manager.get().findViewById(R.id.options_menu).performClick();
        tapMenu(R.string.company_dismiss);
        // nextScreen takes the intent the overview started, and open builds the dismiss screen
        // from that same intent.
        CompanyDismissActivity screen = open(nextScreen(manager.get(), CompanyDismissActivity.class), CompanyDismissActivity.class);
        confirmWithPhoto(screen);
        // The remaining-days view only exists once the dismissal has been accepted. Its text is
        // the dismiss tip formatted with 7 days.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.text_remain_day) != null);
        assertEquals(screen.getString(R.string.company_dismiss_tip, 7), CompanyManagerTest.text(screen, R.id.text_remain_day));

        screen.onBackPressed();
        // Pausing and resuming makes the overview refresh the company, and only then does the
        // in-dismiss button turn visible with the matching 7-day tip.
        manager.pause().resume();
        AppTestSupport.waitFor(() -> manager.get().findViewById(R.id.btn_in_dismiss).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.company_dismiss_tip_btn, 7), CompanyManagerTest.text(manager.get(), R.id.deleting_tip));
        CompanyDismissActivity cancel = tapInto(manager.get().findViewById(R.id.btn_in_dismiss), CompanyDismissActivity.class).get();
        // When the creator cancels, the screen finishes and the record's deleting flag drops back
        // to 0.
        cancel.findViewById(R.id.btn_cancel_dismiss).performClick();
        AppTestSupport.waitFor(cancel::isFinishing);
        assertEquals(0, info(id).getMCompanyDeleting());
    }

    /** A member sees the dismissal but may not cancel it (2). */
    @Test
    public void memberCannotCancel() throws Exception {
        signIn("13700050041", "Nia");
        String id = createCompany("Kilo", "Hefei");
        Result<Integer> dismissed = new Result<>();
        // Dismisses the company straight away with two empty strings and awaits the callback, so
        // the pending state exists before the second user joins.
        MethodInterface.getInstance().delCompany(id, "", "", dismissed);
        dismissed.await();
        switchTo("13700050042", "Ola");
        join(id);
        CompanyManagerActivity manager = tapInto(companyCard(0, 1).findViewById(R.id.companyCard), CompanyManagerActivity.class).get();
        CompanyDismissActivity member = tapInto(manager.findViewById(R.id.btn_in_dismiss), CompanyDismissActivity.class).get();
        // For the member, cancel only gives a refusal toast, the screen stays open, and the flag
        // stays at 1.
        member.findViewById(R.id.btn_cancel_dismiss).performClick();
        waitForToast("当前账户无权取消");
        assertFalse(member.isFinishing());
        assertEquals(1, info(id).getMCompanyDeleting());
    }

    /** Confirms, takes the photo the screen asks the camera for, and confirms the dialog. */
    private static void confirmWithPhoto(CompanyDismissActivity screen) throws Exception {
        CompanyTestSupport.forgetFileProviderRoots();
        screen.findViewById(R.id.btn_confirm).performClick();
        // The confirm click must launch an image-capture intent. The file for the photo is not
        // taken from that intent but found in the external cache directory.
        Intent camera = CompanyTestSupport.nextScreen(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes to the file the screen made for it, named by the time: the last one
        File[] shots = screen.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".jpeg"));
        Arrays.sort(shots);
        CompanyTestSupport.photo(shots[shots.length - 1]);
        // The result carries no data intent, so the screen has to use the file it prepared; the
        // confirm dialog follows only after this result.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        confirmDialog(screen, "dialog");
    }
}
