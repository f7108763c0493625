/*
 * Robolectric tests that play both users on one device, switching logins through the
 * ContactTestSupport helpers, and then drive the contact screens as a user would. Each test first
 * builds a friendship with friends and creates or syncs tasks. It then opens screens, follows the
 * intents they start with next or nextScreen, and polls what the view tree shows. The private
 * start helper opens the one-to-one conversation for two tests, and onPage and shows search Home's
 * fragments for a text. settle runs after every test because the app's queues and EventBus are
 * static and would otherwise carry screens and requests into the next test.
 */
package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactListTest.row;
import static com.tordarel.idoto.contact.ContactTestSupport.contact;
import static com.tordarel.idoto.contact.ContactTestSupport.contacts;
import static com.tordarel.idoto.contact.ContactTestSupport.create;
import static com.tordarel.idoto.contact.ContactTestSupport.find;
import static com.tordarel.idoto.contact.ContactTestSupport.friends;
import static com.tordarel.idoto.contact.ContactTestSupport.layout;
import static com.tordarel.idoto.contact.ContactTestSupport.next;
import static com.tordarel.idoto.contact.ContactTestSupport.nextScreen;
import static com.tordarel.idoto.contact.ContactTestSupport.open;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.sync;
import static com.tordarel.idoto.contact.ContactTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.activity.contact.view.ContactActivity;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoOne;
import com.tordarel.idoto.fragment.ContactFragment;
import com.tordarel.idoto.fragment.NewTaskFragment;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tasks I share with a contact, and starting a one-to-one conversation with him. */
@RunWith(RobolectricTestRunner.class)
public class ContactTasksTest {

    /**
     * Runs after each test, passed or failed, so the screens it opened are closed and its pending
     * requests drain before the next test reuses the app's static state.
     */
    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** His screen lists the task he gave me; it opens its chat, his header his card. */
    @Test
    public void listsTheTasksWeShare() throws Exception {
        // friends ends logged in as Ann; ids[0] is Ann's id and ids[1] Bob's, and these phone
        // numbers differ from those of the other tests here, so each test gets its own users.
        String[] ids = friends("13700040401", "Ann", "13700040402", "Bob");
        switchTo("13700040402", "Bob");
        // Bob creates the task with both users as participants, while he is the logged-in user.
        long report = create("Report", ids[1], ids[0]);
        switchTo("13700040401", "Ann");
        // Ann's phone has the task only after her own sync, which waits until its version is
        // stored.
        sync(report);
        Result<ArrayList<Contact>> contacts = new Result<>();
        MethodInterface.getInstance().getContactList(contacts);
        contacts.await();

        // The screen gets Bob under the extra key "Contact", as contact returns him seen by the
        // logged-in Ann.
        ContactInfoActivity screen = open(ContactInfoActivity.class, "Contact", contact(ids[1]));
        // The list fills asynchronously, so the test polls the shown texts for the bracketed title
        // instead of asserting at once.
        AppTestSupport.waitFor(() -> shown(screen).contains("[Report]"));
        // The chat that is started exposes the tapped task through its static mCurrentTaskInfo,
        // which the next assertion reads.
        row(screen, R.id.all_tasks_sender, "Report").performClick();
        assertEquals(ChatActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertEquals(report, ChatActivity.mCurrentTaskInfo.getTaskInfo().getMTaskId());

        // The header starts Bob's card, and the Contact extra of that intent carries his name.
        screen.findViewById(R.id.person_info_layout).performClick();
        Intent card = nextScreen(screen);
        assertEquals(DetailContactInfoOne.class.getName(), card.getComponent().getClassName());
        assertEquals("Bob", ((Contact) card.getSerializableExtra("Contact")).getMUserName());
    }

    /**
     * His page (contacts, his row) with no conversation yet offers one in its first row;
     * confirming creates "A和B的专属沟通" for both of us, open-ended (301, 302); it is listed there
     * and opens its chat.
     */
    @Test
    public void startsAOneToOneConversation() throws Exception {
        String[] ids = friends("13700040411", "Ann", "13700040412", "Bob");
        String title = "Ann和Bob的专属沟通";
        // start returns once Bob's page, as seen by Ann, lists the new conversation.
        ContactInfoActivity screen = start(title);
        // The tap goes to the row's detail_layout in the all_orgs list, not to the row itself.
        row(screen, R.id.all_orgs, title).findViewById(R.id.detail_layout).performClick();
        assertEquals(ChatActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        TaskInfo task = ChatActivity.mCurrentTaskInfo.getTaskInfo();
        assertEquals(title, task.getMTitle());
        assertEquals("9999-12-12T12:59:59", task.getMFinishEndTime());
        // Participant ids are turned into strings to compare them with the String ids from
        // friends, and the list is printed if the assertion fails.
        List<String> people = new ArrayList<>();
        for (Participator p : task.getMParticipator()) {
            people.add(String.valueOf(p.getMUserId()));
        }
        assertTrue(people.toString(), people.contains(ids[0]) && people.contains(ids[1]));
    }

    /**
     * On Bob's own phone: after his sync (305-309) the conversation is his with Ann, on Home's
     * conversations tab and under her, and not among his tasks; he replies in its chat without accepting it (301, 303) and Ann gets
     * the reply (304).
     */
    @Test
    public void theOtherOneRepliesWithoutAccepting() throws Exception {
        String[] ids = friends("13700040421", "Ann", "13700040422", "Bob");
        String title = "Ann和Bob的专属沟通";
        start(title);
        // getOneTalkMission with Bob's id finds the conversation Ann just started, and the test
        // takes the id of its first entry.
        long id = MethodTaskInterface.getInstance().getOneTalkMission(Integer.parseInt(ids[1])).get(0).getMTaskId();
        // From here the device acts as Bob, so nothing of the conversation is stored on it until
        // his sync.
        switchTo("13700040422", "Bob");
        sync(id);
        // home starts the app with Bob's stored login and waits until Home's pager has its
        // adapter.
        HomeActivity home = (HomeActivity) ContactTestSupport.home();
        home.findViewById(R.id.contact_layout).performClick();
        AppTestSupport.waitFor(() -> onPage(home, ContactFragment.class, title));
        ContactActivity contacts = contacts(home);
        AppTestSupport.waitFor(() -> shown(contacts).contains("[Ann]"));
        row(contacts, R.id.all_person_list, "Ann").findViewById(R.id.image_header).performClick();
        ContactInfoActivity screen = next(contacts, ContactInfoActivity.class);
        // layout is called on every poll so rows bound since the last check are laid out before
        // find searches them.
        AppTestSupport.waitFor(() -> {
            layout(screen);
            return find(screen.findViewById(R.id.all_orgs), title) != null;
        });
        // The conversation must not appear on the NewTaskFragment page.
        assertFalse(onPage(home, NewTaskFragment.class, title));
        row(screen, R.id.all_orgs, title).findViewById(R.id.detail_layout).performClick();
        ChatActivity chat = next(screen, ChatActivity.class);
        // The reply bar must be visible even though Bob never accepted the task.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.reply_layout).getVisibility());
        type(chat.findViewById(R.id.edit_text), "hi Ann");
        chat.findViewById(R.id.emotion_send).performClick();
        // A one-element array lets the lambda keep the reply id it finds across polls.
        long[] rid = {0};
        AppTestSupport.waitFor(() -> {
            for (Map.Entry<Long, ReplyInfo> e : ChatActivity.mCurrentTaskInfo.getTaskInfo().getMReplyMap().entrySet()) {
                // Only keys above zero count, and rid keeps its earlier value when an entry does
                // not match.
                rid[0] = e.getKey() > 0 && "hi Ann".equals(e.getValue().getMTextContent()) ? e.getKey() : rid[0];
            }
            return rid[0] != 0;
        });

        // this phone keeps the replies of every user: Ann's must come from the server
        MfPersist.getInstance().deleteResourceFromResId(rid[0]);
        // As Ann, syncReplyList has to fetch the deleted reply again, and the wait ends once it is
        // stored under the task.
        switchTo("13700040421", "Ann");
        MethodTaskInterface.getInstance().syncReplyList();
        AppTestSupport.waitFor(() -> MfPersist.getInstance().getResourceFromTask(id).containsKey(rid[0]));
        // setInfoAndGetIntent builds the chat intent for the task, which open starts directly
        // without going through a list.
        ChatActivity annChat = open(ChatActivity.setInfoAndGetIntent(RuntimeEnvironment.getApplication(), id), ChatActivity.class);
        AppTestSupport.waitFor(() -> shown(annChat).contains("[hi Ann]"));
    }

    /** From the app's start Ann opens Bob's page and confirms its offer; waits until it lists the title. */
    private static ContactInfoActivity start(String title) throws Exception {
        // contacts starts the app from scratch, so the caller must already be logged in as Ann
        // with Bob as a friend.
        ContactActivity contacts = contacts();
        AppTestSupport.waitFor(() -> shown(contacts).contains("[Bob]"));
        row(contacts, R.id.all_person_list, "Bob").findViewById(R.id.image_header).performClick();
        ContactInfoActivity screen = next(contacts, ContactInfoActivity.class);
        RecyclerView conversations = screen.findViewById(R.id.all_orgs);
        // The test waits for exactly one row because, with no conversation yet, that row is the
        // offer.
        AppTestSupport.waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getItemCount() == 1);
        layout(screen);
        // The offer row's abnormal_layout opens the confirmation dialog.
        conversations.getChildAt(0).findViewById(R.id.abnormal_layout).performClick();

        DialogFragment[] dialog = {null};
        // The fragment manager is polled for the dialog tagged CreateOneToOne until its view
        // exists, and the array holds the dialog for use after the lambda.
        AppTestSupport.waitFor(() -> (dialog[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag("CreateOneToOne")) != null
                && dialog[0].getView() != null);
        // The dialog's text must name Bob before its button is pressed.
        assertTrue(((TextView) dialog[0].getView().findViewById(R.id.content_1)).getText().toString().contains("Bob"));
        dialog[0].getView().findViewById(R.id.add_to_friend_btn).performClick();
        // Returns only once the page lists the title, so callers can tap its row at once.
        AppTestSupport.waitFor(() -> shown(screen).contains("[" + title + "]"));
        return screen;
    }

    /** Whether the view of Home's page of this fragment shows a text holding this one. */
    private static boolean onPage(HomeActivity home, Class<?> page, String text) {
        // Home is laid out first so that views shown since the last frame count.
        layout(home);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Fragments of another class, or with no view yet, are skipped, and the first match
            // returns true.
            if (page.isInstance(f) && f.getView() != null && shows(f.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View v, String text) {
        // Children are searched first, depth-first, and for a view that is not a ViewGroup the
        // loop condition ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        // A view matches if it is a shown TextView whose text contains the given one as a
        // substring, while find needs the whole text to be equal.
        return v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().contains(text);
    }
}
