/*
 * Tests walk the contacts screens' group features under Robolectric, building each scenario's
 * users, friendships and group through MethodInterface calls before touching any screen. friendsOf
 * signs everyone in and leaves the session as the first user, and team relies on that so the group
 * "Team" belongs to that user. Each test then clicks views, follows the intents the screens start,
 * and checks both the rows shown and the group list the server returns through groups(). Every
 * test uses its own phone numbers, and ContactTestSupport.settle runs after each one.
 */
package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactListTest.row;
import static com.tordarel.idoto.contact.ContactTestSupport.contacts;
import static com.tordarel.idoto.contact.ContactTestSupport.layout;
import static com.tordarel.idoto.contact.ContactTestSupport.menu;
import static com.tordarel.idoto.contact.ContactTestSupport.next;
import static com.tordarel.idoto.contact.ContactTestSupport.nextScreen;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.signIn;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.type;
import static com.tordarel.idoto.contact.ContactTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.contact.view.ChooseContactActivity;
import com.tordarel.idoto.activity.contact.view.ContactActivity;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.fragment.dialogfragment.InputTextDialogFragment;
import com.tordarel.idoto.info.ContactGroup;
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupDetailWrapper;
import com.tordarel.idoto.modules.contractgroup.view.ContactGroupActivity;
import com.tordarel.idoto.modules.contractgroup.view.DeleteContactActivity;
import com.tordarel.idoto.modules.contractgroup.view.GroupDetailActivity;
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My contact groups, creating one, a group's members; reached from the contacts' "…". */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Display names for the second, third and fourth users that friendsOf signs in; phones[i] gets
     * NAMES[i], so friendsOf takes at most three phones, and the row checks such as "[Bob]" depend
     * on this order.
     */
    private static final String[] NAMES = {"Bob", "Cid", "Dan"};

    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** "…" → groups lists my group (104, 103); its card opens its tasks, its avatar its members. */
    @Test
    public void listsMyGroups() throws Exception {
        // ids[0] is Ann and ids[1..3] her friends in the order given; the group holds ids[1] and
        // ids[2], which is what the last assertion expects.
        String[] ids = team("13700040601", "13700040602", "13700040603");
        ContactGroupActivity screen = groups(contacts());

        View card = card(screen);
        card.performClick();
        // nextScreen consumes the intent the card click started, so the avatar click below yields
        // its own, separate intent.
        assertEquals(ContactInfoActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        card.findViewById(R.id.contactGroupAvatar).performClick();
        Intent detail = nextScreen(screen);
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The group arrives as a serialized extra; member ids come back as ints from getMUserId
        // and are turned into strings to compare with the string ids friendsOf returns.
        ContactGroupDetailWrapper group = (ContactGroupDetailWrapper) detail.getSerializableExtra("groupInfo");
        assertEquals("Team", group.getGroupName());
        List<String> members = new ArrayList<>();
        group.getGroupUserList().forEach(c -> members.add(String.valueOf(c.getMUserId())));
        assertEquals(Arrays.asList(ids[1], ids[2]), members);
    }

    /**
     * "…" → "create group" lists my contacts; the two ticked and "done" ask for a name, an
     * empty one is refused, "Team" creates the group with them (201) and the contacts show it.
     */
    @Test
    public void createsAGroup() throws Exception {
        // friendsOf rather than team: no group exists yet, so groups().get(0) below can only be
        // the group this test creates.
        String[] ids = friendsOf("13700040611", "13700040612", "13700040613");
        ContactActivity contacts = contacts();
        // The contact list loads asynchronously; the menu is opened only after a friend's row is
        // shown.
        AppTestSupport.waitFor(() -> shown(contacts).contains("[Cid]"));
        menu(contacts, R.id.item_popup_1);
        ChooseContactActivity chooser = next(contacts, ChooseContactActivity.class);
        AppTestSupport.waitFor(() -> shown(chooser).contains("[Bob]") && shown(chooser).contains("[Cid]"));
        // row finds the list row showing the name, and the click on its item layout ticks it; Bob
        // is ticked first, then Cid.
        row(chooser, R.id.all_person_list, "Bob").findViewById(R.id.contact_item_layout).performClick();
        row(chooser, R.id.all_person_list, "Cid").findViewById(R.id.contact_item_layout).performClick();
        chooser.findViewById(R.id.finishButton).performClick();

        // The name dialog is a framework fragment added by a transaction; executing pending
        // transactions makes findFragmentByTag return it with its view already created.
        chooser.getFragmentManager().executePendingTransactions();
        View dialog = ((InputTextDialogFragment) chooser.getFragmentManager().findFragmentByTag("TextInputFragment")).getView();
        // An empty name must bring up the toast and leave the chooser open, so the same dialog
        // view is reused for the second try.
        type(dialog.findViewById(R.id.editText), "");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("群组名称不能为空");
        assertFalse(chooser.isFinishing());
        type(dialog.findViewById(R.id.editText), "Team");
        dialog.findViewById(R.id.btn_confirm).performClick();

        // The chooser finishes once the valid name is accepted; only then is the server's group
        // list read.
        AppTestSupport.waitFor(chooser::isFinishing);
        ContactGroup team = groups().get(0);
        assertEquals("Team", team.getGroupName());
        // Member ids are expected in ticking order: Bob (ids[1]) then Cid (ids[2]).
        assertEquals(Arrays.asList(ids[1], ids[2]), team.getGroupUserIdList());
        AppTestSupport.waitFor(() -> shown(contacts).contains("[Team]"));
    }

    /**
     * In the group's detail, "add" opens the chooser (my groups, then the contacts not in it)
     * and adds the one ticked (203), "remove" takes the ticked member out (204); "remove" with
     * nobody ticked is turned down and the screen stays.
     */
    @Test
    public void addsAndRemovesMembers() throws Exception {
        // Four users: Ann, Bob, Cid, Dan; Team holds Bob and Cid, leaving Dan as the one friend
        // who can still be added.
        String[] ids = team("13700040621", "13700040622", "13700040623", "13700040624");
        ContactGroupActivity groups = groups(contacts());
        card(groups).findViewById(R.id.contactGroupAvatar).performClick();
        GroupDetailActivity detail = next(groups, GroupDetailActivity.class);
        RecyclerView grid = detail.findViewById(R.id.group_member_list);

        // With two members at positions 0 and 1, the grid child at index 2 is the one that starts
        // the chooser.
        grid.getChildAt(2).performClick();
        ChooseContactActivity chooser = next(detail, ChooseContactActivity.class);
        AppTestSupport.waitFor(() -> shown(chooser).contains("[Dan]"));
        // The message argument prints the whole shown text on failure; group rows are listed, a
        // current member such as Bob is not.
        assertTrue(shown(chooser), shown(chooser).contains("[Team]") && !shown(chooser).contains("[Bob]"));
        row(chooser, R.id.all_person_list, "Dan").findViewById(R.id.contact_item_layout).performClick();
        chooser.findViewById(R.id.finishButton).performClick();
        AppTestSupport.waitFor(() -> shown(detail).contains("[Dan]"));

        // The grid has grown by one member, so it is laid out again before its children are read;
        // the child at index 4 starts the remove screen.
        layout(detail);
        grid.getChildAt(4).performClick();
        DeleteContactActivity remove = next(detail, DeleteContactActivity.class);
        // Nobody is ticked yet; after ContactTestSupport.quiet returns the screen must still be
        // open.
        remove.findViewById(R.id.finishButton).performClick();
        ContactTestSupport.quiet();
        assertFalse(remove.isFinishing());
        // On this screen a row is ticked through its isContactSelected view, not the item layout
        // the chooser uses.
        row(remove, R.id.contactsRecyclerView, "Cid").findViewById(R.id.isContactSelected).performClick();
        remove.findViewById(R.id.finishButton).performClick();

        AppTestSupport.waitFor(() -> !shown(detail).contains("[Cid]"));
        // Removing Cid leaves Bob and Dan, that is ids[1] and ids[3], in that order.
        assertEquals(Arrays.asList(ids[1], ids[3]), groups().get(0).getGroupUserIdList());
    }

    /** Ann with these friends (Bob, Cid, Dan: each asked, she accepted); ends logged in as Ann; her id first. */
    static String[] friendsOf(String ann, String... phones) throws Exception {
        // One slot more than phones: index 0 holds Ann's id, index i+1 the id of phones[i].
        String[] ids = new String[phones.length + 1];
        ids[0] = signIn(ann, "Ann");
        for (int i = 0; i < phones.length; i++) {
            // Each friend signs in as himself and sends Ann a request, so all requests are pending
            // before Ann signs back in.
            ids[i + 1] = switchTo(phones[i], NAMES[i]);
            ask(ids[0]);
        }
        switchTo(ann, "Ann");
        // Ann accepts them one by one, waiting for each callback; acceptContact takes an int,
        // hence parseInt on the stored string id.
        for (int i = 1; i < ids.length; i++) {
            Result<Integer> accepted = new Result<>();
            MethodInterface.getInstance().acceptContact(Integer.parseInt(ids[i]), accepted);
            accepted.await();
        }
        return ids;
    }

    /** As friendsOf, with Ann's group "Team" of Bob and Cid (201). */
    static String[] team(String ann, String... phones) throws Exception {
        // Still signed in as Ann after friendsOf, so addGroup creates the group as hers.
        String[] ids = friendsOf(ann, phones);
        Result<Integer> group = new Result<>();
        // Members are passed as a mutable list of the string ids ids[1] and ids[2], so team needs
        // at least two phones.
        MethodInterface.getInstance().addGroup("Team", new ArrayList<>(Arrays.asList(ids[1], ids[2])), group);
        group.await();
        return ids;
    }

    /**
     * Sends a contact request with the text "hi" from whoever is signed in to userId, and blocks
     * until the callback answers.
     */
    static void ask(String userId) throws Exception {
        Result<Integer> asked = new Result<>();
        MethodInterface.getInstance().sendAddContact(userId, "hi", asked);
        asked.await();
    }

    /** "…" → "groups" on the contacts, once the list has come. */
    private static ContactGroupActivity groups(ContactActivity contacts) throws Exception {
        // Every caller's data includes Bob, so his row shows that the contacts have loaded before
        // the "…" menu is opened.
        AppTestSupport.waitFor(() -> shown(contacts).contains("[Bob]"));
        menu(contacts, R.id.item_popup_2);
        ContactGroupActivity groups = next(contacts, ContactGroupActivity.class);
        // Returns only once the "Team" row is shown, so callers must have created that group
        // first, as team does.
        AppTestSupport.waitFor(() -> shown(groups).contains("[Team]"));
        return groups;
    }

    /**
     * Reads the signed-in user's groups through MethodInterface instead of the screens, blocking
     * until the callback answers.
     */
    private static List<ContactGroup> groups() throws Exception {
        Result<List<ContactGroup>> list = new Result<>();
        MethodInterface.getInstance().getGroupInfoList(list);
        return list.await();
    }

    private static View card(ContactGroupActivity screen) {
        // A RecyclerView creates its child views only during layout; without this, getChildAt(0)
        // would return null.
        layout(screen);
        return ((RecyclerView) screen.findViewById(R.id.contactGroupRecyclerView)).getChildAt(0);
    }
}
