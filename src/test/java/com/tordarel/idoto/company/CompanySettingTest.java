/*
 * Robolectric tests of the company settings screen. Renaming goes through EditNameActivity, whose
 * result returnResult hands back to the screen. The logo is set through the "photo" dialog and the
 * album picker, and success is judged by a toast and a changed company version read back through
 * info. The rotation test recreates the activity after the picker starts and before its result
 * arrives, so the result reaches the new instance. The member test checks that taps on the
 * editable rows start no activity at all.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.companyCard;
import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.nextScreen;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.returnResult;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.tapInto;
import static com.tordarel.idoto.company.CompanyTestSupport.type;
import static com.tordarel.idoto.company.CompanyTestSupport.waitForToast;
import static com.tordarel.idoto.company.CompanyManagerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.modules.company.manager.CompanyManagerActivity;
import com.tordarel.idoto.modules.company.setting.CompanySettingActivity;
import com.tordarel.idoto.modules.login.view.EditNameActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The company profile (217): a leader renames it (225) and sets its logo (215). */
@RunWith(RobolectricTestRunner.class)
public class CompanySettingTest {

    @Test
    public void leaderRenamesTheCompanyAndSetsItsLogo() throws Exception {
        signIn("13700050060", "Pat");
        String id = createCompany("Lima", "Harbin");
        CompanySettingActivity screen = open(CompanySettingActivity.class, "companyInfo", info(id));
        // The workplace is the location given at creation; waiting for it ensures the screen has
        // shown the company before any tap.
        AppTestSupport.waitFor(() -> "Harbin".equals(text(screen, R.id.company_work_place)));

        screen.findViewById(R.id.layout_company_name).performClick();
        // Robolectric records a started activity without running it, so the intent is taken here
        // and built into a real EditNameActivity on the next line.
        Intent edit = nextScreen(screen);
        EditNameActivity editor = open(edit, EditNameActivity.class);
        type(editor.findViewById(R.id.text), "Lima Group");
        editor.findViewById(R.id.btn_save).performClick();
        // Delivers the editor's result code and intent to the settings screen as if the editor had
        // finished.
        returnResult(screen, edit, editor);
        AppTestSupport.waitFor(() -> "Lima Group".equals(text(screen, R.id.company_name)));
        // info re-reads the company through MethodInterface, so this checks the stored name and
        // not only the screen's label.
        assertEquals("Lima Group", info(id).getMCompanyName());

        // The picture itself is never compared: a logo change is detected only as a version that
        // differs from this one afterwards.
        int version = info(id).getMVersion();
        // Clears the toasts ShadowToast recorded so far, so the wait below looks for the toast
        // from this upload.
        ShadowToast.reset();
        screen.findViewById(R.id.layout_company_avatar).performClick();
        CompanyTestSupport.pickPicture(screen, new File(screen.getCacheDir(), "logo.jpg"));
        waitForToast("成功");
        assertNotEquals(version, info(id).getMVersion());
    }

    /** The screen is recreated (a rotation) while the album is open; the picture chosen still becomes the logo. */
    @Test
    public void leaderSetsTheLogoAfterRotation() throws Exception {
        signIn("13700050063", "Sal");
        String id = createCompany("Nova", "Harbin");
        // Reaches the settings screen as a user does, from the list card through the overview, and
        // keeps the controller so the screen can be recreated.
        CompanyManagerActivity manager = tapInto(companyCard(0, 1).findViewById(R.id.companyCard), CompanyManagerActivity.class).get();
        ActivityController<CompanySettingActivity> controller = tapInto(manager.findViewById(R.id.company_settings), CompanySettingActivity.class);
        CompanySettingActivity screen = controller.get();
        int version = info(id).getMVersion();
        ShadowToast.reset();
        screen.findViewById(R.id.layout_company_avatar).performClick();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the dialog it found back out.
        DialogFragment[] dialog = {null};
        AppTestSupport.waitFor(() -> (dialog[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("photo")) != null
                && dialog[0].getView() != null);
        File logo = new File(screen.getCacheDir(), "logo.jpg");
        // The file has to exist before the picker's result names its path.
        CompanyTestSupport.photo(logo);
        dialog[0].getView().findViewById(R.id.btn_album).performClick();
        Intent picker = nextScreen(screen);
        // This is the case under test: after recreate, controller.get() returns the new activity
        // instance, and that instance must handle the picker's result.
        controller.recreate();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(logo.getAbsolutePath());
        // The result carries the chosen path under "select_result", in the same shape pickPicture
        // delivers.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        waitForToast("成功");
        assertNotEquals(version, info(id).getMVersion());
        // The recreated screen must also drop the photo dialog once the upload is done.
        AppTestSupport.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("photo") == null);
    }

    /** Only the company's leaders may edit: a member's taps open no editor. */
    @Test
    public void memberCannotEditTheProfile() throws Exception {
        signIn("13700050061", "Quin");
        String id = createCompany("Mike", "Harbin");
        switchTo("13700050062", "Rae");
        join(id);
        CompanySettingActivity screen = open(CompanySettingActivity.class, "companyInfo", info(id));
        screen.findViewById(R.id.layout_company_name).performClick();
        screen.findViewById(R.id.layout_company_introduce).performClick();
        // getNextStartedActivity is null only if neither tap started an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
