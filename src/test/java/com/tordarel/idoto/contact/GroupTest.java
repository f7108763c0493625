package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactTestSupport.contact;
import static com.tordarel.idoto.contact.ContactTestSupport.friends;
import static com.tordarel.idoto.contact.ContactTestSupport.layout;
import static com.tordarel.idoto.contact.ContactTestSupport.nextScreen;
import static com.tordarel.idoto.contact.ContactTestSupport.open;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.signIn;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.contact.view.ChangeGroupNameLambda;
import com.tordarel.idoto.activity.contact.view.ChooseContactActivity;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.fragment.dialogfragment.InputTextDialogFragment;
import com.tordarel.idoto.info.Contact;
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
import org.robolectric.RuntimeEnvironment;

/** F11 my contact groups, F12 creating one, F13 a group's members. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** F11: the groups screen lists my group (104, 103); its card opens its tasks, its avatar its members. */
    @Test
    public void listsMyGroups() throws Exception {
        String[] ids = team("13700040601", "13700040602", "13700040603");
        ContactGroupActivity screen = open(ContactGroupActivity.class);
        AppTestSupport.waitFor(() -> shown(screen).contains("[Team]"));

        View card = card(screen);
        card.performClick();
        assertEquals(ContactInfoActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        card.findViewById(R.id.contactGroupAvatar).performClick();
        Intent detail = nextScreen(screen);
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        ContactGroupDetailWrapper group = (ContactGroupDetailWrapper) detail.getSerializableExtra("groupInfo");
        assertEquals("Team", group.getGroupName());
        assertEquals(Arrays.asList(Integer.parseInt(ids[1]), Integer.parseInt(ids[2])), userIds(group.getGroupUserList()));
    }

    /**
     * F12: "new group" opens the chooser for a group; the name dialog's confirm (the first commit's
     * ChangeGroupNameLambda) creates it with the chosen people (201) and the groups screen reloads.
     * An empty name is refused.
     */
    @Test
    public void createsAGroup() throws Exception {
        String[] ids = friends("13700040611", "Ann", "13700040612", "Bob");
        ContactGroupActivity groups = open(ContactGroupActivity.class);
        groups.findViewById(R.id.options_menu).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ContactTestSupport.find(menu, groups.getString(R.string.new_contact_group)).performClick();
        Intent start = nextScreen(groups);
        assertEquals("CreateGroup", start.getStringExtra("Type"));

        ChooseContactActivity chooser = open(start, ChooseContactActivity.class);
        assertTrue(shown(chooser), shown(chooser).contains("[" + chooser.getString(R.string.create_group) + "]"));
        Contact bob = contact(ids[1]);
        chooser.showChangeGroupName("Bob", new ArrayList<>(Arrays.asList(ids[1])), new ArrayList<>(Arrays.asList(bob)));
        chooser.getFragmentManager().executePendingTransactions();
        InputTextDialogFragment dialog = (InputTextDialogFragment) chooser.getFragmentManager().findFragmentByTag("TextInputFragment");
        ChangeGroupNameLambda confirm = new ChangeGroupNameLambda(chooser, new ArrayList<>(Arrays.asList(ids[1])),
                new ArrayList<>(Arrays.asList(bob)), dialog);
        confirm.invoke("");
        waitForToast("群组名称不能为空");
        confirm.invoke("Friends");

        AppTestSupport.waitFor(chooser::isFinishing);
        AppTestSupport.waitFor(() -> shown(groups).contains("[Friends]"));
        List<ContactGroup> mine = groups();
        assertEquals("Friends", mine.get(0).getGroupName());
        assertEquals(Arrays.asList(ids[1]), mine.get(0).getGroupUserIdList());
    }

    /**
     * F13: the group shows its members and two function cells; "remove" takes a chosen member out
     * (204) and the member grid follows. "Add" opens the chooser for this group.
     */
    @Test
    public void removesAMember() throws Exception {
        String[] ids = team("13700040621", "13700040622", "13700040623");
        ContactGroupActivity groups = open(ContactGroupActivity.class);
        AppTestSupport.waitFor(() -> shown(groups).contains("[Team]"));
        card(groups).findViewById(R.id.contactGroupAvatar).performClick();
        GroupDetailActivity detail = open(nextScreen(groups), GroupDetailActivity.class);
        String members = shown(detail);
        assertTrue(members, members.contains("[Bob]") && members.contains("[Cid]"));

        RecyclerView grid = detail.findViewById(R.id.group_member_list);
        grid.getChildAt(2).performClick();
        Intent add = nextScreen(detail);
        assertEquals("AddContacts", add.getStringExtra("Type"));
        assertEquals(groups().get(0).getGroupId(), ChooseContactActivity.Companion.getGroupIDs());
        grid.getChildAt(3).performClick();
        DeleteContactActivity remove = open(nextScreen(detail), DeleteContactActivity.class);
        layout(remove);
        RecyclerView list = remove.findViewById(R.id.contactsRecyclerView);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.isContactSelected)).setChecked(true);
        remove.findViewById(R.id.finishButton).performClick();

        AppTestSupport.waitFor(remove::isFinishing);
        AppTestSupport.waitFor(() -> !shown(detail).contains("[Cid]"));
        assertTrue(shown(detail).contains("[Bob]"));
        assertEquals(Arrays.asList(ids[1]), groups().get(0).getGroupUserIdList());
    }

    /**
     * Ann with her friends Bob and Cid in her group "Team" (201); ends logged in as Ann and
     * returns the three ids.
     */
    private static String[] team(String ann, String bob, String cid) throws Exception {
        String annId = signIn(ann, "Ann");
        String bobId = switchTo(bob, "Bob");
        ask(annId);
        String cidId = switchTo(cid, "Cid");
        ask(annId);
        switchTo(ann, "Ann");
        for (String id : new String[]{bobId, cidId}) {
            Result<Integer> accepted = new Result<>();
            MethodInterface.getInstance().acceptContact(Integer.parseInt(id), accepted);
            accepted.await();
        }
        Result<Integer> group = new Result<>();
        MethodInterface.getInstance().addGroup("Team", new ArrayList<>(Arrays.asList(bobId, cidId)), group);
        group.await();
        return new String[]{annId, bobId, cidId};
    }

    private static void ask(String userId) throws Exception {
        Result<Integer> asked = new Result<>();
        MethodInterface.getInstance().sendAddContact(userId, "hi", asked);
        asked.await();
    }

    private static List<ContactGroup> groups() throws Exception {
        Result<List<ContactGroup>> list = new Result<>();
        MethodInterface.getInstance().getGroupInfoList(list);
        return list.await();
    }

    private static View card(ContactGroupActivity screen) {
        layout(screen);
        return ((RecyclerView) screen.findViewById(R.id.contactGroupRecyclerView)).getChildAt(0);
    }

    private static List<Integer> userIds(List<Contact> contacts) {
        List<Integer> ids = new ArrayList<>();
        for (Contact c : contacts) {
            ids.add(c.getMUserId());
        }
        return ids;
    }
}
