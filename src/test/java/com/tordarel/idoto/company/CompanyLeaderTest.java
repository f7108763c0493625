/*
 * Tests CompanyLeaderActivity, the list of leaders, reusing the row and name helpers from
 * CompanyContactTest. Rows carry a tips text that marks the creator ("创始人") and other leaders
 * ("管理员"). Adding a leader goes through the add menu item to ChooseCompanyPersonActivity; the test
 * ticks a row's checkbox, presses OK, and hands the result back with returnResult. Removing a
 * leader uses a row's delete action. The outcome is checked against getMAdminIds of the refetched
 * record. That list never includes the creator in these tests, so it starts out empty.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyContactTest.name;
import static com.tordarel.idoto.company.CompanyContactTest.row;
import static com.tordarel.idoto.company.CompanyTestSupport.companyCard;
import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.enterInDialog;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.nextScreen;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.returnResult;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.tapInto;
import static com.tordarel.idoto.company.CompanyTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.modules.company.admin.CompanyLeaderActivity;
import com.tordarel.idoto.modules.company.choosecontact.ChooseCompanyPersonActivity;
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The leaders (223): the creator adds one from the members and removes him again (229). */
@RunWith(RobolectricTestRunner.class)
public class CompanyLeaderTest {

    @Test
    public void creatorAddsAndRemovesALeader() throws Exception {
        signIn("13700050090", "Abe");
        String id = createCompany("Romeo", "Xiamen");
        String bo = switchTo("13700050091", "Bo");
        join(id);
        switchTo("13700050092", "Cy");
        join(id);
        // Two members join first, and the creator is switched back in so that the leader screen
        // acts as the creator.
        switchTo("13700050090", "Abe");

        CompanyLeaderActivity screen = open(CompanyLeaderActivity.class, "companyInfo", info(id), "isAdmin", true);
        RecyclerView list = screen.findViewById(R.id.personList);
        // At first the list holds only the creator's row, so the count to wait for is 1.
        assertEquals("创始人", ((TextView) row(screen, list, 0, 1).findViewById(R.id.tips)).getText().toString());

        // The chooser opened from the add item lists the two non-leader members, so its row call
        // waits for 2.
        shadowOf(screen).clickMenuItem(R.id.add);
        Intent pick = nextScreen(screen);
        ChooseCompanyPersonActivity chooser = open(pick, ChooseCompanyPersonActivity.class);
        RecyclerView members = chooser.findViewById(R.id.contactList);
        View first = row(chooser, members, 0, 2);
        assertEquals("Bo", ((TextView) first.findViewById(R.id.name)).getText().toString());
        ((CheckBox) first.findViewById(R.id.checkBox)).setChecked(true);
        chooser.findViewById(R.id.btn_ok).performClick();
        // returnResult passes the chooser's result back to the leader screen for the pick intent.
        // The list then grows to 2, with the chosen member at position 1.
        returnResult(screen, pick, chooser);

        View added = row(screen, list, 1, 2);
        assertEquals("Bo", name(added));
        // Only the chosen member's id is in the admin list. Deleting that row shrinks the list
        // back to 1 and empties the admin list again.
        assertEquals(Collections.singletonList(bo), info(id).getMAdminIds());
        added.findViewById(R.id.delete).performClick();
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.emptyList(), info(id).getMAdminIds());
    }

    /** From the card's leaders entry the creator, a leader, gets a company remark (227): 成功. */
    @Test
    public void creatorSetsALeadersRemark() throws Exception {
        String me = signIn("13700050096", "Guy");
        String id = createCompany("Tango", "Xiamen");
        // Opened from the leaders entry on the company card instead of with explicit extras. The
        // only row is the creator's own row.
        CompanyLeaderActivity screen = tapInto(companyCard(0, 1).findViewById(R.id.leader), CompanyLeaderActivity.class).get();
        row(screen, screen.findViewById(R.id.personList), 0, 1).findViewById(R.id.markAs).performClick();
        enterInDialog(screen, "dialog", "Boss");
        waitForToast("成功");
        // As in the member list, the remark is keyed by the numeric user id.
        assertEquals("Boss", info(id).getMCompanyUserRemark().get(Integer.valueOf(me)));
    }

    /** Only leaders get the add action, and only the creator may remove leaders. */
    @Test
    public void onlyTheCreatorEditsLeaders() throws Exception {
        signIn("13700050093", "Dee");
        String id = createCompany("Sierra", "Xiamen");
        String eli = switchTo("13700050094", "Eli");
        join(id);
        String flo = switchTo("13700050095", "Flo");
        join(id);
        // With isAdmin false the add item is not in the menu at all.
        CompanyLeaderActivity member = open(CompanyLeaderActivity.class, "companyInfo", info(id), "isAdmin", false);
        assertNull(CompanyTestSupport.menuItem(member, R.id.add));

        switchTo("13700050093", "Dee");
        Result<Integer> made = new Result<>();
        // Both members are promoted in one editAdminList call, awaited before switching to one of
        // them.
        MethodInterface.getInstance().editAdminList(id, Arrays.asList(eli, flo), IDTConstants.AdminEditType.ADD_ADMIN, made);
        made.await();
        switchTo("13700050094", "Eli");
        // Opened as a leader who is not the creator, the list has 3 rows: the creator and two
        // leaders. Row 2, the other leader, shows the 管理员 tip with delete hidden, because removal
        // is reserved for the creator.
        CompanyLeaderActivity admin = open(CompanyLeaderActivity.class, "companyInfo", info(id), "isAdmin", true);
        RecyclerView list = admin.findViewById(R.id.personList);
        assertEquals("Flo", name(row(admin, list, 2, 3)));
        assertEquals("管理员", ((TextView) row(admin, list, 2, 3).findViewById(R.id.tips)).getText().toString());
        assertEquals(View.GONE, row(admin, list, 2, 3).findViewById(R.id.delete).getVisibility());
    }
}
