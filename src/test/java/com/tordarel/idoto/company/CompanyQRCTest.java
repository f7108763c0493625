/*
 * Robolectric tests of the company QR code screen, which each test opens directly with the
 * company's info as the "companyInfo" extra. For the user who created the company, the code image
 * loads and both the progress bar and the not-admin notice end up invisible. For a user who only
 * joined, the notice shows and no image is set.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.modules.company.qrc.CompanyQRCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company's QR code (219), shown to its leaders only. */
@RunWith(RobolectricTestRunner.class)
public class CompanyQRCTest {

    @Test
    public void leaderSeesTheQRCode() throws Exception {
        signIn("13700050050", "Ned");
        String id = createCompany("India", "Fuzhou");
        CompanyQRCActivity screen = open(CompanyQRCActivity.class, "companyInfo", info(id));
        ImageView code = screen.findViewById(R.id.qr_code_image);
        // The checks below come after this poll, so they see the screen once a drawable has been
        // set rather than while it may still be loading.
        AppTestSupport.waitFor(() -> code.getDrawable() != null);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_not_admin).getVisibility());
    }

    @Test
    public void memberIsNotShownTheQRCode() throws Exception {
        signIn("13700050051", "Oli");
        String id = createCompany("Juliet", "Fuzhou");
        // switchTo logs the creator out and a second user in, so the join and the screen run as a
        // member.
        switchTo("13700050052", "Pam");
        join(id);
        CompanyQRCActivity screen = open(CompanyQRCActivity.class, "companyInfo", info(id));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_not_admin).getVisibility());
        // Checked right after setup, with no wait for any loading.
        assertNull(((ImageView) screen.findViewById(R.id.qr_code_image)).getDrawable());
    }
}
