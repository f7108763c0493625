package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.confirmDialog;
import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.modules.company.dismiss.CompanyDismissActivity;
import com.tordarel.idoto.modules.company.manager.CompanyManagerActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H11: dismiss a company (212, after a photo of the creator), creator only; cancel it again. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDismissTest {

    @Test
    public void creatorDismissesTheCompany() throws Exception {
        signIn("13700050040", "Max");
        String id = createCompany("Hotel", "Hefei");
        CompanyDismissActivity screen = open(CompanyDismissActivity.class, "companyInfo", info(id));
        confirmWithPhoto(screen);
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.btn_cancel_dismiss) != null);

        CompanyManagerActivity manager = open(CompanyManagerActivity.class, "companyInfo", info(id));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.btn_in_dismiss).getVisibility());
        assertEquals(manager.getString(R.string.company_dismiss_tip_btn, 7), CompanyManagerTest.text(manager, R.id.deleting_tip));
    }

    /** A member may not dismiss (2); the creator cancels a running dismissal (1), then none runs (3). */
    @Test
    public void onlyTheCreatorDismissesAndCancels() throws Exception {
        signIn("13700050041", "Nia");
        String id = createCompany("Kilo", "Hefei");
        switchTo("13700050042", "Ola");
        join(id);
        CompanyDismissActivity member = open(CompanyDismissActivity.class, "companyInfo", info(id));
        confirmWithPhoto(member);
        waitForToast("当前账户无权取消");

        switchTo("13700050041", "Nia");
        CompanyDismissActivity creator = open(CompanyDismissActivity.class, "companyInfo", info(id));
        confirmWithPhoto(creator);
        AppTestSupport.waitFor(() -> creator.findViewById(R.id.btn_cancel_dismiss) != null);
        CompInfo dismissing = info(id);
        assertEquals(1, dismissing.getMCompanyDeleting());
        CompanyDismissActivity cancel = open(CompanyDismissActivity.class, "companyInfo", dismissing);
        cancel.findViewById(R.id.btn_cancel_dismiss).performClick();
        AppTestSupport.waitFor(cancel::isFinishing);
        assertEquals(0, info(id).getMCompanyDeleting());

        CompanyDismissActivity again = open(CompanyDismissActivity.class, "companyInfo", dismissing);
        again.findViewById(R.id.btn_cancel_dismiss).performClick();
        waitForToast("当前机构并不是解散中");
        assertFalse(again.isFinishing());
    }

    /** Confirms, takes the photo the screen asks the camera for, and confirms the dialog. */
    private static void confirmWithPhoto(CompanyDismissActivity screen) throws Exception {
        CompanyTestSupport.forgetFileProviderRoots();
        screen.findViewById(R.id.btn_confirm).performClick();
        Intent camera = CompanyTestSupport.nextScreen(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes to the file the screen made for it, named by the time: the last one
        File[] shots = screen.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".jpeg"));
        Arrays.sort(shots);
        CompanyTestSupport.photo(shots[shots.length - 1]);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        confirmDialog(screen, "dialog");
    }
}
