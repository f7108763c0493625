/*
 * Robolectric tests of the my-companies list and the screens its cards open. Cards are read
 * through card, which waits for the adapter count and lays the screen out, because view holders
 * exist only after layout. The tests check a card's name and the intent it starts, and that
 * created companies come before joined ones. They also check the QR icon and the isAdmin extra
 * given to the contacts screen, the empty-list layout and the invoice screen's title.
 * CompanyTestSupport.companyCard reuses card.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.nextScreen;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.modules.company.companylist.MyCompanyActivity;
import com.tordarel.idoto.modules.company.contact.CompanyContactActivity;
import com.tordarel.idoto.modules.company.invoice.CompanyInvoiceActivity;
import com.tordarel.idoto.modules.company.manager.CompanyManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list of my companies (216) and its shortcuts; the invoices screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyTest {

    @Test
    public void listsMyCompanyAndOpensItsOverview() throws Exception {
        signIn("13700050001", "Ann");
        String id = createCompany("Alpha", "Shanghai");

        // Opened without extras; the list shows the companies of whoever is signed in.
        MyCompanyActivity screen = open(MyCompanyActivity.class);
        RecyclerView list = screen.findViewById(R.id.companyRecyclerView);
        View card = card(screen, list, 0, 1);
        assertEquals("Alpha", ((TextView) card.findViewById(R.id.company_name)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());

        card.findViewById(R.id.companyCard).performClick();
        Intent next = nextScreen(screen);
        assertEquals(CompanyManagerActivity.class.getName(), next.getComponent().getClassName());
        // createCompany returns the new company's number as a string, so the id in the extra is
        // compared with that string.
        assertEquals(id, ((CompInfo) next.getSerializableExtra("companyInfo")).getMCompanyId());
    }

    /** Created companies come first, joined ones after; only where I lead is the QR and admin mode. */
    @Test
    public void createdBeforeJoinedAndOnlyLeadersGetTheQRCode() throws Exception {
        signIn("13700050002", "Bob");
        String joined = createCompany("Alpha", "Beijing");
        switchTo("13700050003", "Cid");
        // The second user has no companies yet, so the empty layout is expected instead of the
        // list.
        MyCompanyActivity empty = open(MyCompanyActivity.class);
        AppTestSupport.waitFor(() -> empty.findViewById(R.id.noCompanyLayout).getVisibility() == View.VISIBLE);

        // The second user creates "Zulu" and joins "Alpha", which the first user created.
        // Alphabetical order would put Alpha first, so only created-before-joined ordering passes
        // the checks below.
        createCompany("Zulu", "Beijing");
        join(joined);
        // A new screen is opened because the earlier one loaded while the user had no companies.
        MyCompanyActivity screen = open(MyCompanyActivity.class);
        RecyclerView list = screen.findViewById(R.id.companyRecyclerView);
        View created = card(screen, list, 0, 2);
        View member = card(screen, list, 1, 2);
        assertEquals("Zulu", ((TextView) created.findViewById(R.id.company_name)).getText().toString());
        assertEquals("Alpha", ((TextView) member.findViewById(R.id.company_name)).getText().toString());
        assertEquals(View.VISIBLE, created.findViewById(R.id.company_qr_code).getVisibility());
        assertEquals(View.INVISIBLE, member.findViewById(R.id.company_qr_code).getVisibility());

        created.findViewById(R.id.contacts).performClick();
        Intent mine = nextScreen(screen);
        assertEquals(CompanyContactActivity.class.getName(), mine.getComponent().getClassName());
        // The default false here means a missing extra fails, so only an explicit true passes.
        assertTrue(mine.getBooleanExtra("isAdmin", false));
        member.findViewById(R.id.contacts).performClick();
        // Here the default is true, so only an explicit false from the joined company's card
        // passes.
        assertFalse(nextScreen(screen).getBooleanExtra("isAdmin", true));
    }

    /** The card's invoice entry opens the invoices screen of that company. */
    @Test
    public void invoiceEntryOpensTheInvoiceScreen() throws Exception {
        signIn("13700050004", "Dan");
        createCompany("Invoiced", "Xi'an");
        MyCompanyActivity screen = open(MyCompanyActivity.class);
        card(screen, screen.findViewById(R.id.companyRecyclerView), 0, 1).findViewById(R.id.invoice).performClick();
        Intent next = nextScreen(screen);
        assertEquals(CompanyInvoiceActivity.class.getName(), next.getComponent().getClassName());

        CompanyInvoiceActivity invoices = open(next, CompanyInvoiceActivity.class);
        // The title must come from the company_invoice string resource, compared through the
        // screen's own getString.
        assertEquals(invoices.getString(R.string.company_invoice),
                ((TextView) invoices.findViewById(R.id.activityTitle)).getText().toString());
    }

    /** Waits until the list holds count cards, lays it out and returns the card at position. */
    static View card(MyCompanyActivity screen, RecyclerView list, int position, int count) throws Exception {
        // Polls the adapter count rather than the views, since the companies may arrive after
        // setup has returned.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == count);
        // RecyclerView creates view holders only when it is laid out; without this,
        // findViewHolderForAdapterPosition could return null.
        CompanyTestSupport.layout(screen);
        // A position that is not laid out has no holder, so this would throw on a null holder
        // rather than return a card.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
