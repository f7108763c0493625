/*
 * Robolectric tests of company certification. The shared fill helper walks from the company card
 * through the overview to the certification form. It picks three pictures through the album and
 * waits for the ID card recognition to report failure. It then types every field and picks a
 * district, checking that confirm turns enabled only after the location is set. The leader test
 * submits and expects the form to finish, the state screen to start with the typed company code
 * and the stored state to be 1. The member test expects a failure toast, the form still open and
 * state 0.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.chooseDistrict;
import static com.tordarel.idoto.company.CompanyTestSupport.companyCard;
import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.pickPicture;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.tapInto;
import static com.tordarel.idoto.company.CompanyTestSupport.type;
import static com.tordarel.idoto.company.CompanyTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.modules.company.companyverify.CompanyVerifyActivity;
import com.tordarel.idoto.modules.company.companyverify.CompanyVerifyStateActivity;
import com.tordarel.idoto.modules.company.manager.CompanyManagerActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Certify a company: three pictures (214), the ID card read by the OCR service (a failing
 * stand-in here: the screen says so and the fields are typed), then the data (213).
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyVerifyTest {

    @Test
    public void leaderSubmitsTheCertification() throws Exception {
        signIn("13700050070", "Sam");
        String id = createCompany("November", "Kunming");
        CompanyVerifyActivity screen = fill();
        assertTrue(screen.findViewById(R.id.btn_confirm).isEnabled());
        screen.findViewById(R.id.btn_confirm).performClick();

        // Waits for CompanyVerifyStateActivity in particular, passing over any other activity the
        // submit starts.
        Intent state = CompanyTestSupport.nextScreen(screen, CompanyVerifyStateActivity.class);
        assertTrue(screen.isFinishing());
        CompInfo certified = info(id);
        assertEquals(1, certified.getMCompanyCertInfo().getMState());
        // Province, city and district joined by spaces: the first province and city the chooser
        // leaves selected, and the district tapped in fill.
        assertEquals("北京市 北京市 朝阳区", certified.getMCompanyCertInfo().getMCity());
        // The state screen receives the certified company in its "companyInfo" extra, with the
        // credit code typed in fill.
        assertEquals("91330000", ((CompInfo) state.getSerializableExtra("companyInfo")).getMCompanyCertInfo().getMCompanyCode());
    }

    /** A member's data is refused (0: "失败") and the form stays. */
    @Test
    public void memberCannotCertify() throws Exception {
        signIn("13700050071", "Tia");
        String id = createCompany("Oscar", "Kunming");
        switchTo("13700050072", "Uma");
        join(id);
        CompanyVerifyActivity screen = fill();
        // fill has already shown a toast, so the recorded toasts are cleared and the wait below
        // only considers toasts from the submit.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_confirm).performClick();
        waitForToast("失败");
        assertFalse(screen.isFinishing());
        // The stored state read back through info is still 0 after the refused submit.
        assertEquals(0, info(id).getMCompanyCertInfo().getMState());
    }

    /** From the company's overview opens the form and gives it all it asks for; the OCR of the ID card fails. */
    private static CompanyVerifyActivity fill() throws Exception {
        // companyCard(0, 1) waits for exactly one card, which holds in both tests: the leader
        // created one company and the member joined one.
        CompanyManagerActivity manager = tapInto(companyCard(0, 1).findViewById(R.id.companyCard), CompanyManagerActivity.class).get();
        CompanyVerifyActivity screen = tapInto(manager.findViewById(R.id.company_verify), CompanyVerifyActivity.class).get();
        screen.findViewById(R.id.btn_add_business_license).performClick();
        pickPicture(screen, new File(screen.getCacheDir(), "licence.jpg"));
        // Each pick waits for the screen's own flag before the next button is tapped, so two picks
        // never overlap.
        AppTestSupport.waitFor(screen::getBusinessLicenseSet);
        screen.findViewById(R.id.btn_add_id_card_front).performClick();
        pickPicture(screen, new File(screen.getCacheDir(), "front.jpg"));
        AppTestSupport.waitFor(screen::getCardFrontSet);
        // Picking the ID card front starts recognition, which fails here; the fields it would have
        // filled are typed below instead.
        waitForToast("识别失败");
        screen.findViewById(R.id.btn_add_id_card_back).performClick();
        pickPicture(screen, new File(screen.getCacheDir(), "back.jpg"));
        AppTestSupport.waitFor(screen::getCardBackSet);
        type(screen.findViewById(R.id.company_name), "November Ltd");
        type(screen.findViewById(R.id.company_credit_code), "91330000");
        type(screen.findViewById(R.id.company_detail_location), "1 Lake Road");
        type(screen.findViewById(R.id.company_found_date), "2001-01-01");
        type(screen.findViewById(R.id.person_in_charge_name), "Sam Lee");
        type(screen.findViewById(R.id.company_person_in_charge_num), "530102199001011234");
        // With every text field filled the button is still disabled, because the location is not
        // yet set.
        assertFalse(screen.findViewById(R.id.btn_confirm).isEnabled());
        screen.findViewById(R.id.company_location).performClick();
        // Taps the district at row 2 of the 3 the chooser lists for its first province and city.
        chooseDistrict(screen, 2, 3);
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.btn_confirm).isEnabled());
        return screen;
    }
}
