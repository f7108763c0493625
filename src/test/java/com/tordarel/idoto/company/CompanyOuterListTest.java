/*
 * Tests CompanyOuterListActivity, a company's outer contacts. The screen has two tabs, each a
 * fragment with a personList: OuterInSystemFragment for app users and OuterOnlyPhoneFragment for
 * phone-only entries. Adding goes through the options menu, either to AddOuterOPActivity or to
 * ChooseCompanyPersonActivity, and the result comes back through returnResult. The tests then read
 * the tab's first row and the record's getMOuterList. They expect an out type of 2 for a
 * phone-only contact and 1 for an app user.
 */
package com.tordarel.idoto.company;

import static com.tordarel.idoto.company.CompanyContactTest.name;
import static com.tordarel.idoto.company.CompanyContactTest.row;
import static com.tordarel.idoto.company.CompanyTestSupport.companyCard;
import static com.tordarel.idoto.company.CompanyTestSupport.createCompany;
import static com.tordarel.idoto.company.CompanyTestSupport.info;
import static com.tordarel.idoto.company.CompanyTestSupport.join;
import static com.tordarel.idoto.company.CompanyTestSupport.menuItems;
import static com.tordarel.idoto.company.CompanyTestSupport.nextScreen;
import static com.tordarel.idoto.company.CompanyTestSupport.open;
import static com.tordarel.idoto.company.CompanyTestSupport.returnResult;
import static com.tordarel.idoto.company.CompanyTestSupport.signIn;
import static com.tordarel.idoto.company.CompanyTestSupport.switchTo;
import static com.tordarel.idoto.company.CompanyTestSupport.tapInto;
import static com.tordarel.idoto.company.CompanyTestSupport.tapMenu;
import static com.tordarel.idoto.company.CompanyTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.OutContact;
import com.tordarel.idoto.modules.company.choosecontact.ChooseCompanyPersonActivity;
import com.tordarel.idoto.modules.company.outerlist.AddOuterOPActivity;
import com.tordarel.idoto.modules.company.outerlist.CompanyOuterListActivity;
import com.tordarel.idoto.modules.company.outerlist.OuterInSystemFragment;
import com.tordarel.idoto.modules.company.outerlist.OuterOnlyPhoneFragment;
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The company's outer contacts (217 "Outer"): a phone-only person (232), app users (231). */
@RunWith(RobolectricTestRunner.class)
public class CompanyOuterListTest {

    @Test
    public void leaderAddsAPhoneOnlyContact() throws Exception {
        signIn("13700050100", "Gil");
        String id = createCompany("Tango", "Ningbo");
        // The screen is opened from the card's outer_list entry as the creator.
        ActivityController<CompanyOuterListActivity> controller = tapInto(companyCard(0, 1).findViewById(R.id.outer_list), CompanyOuterListActivity.class);
        // the phone is turned once (the screen is recreated) before the contact is added
        controller.recreate();
        // After recreate, controller.get() returns the new instance, so the screen must be read
        // only after the recreation.
        CompanyOuterListActivity screen = controller.get();
        screen.findViewById(R.id.options_menu).performClick();
        tapMenu(R.string.outer_add_only_phone);
        Intent add = nextScreen(screen);
        AddOuterOPActivity form = open(add, AddOuterOPActivity.class);
        type(form.findViewById(R.id.name), "Hank");
        // The phone number entered here is shown in the row's tips view.
        type(form.findViewById(R.id.phone), "13912345678");
        form.findViewById(R.id.btn_ok).performClick();
        returnResult(screen, add, form);

        // Tab 1 is the phone-only list, which must hold exactly the one new entry.
        RecyclerView phoneOnly = list(screen, 1);
        View hank = row(screen, phoneOnly, 0, 1);
        assertEquals("Hank", name(hank));
        assertEquals("13912345678", ((TextView) hank.findViewById(R.id.tips)).getText().toString());
        List<OutContact> outer = info(id).getMOuterList();
        assertEquals(1, outer.size());
        assertEquals(2, outer.get(0).getMOutType());
        assertEquals("Hank", outer.get(0).getMOutName());
    }

    /** A member has no add menu; a leader adds a friend who uses the app, listed on the first tab. */
    @Test
    public void leaderAddsAFriendAndMembersCannotAdd() throws Exception {
        String ida = signIn("13700050101", "Ida");
        String id = createCompany("Uniform", "Ningbo");
        String jay = switchTo("13700050102", "Jay");
        join(id);
        // A member's screen gets companyId, isAdmin false and companyInfo as extras. Its options
        // button is INVISIBLE, so nothing can be added.
        CompanyOuterListActivity member = open(CompanyOuterListActivity.class, "companyId", id, "isAdmin", false, "companyInfo", info(id));
        assertEquals(View.INVISIBLE, member.findViewById(R.id.options_menu).getVisibility());
        String kai = switchTo("13700050103", "Kai");
        Result<Integer> named = new Result<>();
        // A third user, not a member of the company, renames himself and sends the creator a
        // contact request. The creator accepts it by numeric id, which makes him the only friend
        // the chooser lists.
        MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NAME, "Kai Wu", named);
        named.await();
        Result<Integer> asked = new Result<>();
        MethodInterface.getInstance().sendAddContact(ida, "hi", asked);
        asked.await();
        switchTo("13700050101", "Ida");
        Result<Integer> accepted = new Result<>();
        MethodInterface.getInstance().acceptContact(Integer.parseInt(kai), accepted);
        accepted.await();

        CompanyOuterListActivity screen = open(CompanyOuterListActivity.class, "companyId", id, "isAdmin", true, "companyInfo", info(id));
        screen.findViewById(R.id.options_menu).performClick();
        // A leader's menu offers adding from contacts first, then a phone-only entry.
        assertEquals("[" + screen.getString(R.string.outer_add_from_contact) + "]["
                + screen.getString(R.string.outer_add_only_phone) + "]", menuItems());
        tapMenu(R.string.outer_add_from_contact);
        Intent pick = nextScreen(screen);
        ChooseCompanyPersonActivity chooser = open(pick, ChooseCompanyPersonActivity.class);
        View friend = row(chooser, chooser.findViewById(R.id.contactList), 0, 1);
        assertEquals("Kai Wu", ((TextView) friend.findViewById(R.id.name)).getText().toString());
        ((CheckBox) friend.findViewById(R.id.checkBox)).setChecked(true);
        chooser.findViewById(R.id.btn_ok).performClick();
        returnResult(screen, pick, chooser);

        assertEquals("Kai Wu", name(row(screen, list(screen, 0), 0, 1)));
        List<OutContact> outer = info(id).getMOuterList();
        assertEquals(1, outer.size());
        // An app-user entry stores the user's id as its out id.
        assertEquals(kai, outer.get(0).getMOutId());
        assertEquals(1, outer.get(0).getMOutType());
    }

    /** The list of the tab's fragment (0 app users, 1 phone only). */
    private static RecyclerView list(CompanyOuterListActivity screen, int tab) {
        // Tab 0 picks the app-user fragment; any other value picks the phone-only fragment.
        Class<?> type = tab == 0 ? OuterInSystemFragment.class : OuterOnlyPhoneFragment.class;
        // The first attached fragment of the wanted type wins. Its view must already exist, or
        // getView returns null and the lookup throws. If no fragment of that type is attached, the
        // method fails with an AssertionError instead.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.personList);
            }
        }
        throw new AssertionError("no tab " + tab);
    }
}
