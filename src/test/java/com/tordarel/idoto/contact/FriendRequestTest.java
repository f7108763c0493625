/*
 * Robolectric tests of friend requests, each playing both users on one device by switching logins.
 * A request is sent either through the UI, by scanning the other user's QR code from Home and
 * using the card's add button, or directly with ask. The receiver then logs back in and checks the
 * request through getContactMessage or through the new-friends screen, reached via Home and
 * contacts. The private helpers newFriends, myCode, scan, ask and requests wrap these paths, and
 * settle runs after each test so that screens and pending requests do not leak into the next one.
 */
package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactListTest.row;
import static com.tordarel.idoto.contact.ContactTestSupport.contact;
import static com.tordarel.idoto.contact.ContactTestSupport.contacts;
import static com.tordarel.idoto.contact.ContactTestSupport.home;
import static com.tordarel.idoto.contact.ContactTestSupport.next;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.signIn;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.contact.view.ContactActivity;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoThree;
import com.tordarel.idoto.activity.contact.view.NewContactActivity;
import com.tordarel.idoto.activity.qrscan.ScannerActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.NewFirendInfo;
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Asking someone to be my friend, and the requests I got ("new friends"). */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    /**
     * Closes the screens and drains the requests before the next test, which shares the app's
     * static queues.
     */
    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** A stranger's card, reached by scanning his code from Home: the greeting typed in the dialog reaches him (110). */
    @Test
    public void requestFromHisCardReachesHim() throws Exception {
        // Bob signs in first so that myCode returns his code while he is the logged-in user.
        String bob = signIn("13700040101", "Bob");
        String code = myCode();
        String ann = switchTo("13700040102", "Ann");
        // scan runs as Ann, so the card it opens shows Bob as a stranger sees him.
        DetailContactInfoThree card = scan(code);
        card.findViewById(R.id.add_contact_btn).performClick();
        // The add button shows a dialog, and the latest dialog is taken to be that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.et_password), "I am Ann");
        dialog.findViewById(R.id.confirm).performClick();
        // The test waits until the card is finishing before it switches users.
        AppTestSupport.waitFor(card::isFinishing);

        switchTo("13700040101", "Bob");
        // The first request Bob receives must carry Ann's id, her greeting and state 0.
        NewFirendInfo request = requests().get(0);
        assertEquals(Integer.parseInt(ann), request.getId());
        assertEquals("I am Ann", request.getContent());
        assertEquals(0, request.getState());
    }

    /** An empty greeting sends the dialog's hint ("I am" and my name). */
    @Test
    public void emptyGreetingSendsTheHint() throws Exception {
        signIn("13700040111", "Bob");
        String code = myCode();
        switchTo("13700040112", "Ann");
        DetailContactInfoThree card = scan(code);
        card.findViewById(R.id.add_contact_btn).performClick();
        // Confirms without typing, which leaves the greeting field empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppTestSupport.waitFor(card::isFinishing);

        switchTo("13700040111", "Bob");
        // The expected text is the hint_add string followed directly by the sender's name, with no
        // separator.
        String hint = RuntimeEnvironment.getApplication().getString(R.string.hint_add) + "Ann";
        assertEquals(hint, requests().get(0).getContent());
    }

    /**
     * With no contacts yet, the list still shows the new-friends row with the request's count;
     * it opens the requests, and accepting one (111) makes us friends.
     */
    @Test
    public void acceptingARequestMakesUsFriends() throws Exception {
        String ann = signIn("13700040121", "Ann");
        String bob = switchTo("13700040122", "Bob");
        // ask sends the request as Bob to Ann's id, and Ann has no contacts yet.
        ask(ann, "I am Bob");
        switchTo("13700040121", "Ann");

        // The new-friends row must show the count 1 next to its label.
        NewContactActivity screen = newFriends("[新的联系人][1]");
        AppTestSupport.waitFor(() -> shown(screen).contains("[Bob][I am Bob]"));
        // After the requests screen opens, the unread friend count must be 0.
        assertEquals(0, MethodInterface.getInstance().getUnReadFriend());
        // btn_addfriend on Bob's row accepts his request.
        row(screen, R.id.all_contact_list, "Bob").findViewById(R.id.btn_addfriend).performClick();

        AppTestSupport.waitFor(() -> shown(screen).contains("[已接受]"));
        // contact(bob) is fetched while Ann is logged in, so it reports whether Bob is her friend.
        assertEquals(IDTConstants.WE_ARE_FRIEND, contact(bob).getMIsFriend());
    }

    /** A long press deletes a request (112); an accepted one offers no button. */
    @Test
    public void deletingARequestAndAcceptedOnes() throws Exception {
        String ann = signIn("13700040131", "Ann");
        switchTo("13700040132", "Bob");
        ask(ann, "from Bob");
        String cid = switchTo("13700040133", "Cid");
        ask(ann, "from Cid");
        switchTo("13700040131", "Ann");
        // Cid's request is accepted through MethodInterface rather than the screen, so the screen
        // opens with one accepted request and one pending request.
        Result<Integer> accepted = new Result<>();
        MethodInterface.getInstance().acceptContact(Integer.parseInt(cid), accepted);
        accepted.await();

        NewContactActivity screen = newFriends("[新的联系人]");
        AppTestSupport.waitFor(() -> shown(screen).contains("[Cid][from Cid][已接受]"));
        // The row of an accepted request hides its button with GONE.
        assertEquals(View.GONE, row(screen, R.id.all_contact_list, "Cid").findViewById(R.id.btn_addfriend).getVisibility());

        // A long press on Bob's row opens a dialog whose delete_layout deletes his request.
        row(screen, R.id.all_contact_list, "Bob").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout).performClick();
        // The test waits until Bob's row is gone and Cid's row remains, then checks that
        // getContactMessage returns one request.
        AppTestSupport.waitFor(() -> !shown(screen).contains("[Bob]") && shown(screen).contains("[Cid]"));
        assertEquals(1, requests().size());
    }

    /** The requests as a user opens them: Home (its badge up), contacts, the new-friends row showing this. */
    private static NewContactActivity newFriends(String row) throws Exception {
        Activity home = home();
        // Home's noti_icon_contact badge must be visible before the contacts are opened.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.noti_icon_contact).getVisibility() == View.VISIBLE);
        ContactActivity contacts = contacts(home);
        AppTestSupport.waitFor(() -> shown(contacts).contains(row));
        // The new-friends row is found by its label, and its new_contacts_layout is tapped.
        row(contacts, R.id.all_person_list, "新的联系人").findViewById(R.id.new_contacts_layout).performClick();
        return next(contacts, NewContactActivity.class);
    }

    /** My card's code (105), as my QR card shows it. */
    private static String myCode() throws Exception {
        // getMineQRCode yields parts that are joined with "|" to form the code the scanner
        // receives.
        Result<ArrayList<String>> code = new Result<>();
        MethodInterface.getInstance().getMineQRCode(code);
        return String.join("|", code.await());
    }

    /** Home's "scan"; the camera reads this code, and Home opens the card it names. */
    private static DetailContactInfoThree scan(String code) throws Exception {
        Activity home = home();
        home.findViewById(R.id.scan_btn_layout).performClick();
        ScannerActivity scanner = next(home, ScannerActivity.class);
        // A QR result holding the code is delivered straight to onScannerCompletion, as a camera
        // read would be, and the card is then expected to be started from Home, not from the
        // scanner.
        scanner.onScannerCompletion(new com.google.zxing.Result(code, null, null, BarcodeFormat.QR_CODE), null, null);
        return next(home, DetailContactInfoThree.class);
    }

    /**
     * Sends a request with this greeting from the logged-in user to userId and waits for the
     * reply.
     */
    private static void ask(String userId, String greeting) throws Exception {
        Result<Integer> sent = new Result<>();
        MethodInterface.getInstance().sendAddContact(userId, greeting, sent);
        sent.await();
    }

    /**
     * Fetches the requests the logged-in user has received and waits for the list.
     */
    private static ArrayList<NewFirendInfo> requests() throws Exception {
        Result<ArrayList<NewFirendInfo>> list = new Result<>();
        MethodInterface.getInstance().getContactMessage(list);
        return list.await();
    }
}
