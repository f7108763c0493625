/*
 * Tests the route from a scanned company QR code to CompanyInfoActivity and joining. qrCode
 * fetches the code's parts from the server while the creator is signed in and joins them with "|".
 * scan sets up a HomeActivity, posts that text as a QRScanResultEvent on the default EventBus, and
 * opens the screen the home screen starts in response. Membership is then checked through
 * myCompanies for the current user.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.myCompanies;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.modules.company.detail.CompanyInfoActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.eventbus.QRScanResultEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A second user scans the company's QR code (220), sees the company and joins it (221). */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest {

    @Test
    public void scannedCompanyIsJoined() throws Exception {
        signIn("13700050020", "Fay");
        String id = createCompany("Delta", "Suzhou");
        // The code is fetched as the creator, before switching, because the second user is not yet
        // in the company.
        String code = qrCode(id);
        switchTo("13700050021", "Gus");

        CompanyInfoActivity info = scan(code);
        assertEquals("Delta", ((TextView) info.findViewById(R.id.company_name)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.joinCompany).getVisibility());
        info.findViewById(R.id.joinCompany).performClick();
        // A successful join finishes the screen, and the company then appears first among the
        // user's companies.
        AppTestSupport.waitFor(info::isFinishing);
        assertEquals(id, myCompanies().get(0).getMCompanyId());
    }

    /** Joining twice is refused (2) and the screen stays; a member's scan says he is in already (4). */
    @Test
    public void memberCannotJoinAgain() throws Exception {
        signIn("13700050022", "Hal");
        String code = qrCode(createCompany("Echo", "Wuxi"));
        switchTo("13700050023", "Ivy");
        CompanyInfoActivity first = scan(code);
        // Opening a second screen from the same intent before the first one joins leaves a join
        // button that is still visible. Clicking it after the join gives the toast "已经在机构中", and
        // that screen stays open.
        CompanyInfoActivity second = open(first.getIntent(), CompanyInfoActivity.class);
        first.findViewById(R.id.joinCompany).performClick();
        AppTestSupport.waitFor(first::isFinishing);

        second.findViewById(R.id.joinCompany).performClick();
        waitForToast("已经在机构中");
        assertFalse(second.isFinishing());

        // A fresh home screen receives the same scan. For a user who is already a member it shows
        // has_in_company, and the user still has exactly one company.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EventBus.getDefault().post(new QRScanResultEvent(code));
        waitForToast(home.getString(R.string.has_in_company));
        assertEquals(1, myCompanies().size());
    }

    /** The text of the company's QR code, as CompanyQRCActivity shows it. */
    static String qrCode(String companyId) throws Exception {
        Result<List<String>> code = new Result<>();
        // The company id is parsed to an int, so a non-numeric id would throw
        // NumberFormatException here. await blocks until the callback delivers the list of parts.
        MethodInterface.getInstance().getCompanyQRCode(Integer.parseInt(companyId), code);
        return TextUtils.join("|", code.await());
    }

    /** The home screen gets the scanned text and opens the company it names. */
    private static CompanyInfoActivity scan(String code) throws Exception {
        // The home screen is set up before the post so that it receives the event and starts the
        // info screen, which nextScreen then reads.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EventBus.getDefault().post(new QRScanResultEvent(code));
        return open(CompanyTestSupport.nextScreen(home, CompanyInfoActivity.class), CompanyInfoActivity.class);
    }
}
