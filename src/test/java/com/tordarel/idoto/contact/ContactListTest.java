/*
 * Robolectric tests of the contact screens, run against the server through helpers that register
 * users, make them friends and switch the signed-in user. List tests open ContactActivity, wait
 * until its shown text holds the expected entries, then match the whole text against a pattern of
 * bracketed rows. Card tests open DetailContactInfoOne with a "Contact" extra and drive its remark
 * dialog, popup menu and buttons. The row helper finds a list child by its text so it can be
 * clicked.
 */
package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactTestSupport.contact;
import static com.tordarel.idoto.contact.ContactTestSupport.contacts;
import static com.tordarel.idoto.contact.ContactTestSupport.find;
import static com.tordarel.idoto.contact.ContactTestSupport.friends;
import static com.tordarel.idoto.contact.ContactTestSupport.home;
import static com.tordarel.idoto.contact.ContactTestSupport.layout;
import static com.tordarel.idoto.contact.ContactTestSupport.nextScreen;
import static com.tordarel.idoto.contact.ContactTestSupport.open;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.contact.view.ContactActivity;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoOne;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** My contacts, a friend's card, his remark, deleting him. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /**
     * Shared clean-up from ContactTestSupport, run after every test in this class.
     */
    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** Friends are listed under their letter; the row opens his card, the avatar his tasks. */
    @Test
    public void listsFriendsUnderTheirLetter() throws Exception {
        // The test relies on ids[1] being Bob's id, since the card's contact is compared with it
        // below.
        String[] ids = friends("13700041001", "Ann", "13700041002", "Bob");
        ContactActivity screen = open(ContactActivity.class);
        // "[B][Bob]" proves that Bob's row comes right after the B letter header in the shown
        // text.
        AppTestSupport.waitFor(() -> shown(screen).contains("[B][Bob]"));

        View row = row(screen, R.id.all_person_list, "Bob");
        // The right part of the row and the avatar lead to different screens, so each is clicked
        // and checked separately with nextScreen.
        row.findViewById(R.id.contact_item_right_layout).performClick();
        Intent card = nextScreen(screen);
        assertEquals(DetailContactInfoOne.class.getName(), card.getComponent().getClassName());
        assertEquals(Integer.parseInt(ids[1]), ((Contact) card.getSerializableExtra("Contact")).getMUserId());
        row.findViewById(R.id.image_header).performClick();
        assertEquals(ContactInfoActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }

    /**
     * From the app's start, the list shows the new-friends row with its count (a request
     * waits), then my group, then my contacts A–Z.
     */
    @Test
    public void listsNewFriendsThenGroupsThenContacts() throws Exception {
        String[] ids = GroupTest.team("13700041011", "13700041012", "13700041013");
        switchTo("13700041014", "Dan");
        // Dan, who is outside the team, asks ids[0] to be a friend, so a request is waiting when
        // Ann signs back in.
        GroupTest.ask(ids[0]);
        switchTo("13700041011", "Ann");
        android.app.Activity home = home();
        // The badge on the home screen's contact icon shows that the pending request has arrived
        // before the list is opened.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.noti_icon_contact).getVisibility() == View.VISIBLE);

        ContactActivity screen = contacts(home);
        AppTestSupport.waitFor(() -> shown(screen).contains("[Cid]"));
        String list = shown(screen);
        // The pattern fixes the order: the new-contacts row followed by a number in brackets,
        // later the Team group, then B with Bob, then C with Cid; each ".*" allows other rows in
        // between.
        assertTrue(list, list.matches(".*\\[新的联系人]\\[\\d+].*\\[Team].*\\[B]\\[Bob]\\[C]\\[Cid].*"));
    }

    /** Within a letter friends go by name, and names without a letter come last, under #. */
    @Test
    public void ordersByNameWithTheHashSectionLast() throws Exception {
        // All three friendships are made from Ann's side, so her list holds Bob, Bea and 7up.
        friends("13700041021", "Ann", "13700041022", "Bob");
        friends("13700041021", "Ann", "13700041023", "Bea");
        friends("13700041021", "Ann", "13700041024", "7up");
        ContactActivity screen = contacts(home());
        AppTestSupport.waitFor(() -> shown(screen).contains("[7up]"));
        String list = shown(screen);
        // Bea before Bob shows ordering by name within a letter, and 7up, which starts with a
        // digit, falls under # after the lettered sections.
        assertTrue(list, list.matches(".*\\[B]\\[Bea]\\[Bob]\\[#]\\[7up].*"));
    }

    /** His card shows what he filled in, dials his phone and fetches his big picture (14). */
    @Test
    public void cardShowsHimDialsAndFetchesHisPicture() throws Exception {
        String[] ids = friends("13700040011", "Ann", "13700040012", "Bob");
        switchTo("13700040012", "Bob");
        // Bob uploads an avatar from a small cache file; await blocks until changeUserImg reports
        // back.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bob.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        Result<Integer> uploaded = new Result<>();
        MethodInterface.getInstance().changeUserImg(jpeg.getPath(), uploaded);
        uploaded.await();
        // The test switches back to Ann so the card is seen from the friend's side.
        switchTo("13700040011", "Ann");

        Contact bob = contact(ids[1]);
        DetailContactInfoOne card = open(DetailContactInfoOne.class, "Contact", bob);
        // shown() brackets each view's text, so the name and the phone number are each matched as
        // whole texts.
        assertTrue(shown(card), shown(card).contains("[Bob]") && shown(card).contains("[13700040012]"));

        card.findViewById(R.id.phone_enter_layout).performClick();
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries Bob's phone as a tel: URI, and ACTION_DIAL only opens the dialer
        // with it.
        assertEquals("tel:13700040012", dial.getDataString());

        card.findViewById(R.id.usr_icon).performClick();
        // Tapping the avatar starts the fetch of the big picture; it has arrived once isExistHead
        // returns a non-empty value for Bob's id.
        AppTestSupport.waitFor(() -> !TextUtils.isEmpty(MfPersist.getInstance().isExistHead(ids[1], 0)));
    }

    /** A remark typed on his card is sent (109) and shown, there and in his data. */
    @Test
    public void remarkIsSetFromHisCard() throws Exception {
        String[] ids = friends("13700040021", "Ann", "13700040022", "Bob");
        DetailContactInfoOne card = open(DetailContactInfoOne.class, "Contact", contact(ids[1]));
        card.findViewById(R.id.remark_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The remark dialog's input field uses the et_password id.
        type(dialog.findViewById(R.id.et_password), "Bobby");
        dialog.findViewById(R.id.confirm).performClick();

        // The test first waits for the card's remark text to change, then reads Bob's stored
        // contact to confirm that his data changed too.
        AppTestSupport.waitFor(() -> "Bobby".contentEquals(((TextView) card.findViewById(R.id.remark_txt)).getText()));
        assertEquals("Bobby", contact(ids[1]).getMRemark());
    }

    /** Deleting him from his card (108) closes it; each side now sees the other as deleted. */
    @Test
    public void deleteFromHisCard() throws Exception {
        String[] ids = friends("13700040031", "Ann", "13700040032", "Bob");
        DetailContactInfoOne card = open(DetailContactInfoOne.class, "Contact", contact(ids[1]));
        card.findViewById(R.id.actionbar_more_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item_popup_2 entry, which leads to the
        // confirm dialog clicked below.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_popup_2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppTestSupport.waitFor(card::isFinishing);
        // Each side keeps its own status: Ann's record of Bob becomes I_DELETE_HIM, while Bob's
        // record of Ann becomes HE_DELETE_ME.
        assertEquals(IDTConstants.I_DELETE_HIM, contact(ids[1]).getMIsFriend());
        switchTo("13700040032", "Bob");
        assertEquals(IDTConstants.HE_DELETE_ME, contact(ids[0]).getMIsFriend());
    }

    /** The row of the list that shows this text. */
    static View row(android.app.Activity screen, int listId, String text) {
        // The screen is laid out first so the RecyclerView has children to search; only attached
        // children are scanned, so the row must be on screen.
        layout(screen);
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // Throwing rather than returning null makes a missing row fail the test with the text it
        // looked for.
        throw new AssertionError("no row " + text);
    }
}
