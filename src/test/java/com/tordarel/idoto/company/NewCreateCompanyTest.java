/*
 * Robolectric test of the company-creation screen: it signs a user in, fills the name and picks a
 * district, and checks that the create button is enabled only while both are set. It then checks
 * that the stored company has that name, the chosen city text and the signed-in user as its only
 * creator.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.chooseDistrict;
import static com.tordarel.idoto.company.CompanyTestSupport.myCompanies;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.modules.company.create.NewCreateCompanyActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create a company (211) with a name and a chosen location; I become its creator. */
@RunWith(RobolectricTestRunner.class)
public class NewCreateCompanyTest {

    @Test
    public void createsCompanyOnceNameAndLocationAreGiven() throws Exception {
        String me = signIn("13700050010", "Eve");
        NewCreateCompanyActivity screen = open(NewCreateCompanyActivity.class);
        View create = screen.findViewById(R.id.btn_create);
        type(screen.findViewById(R.id.company_name), "Gamma");
        // A name alone is not enough, so the button must still be disabled before a location is
        // picked.
        assertFalse(create.isEnabled());

        screen.findViewById(R.id.company_location).performClick();
        chooseDistrict(screen, 2, 3);
        assertTrue(create.isEnabled());
        // Clearing the name after the location is set disables the button again, so both inputs
        // are checked on every change.
        type(screen.findViewById(R.id.company_name), "");
        assertFalse(create.isEnabled());
        type(screen.findViewById(R.id.company_name), "Gamma");

        create.performClick();
        // Creation ends asynchronously by finishing the screen, so the company list is read only
        // once the screen is finishing.
        AppTestSupport.waitFor(screen::isFinishing);
        List<CompInfo> mine = myCompanies();
        assertEquals(1, mine.size());
        assertEquals("Gamma", mine.get(0).getMCompanyName());
        assertEquals("北京市 北京市 朝阳区", mine.get(0).getMCompanyBaseInfo().getMWorkCity());
        assertEquals(Collections.singletonList(me), mine.get(0).getMCreatorIds());
    }
}
