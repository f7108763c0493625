/*
 * Tests CompanyManagerActivity, the company overview: its leader and member counts, the options
 * menu for each role, leaving the company, transfer, and the header link to CompanyInfoActivity.
 * Screens are opened either with a companyInfo extra or by tapping the first card that companyCard
 * returns. menuItems returns the popup's entry titles as bracketed text in menu order, which is
 * compared against the string resources. The text helper reads a TextView by id and is also used
 * by CompanyDismissTest.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.companyCard;
import static com.tordarel.idoto.company.CompanyTestSupport.confirmDialog;
import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.menuItems;
import static com.tordarel.idoto.company.CompanyTestSupport.myCompanies;
import static com.tordarel.idoto.company.CompanyTestSupport.nextScreen;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.returnResult;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.tapInto;
import static com.tordarel.idoto.company.CompanyTestSupport.tapMenu;
import static com.tordarel.idoto.company.CompanyTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.modules.company.choosecontact.ChooseCompanyPersonActivity;
import com.tordarel.idoto.modules.company.detail.CompanyInfoActivity;
import com.tordarel.idoto.modules.company.manager.CompanyManagerActivity;
import com.tordarel.idoto.utiils.MethodInterface;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The company overview (refreshed by 217..224 on resume), leaving it (222) and the transfer. */
@RunWith(RobolectricTestRunner.class)
public class CompanyManagerTest {

    @Test
    public void memberLeavesTheCompany() throws Exception {
        signIn("13700050030", "Jon");
        String id = createCompany("Foxtrot", "Nanjing");
        switchTo("13700050031", "Kim");
        join(id);

        CompanyManagerActivity screen = open(CompanyManagerActivity.class, "companyInfo", info(id));
        // The leader count of 1 is the creator alone, and the member count of 2 is the creator
        // plus the member who joined.
        assertEquals("1", text(screen, R.id.leader_count));
        assertEquals("2", text(screen, R.id.contactor_count));
        screen.findViewById(R.id.options_menu).performClick();
        // A plain member's menu offers only the exit entry.
        assertEquals("[" + screen.getString(R.string.company_exit) + "]", menuItems());
        tapMenu(R.string.company_exit);
        // This screen's exit confirmation is reached with the tag "Dialog", unlike the "dialog"
        // used by the other screens here.
        confirmDialog(screen, "Dialog");
        AppTestSupport.waitFor(screen::isFinishing);
        assertTrue(myCompanies().isEmpty());
    }

    /**
     * The creator's screen refreshes what it was given, offers transfer and dismissal, may not
     * leave (2: the toast the client gives it) and is told a transfer is not available.
     */
    @Test
    public void creatorCannotLeaveNorTransfer() throws Exception {
        signIn("13700050032", "Lee");
        String id = createCompany("Golf", "Jinan");
        // The record is taken before the second user joins, so the screen starts with a count of
        // 1. Waiting for "2" therefore shows that the screen refreshed what it was given.
        CompInfo before = info(id);
        switchTo("13700050033", "Mia");
        join(id);
        switchTo("13700050032", "Lee");

        CompanyManagerActivity screen = open(CompanyManagerActivity.class, "companyInfo", before);
        AppTestSupport.waitFor(() -> "2".equals(text(screen, R.id.contactor_count)));
        screen.findViewById(R.id.options_menu).performClick();
        // The creator's menu lists transfer, then dismiss, then exit.
        assertEquals("[" + screen.getString(R.string.company_transfer) + "][" + screen.getString(R.string.company_dismiss)
                + "][" + screen.getString(R.string.company_exit) + "]", menuItems());
        tapMenu(R.string.company_exit);
        confirmDialog(screen, "Dialog");
        // The creator's exit is refused with the toast "不在机构中", and the screen stays open.
        waitForToast("不在机构中");
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.options_menu).performClick();
        tapMenu(R.string.company_transfer);
        Intent pick = nextScreen(screen);
        ChooseCompanyPersonActivity chooser = open(pick, ChooseCompanyPersonActivity.class);
        RecyclerView list = chooser.findViewById(R.id.contactList);
        // The transfer chooser lists 1 person out of the 2 in the company, and that person is
        // ticked.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        CompanyTestSupport.layout(chooser);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox)).setChecked(true);
        chooser.findViewById(R.id.btn_ok).performClick();
        returnResult(screen, pick, chooser);
        // After the chooser returns, a confirm dialog follows and then the transfer_unavailable
        // toast. The company is still listed once.
        confirmDialog(screen, "dialog");
        waitForToast(screen.getString(R.string.company_transfer_unavailable));
        assertEquals(1, myCompanies().size());
    }

    /** The card and the info page the header opens show the day the company was founded. */
    @Test
    public void headerOpensTheInfoWithTheFoundingDate() throws Exception {
        signIn("13700050034", "Ned");
        createCompany("Hotel", "Jinan");
        // The company was created moments earlier, so its founding day is expected to match
        // today's date in yyyy-MM-dd format. This holds unless the day changes between the
        // creation and this line.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        View card = companyCard(0, 1);
        assertEquals(card.getContext().getString(R.string.founded_from, today),
                ((TextView) card.findViewById(R.id.company_found_on)).getText().toString());
        CompanyManagerActivity screen = tapInto(card.findViewById(R.id.companyCard), CompanyManagerActivity.class).get();
        CompanyInfoActivity info = tapInto(screen.findViewById(R.id.company_header), CompanyInfoActivity.class).get();
        assertEquals(today, text(info, R.id.foundDate_value));
    }

    /** The directory count takes in the creator and a leader, whose info page offers no 加入机构. */
    @Test
    public void creatorAndLeaderAreCountedAndNotAskedToJoin() throws Exception {
        signIn("13700050035", "Ora");
        String id = createCompany("India", "Jinan");
        // Run as the creator alone, the directory count is 1.
        countAndNoJoin("1");
        String pat = switchTo("13700050036", "Pat");
        join(id);
        switchTo("13700050035", "Ora");
        Result<Integer> made = new Result<>();
        // After the member is promoted and signed in, the same check expects a count of 2.
        MethodInterface.getInstance().editAdminList(id, Collections.singletonList(pat), IDTConstants.AdminEditType.ADD_ADMIN, made);
        made.await();
        switchTo("13700050036", "Pat");
        countAndNoJoin("2");
    }

    /** From MyCompanyActivity's only card: the count on the overview, then the info page its header opens. */
    private static void countAndNoJoin(String count) throws Exception {
        // The count is polled because the overview refreshes asynchronously after it opens.
        CompanyManagerActivity screen = tapInto(companyCard(0, 1).findViewById(R.id.companyCard), CompanyManagerActivity.class).get();
        AppTestSupport.waitFor(() -> count.equals(text(screen, R.id.contactor_count)));
        CompanyInfoActivity info = tapInto(screen.findViewById(R.id.company_header), CompanyInfoActivity.class).get();
        // The join button is INVISIBLE, not GONE, for users who already belong to the company.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.joinCompany).getVisibility());
    }

    /**
     * Casts the view to TextView, so an id that is missing or not a TextView throws here.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
