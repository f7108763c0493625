package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactListTest.row;
import static com.tordarel.idoto.contact.ContactTestSupport.contact;
import static com.tordarel.idoto.contact.ContactTestSupport.contacts;
import static com.tordarel.idoto.contact.ContactTestSupport.create;
import static com.tordarel.idoto.contact.ContactTestSupport.friends;
import static com.tordarel.idoto.contact.ContactTestSupport.layout;
import static com.tordarel.idoto.contact.ContactTestSupport.next;
import static com.tordarel.idoto.contact.ContactTestSupport.nextScreen;
import static com.tordarel.idoto.contact.ContactTestSupport.open;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.activity.contact.view.ContactActivity;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoOne;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F7 the tasks I share with a contact, F8 starting a one-to-one conversation with him. */
@RunWith(RobolectricTestRunner.class)
public class ContactTasksTest {

    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** F7: his screen lists the task he gave me; it opens its chat, his header his card. */
    @Test
    public void listsTheTasksWeShare() throws Exception {
        String[] ids = friends("13700040401", "Ann", "13700040402", "Bob");
        switchTo("13700040402", "Bob");
        long report = create("Report", ids[1], ids[0]);
        switchTo("13700040401", "Ann");
        sync(report);
        Result<ArrayList<Contact>> contacts = new Result<>();
        MethodInterface.getInstance().getContactList(contacts);
        contacts.await();

        ContactInfoActivity screen = open(ContactInfoActivity.class, "Contact", contact(ids[1]));
        AppTestSupport.waitFor(() -> shown(screen).contains("[Report]"));
        row(screen, R.id.all_tasks_sender, "Report").performClick();
        assertEquals(ChatActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertEquals(report, ChatActivity.mCurrentTaskInfo.getTaskInfo().getMTaskId());

        screen.findViewById(R.id.person_info_layout).performClick();
        Intent card = nextScreen(screen);
        assertEquals(DetailContactInfoOne.class.getName(), card.getComponent().getClassName());
        assertEquals("Bob", ((Contact) card.getSerializableExtra("Contact")).getMUserName());
    }

    /**
     * F8: his page (contacts, his row) with no conversation yet offers one in its first row;
     * confirming creates "A和B的专属沟通" for both of us, open-ended (301, 302); it is listed there
     * and opens its chat.
     */
    @Test
    public void startsAOneToOneConversation() throws Exception {
        String[] ids = friends("13700040411", "Ann", "13700040412", "Bob");
        ContactActivity contacts = contacts();
        AppTestSupport.waitFor(() -> shown(contacts).contains("[Bob]"));
        row(contacts, R.id.all_person_list, "Bob").findViewById(R.id.image_header).performClick();
        ContactInfoActivity screen = next(contacts, ContactInfoActivity.class);
        RecyclerView conversations = screen.findViewById(R.id.all_orgs);
        AppTestSupport.waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getItemCount() == 1);
        layout(screen);
        conversations.getChildAt(0).findViewById(R.id.abnormal_layout).performClick();

        DialogFragment[] dialog = {null};
        AppTestSupport.waitFor(() -> (dialog[0] = (DialogFragment) screen.getFragmentManager().findFragmentByTag("CreateOneToOne")) != null
                && dialog[0].getView() != null);
        assertTrue(((TextView) dialog[0].getView().findViewById(R.id.content_1)).getText().toString().contains("Bob"));
        dialog[0].getView().findViewById(R.id.add_to_friend_btn).performClick();

        String title = "Ann和Bob的专属沟通";
        AppTestSupport.waitFor(() -> shown(screen).contains("[" + title + "]"));
        row(screen, R.id.all_orgs, title).findViewById(R.id.detail_layout).performClick();
        assertEquals(ChatActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        TaskInfo task = ChatActivity.mCurrentTaskInfo.getTaskInfo();
        assertEquals(title, task.getMTitle());
        assertEquals("9999-12-12T12:59:59", task.getMFinishEndTime());
        List<String> people = new ArrayList<>();
        for (Participator p : task.getMParticipator()) {
            people.add(String.valueOf(p.getMUserId()));
        }
        assertTrue(people.toString(), people.contains(ids[0]) && people.contains(ids[1]));
    }
}
