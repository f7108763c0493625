package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactListTest.row;
import static com.tordarel.idoto.contact.ContactTestSupport.contact;
import static com.tordarel.idoto.contact.ContactTestSupport.open;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.signIn;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.type;
import static com.tordarel.idoto.contact.ContactTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoThree;
import com.tordarel.idoto.activity.contact.view.NewContactActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.NewFirendInfo;
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** F3 asking someone to be my friend, F4 the requests I got ("new friends"). */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** F3: from a stranger's card, the greeting typed in the dialog reaches him (110). */
    @Test
    public void requestFromHisCardReachesHim() throws Exception {
        String bob = signIn("13700040101", "Bob");
        String ann = switchTo("13700040102", "Ann");
        DetailContactInfoThree card = open(DetailContactInfoThree.class, "Contact", contact(bob));
        card.findViewById(R.id.add_contact_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.et_password), "I am Ann");
        dialog.findViewById(R.id.confirm).performClick();
        AppTestSupport.waitFor(card::isFinishing);

        switchTo("13700040101", "Bob");
        NewFirendInfo request = requests().get(0);
        assertEquals(Integer.parseInt(ann), request.getId());
        assertEquals("I am Ann", request.getContent());
        assertEquals(0, request.getState());
    }

    /**
     * An empty greeting sends the dialog's hint ("I am" and my name); a request the server turns
     * down keeps the card open with the reason.
     */
    @Test
    public void emptyGreetingSendsTheHintAndAFailureStays() throws Exception {
        String bob = signIn("13700040111", "Bob");
        switchTo("13700040112", "Ann");
        DetailContactInfoThree card = open(DetailContactInfoThree.class, "Contact", contact(bob));
        card.findViewById(R.id.add_contact_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppTestSupport.waitFor(card::isFinishing);

        Contact nobody = contact(bob);
        nobody.setMUserId(1);
        DetailContactInfoThree stranger = open(DetailContactInfoThree.class, "Contact", nobody);
        stranger.findViewById(R.id.add_contact_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitForToast("好友申请发送失败" + RuntimeEnvironment.getApplication().getString(R.string.resp_failed));
        assertFalse(stranger.isFinishing());

        switchTo("13700040111", "Bob");
        String hint = RuntimeEnvironment.getApplication().getString(R.string.hint_add) + "Ann";
        assertEquals(hint, requests().get(0).getContent());
    }

    /** F4: the new-friends screen lists the request and accepting it (111) makes us friends. */
    @Test
    public void acceptingARequestMakesUsFriends() throws Exception {
        String ann = signIn("13700040121", "Ann");
        String bob = switchTo("13700040122", "Bob");
        ask(ann, "I am Bob");
        switchTo("13700040121", "Ann");
        requests();
        assertEquals(1, MethodInterface.getInstance().getUnReadFriend());

        NewContactActivity screen = open(NewContactActivity.class);
        AppTestSupport.waitFor(() -> shown(screen).contains("[Bob][I am Bob]"));
        assertEquals(0, MethodInterface.getInstance().getUnReadFriend());
        row(screen, R.id.all_contact_list, "Bob").findViewById(R.id.btn_addfriend).performClick();

        AppTestSupport.waitFor(() -> shown(screen).contains("[已接受]"));
        assertEquals(IDTConstants.WE_ARE_FRIEND, contact(bob).getMIsFriend());
    }

    /** F4: a long press deletes a request (112); an accepted one offers no button. */
    @Test
    public void deletingARequestAndAcceptedOnes() throws Exception {
        String ann = signIn("13700040131", "Ann");
        switchTo("13700040132", "Bob");
        ask(ann, "from Bob");
        switchTo("13700040133", "Cid");
        ask(ann, "from Cid");
        switchTo("13700040131", "Ann");
        Result<Integer> accepted = new Result<>();
        MethodInterface.getInstance().acceptContact(requests().get(1).getId(), accepted);
        accepted.await();

        NewContactActivity screen = open(NewContactActivity.class);
        AppTestSupport.waitFor(() -> shown(screen).contains("[Cid][from Cid][已接受]"));
        assertEquals(View.GONE, row(screen, R.id.all_contact_list, "Cid").findViewById(R.id.btn_addfriend).getVisibility());

        row(screen, R.id.all_contact_list, "Bob").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout).performClick();
        AppTestSupport.waitFor(() -> !shown(screen).contains("[Bob]"));
        assertEquals(1, requests().size());
        assertTrue(shown(screen).contains("[Cid]"));
    }

    private static void ask(String userId, String greeting) throws Exception {
        Result<Integer> sent = new Result<>();
        MethodInterface.getInstance().sendAddContact(userId, greeting, sent);
        sent.await();
    }

    private static ArrayList<NewFirendInfo> requests() throws Exception {
        Result<ArrayList<NewFirendInfo>> list = new Result<>();
        MethodInterface.getInstance().getContactMessage(list);
        return list.await();
    }
}
