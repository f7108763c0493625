/*
 * Robolectric tests that drive CompanyContactActivity, a company's member list, through the
 * sign-in, switch, create and join helpers of CompanyTestSupport. Each test checks the rows on
 * screen and also the company record, which info(id) fetches again. The order of steps matters
 * because each action runs as whichever user is signed in last. The company is created, the other
 * users join, and then the acting user is switched back before the screen opens with the
 * companyInfo and isAdmin extras. The row and name helpers are shared with the leader and
 * outer-list tests in this package.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.confirmDialog;
import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.enterInDialog;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.modules.company.contact.CompanyContactActivity;
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member directory (223): nickname (227), make leader (229), remove a member (222). */
@RunWith(RobolectricTestRunner.class)
public class CompanyContactTest {

    @Test
    public void leaderManagesTheDirectory() throws Exception {
        signIn("13700050080", "Vic");
        String id = createCompany("Papa", "Dalian");
        String wes = switchTo("13700050081", "Wes");
        join(id);
        String xia = switchTo("13700050082", "Xia");
        join(id);
        // Switching back is required: the screen and its actions run as the signed-in user, and
        // the two joins had to run as the joining users first.
        switchTo("13700050080", "Vic");

        // With isAdmin true the leader's controls appear, and the list holds the creator plus two
        // members, so every row call waits for a count of 3.
        CompanyContactActivity screen = open(CompanyContactActivity.class, "companyInfo", info(id), "isAdmin", true);
        RecyclerView list = screen.findViewById(R.id.personList);
        assertEquals("Vic", name(row(screen, list, 0, 3)));
        // The creator's own row hides the make-leader action.
        assertEquals(View.GONE, row(screen, list, 0, 3).findViewById(R.id.setAsLeader).getVisibility());
        assertEquals("Wes", name(row(screen, list, 1, 3)));

        // The nickname typed into the dialog tagged "dialog" is stored in the company's remark
        // map, keyed by the member's numeric id, so the string id is converted with
        // Integer.valueOf for the lookup.
        row(screen, list, 1, 3).findViewById(R.id.markAs).performClick();
        enterInDialog(screen, "dialog", "Wesley");
        waitForToast("成功");
        assertEquals("Wesley", info(id).getMCompanyUserRemark().get(Integer.valueOf(wes)));

        // Becoming a leader shows no toast, so the test polls the refetched record until the
        // member's id appears in getMAdminIds.
        row(screen, list, 1, 3).findViewById(R.id.setAsLeader).performClick();
        confirmDialog(screen, "dialog");
        AppTestSupport.waitFor(() -> info(id).getMAdminIds().contains(wes));

        // Deleting the third row must shrink the adapter from 3 to 2 before the record is checked
        // for the removed member.
        row(screen, list, 2, 3).findViewById(R.id.delete).performClick();
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(info(id).getMEmployeeIds().contains(xia));
    }

    /** A member gets a read-only list; a leader may not remove the creator (2: the failure shown). */
    @Test
    public void memberOnlyReadsAndTheCreatorStays() throws Exception {
        // The creator's id is kept so the end of the test can show that the creator still belongs
        // after the refused removal.
        String yan = signIn("13700050083", "Yan");
        String id = createCompany("Quebec", "Dalian");
        String zed = switchTo("13700050084", "Zed");
        join(id);
        // A plain member (isAdmin false) sees two rows with markAs and delete hidden, and the
        // options menu has no add item at all.
        CompanyContactActivity member = open(CompanyContactActivity.class, "companyInfo", info(id), "isAdmin", false);
        View row = row(member, member.findViewById(R.id.personList), 0, 2);
        assertEquals(View.GONE, row.findViewById(R.id.markAs).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
        assertNull(CompanyTestSupport.menuItem(member, R.id.add));

        // The promotion goes straight through MethodInterface as the creator, and await blocks
        // until the callback answers, so the member is already a leader when the screen opens.
        switchTo("13700050083", "Yan");
        Result<Integer> made = new Result<>();
        MethodInterface.getInstance().editAdminList(id, Collections.singletonList(zed), IDTConstants.AdminEditType.ADD_ADMIN, made);
        made.await();
        switchTo("13700050084", "Zed");
        CompInfo company = info(id);
        CompanyContactActivity leader = open(CompanyContactActivity.class, "companyInfo", company, "isAdmin", true);
        assertTrue(CompanyTestSupport.menuItem(leader, R.id.add).isVisible());
        RecyclerView list = leader.findViewById(R.id.personList);
        assertEquals("Yan", name(row(leader, list, 0, 2)));
        // Row 0 is the creator. Deleting it ends in the resp_failed toast, and the adapter still
        // holds 2 rows.
        row(leader, list, 0, 2).findViewById(R.id.delete).performClick();
        waitForToast(leader.getString(R.string.resp_failed));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(info(id).getMCreatorIds().contains(yan));
    }

    /**
     * Polls until the adapter holds exactly count items, then forces a layout so that view holders
     * exist, then returns the item view at position. A position that has not been laid out gives a
     * null holder, and this line then throws a NullPointerException.
     */
    static View row(Activity screen, RecyclerView list, int position, int count) throws Exception {
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == count);
        CompanyTestSupport.layout(screen);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of the row's name TextView. It works for any row layout that has R.id.name.
     */
    static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}
