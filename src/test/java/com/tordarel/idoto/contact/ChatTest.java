package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactTestSupport.create;
import static com.tordarel.idoto.contact.ContactTestSupport.find;
import static com.tordarel.idoto.contact.ContactTestSupport.layout;
import static com.tordarel.idoto.contact.ContactTestSupport.nextScreen;
import static com.tordarel.idoto.contact.ContactTestSupport.open;
import static com.tordarel.idoto.contact.ContactTestSupport.shown;
import static com.tordarel.idoto.contact.ContactTestSupport.signIn;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static com.tordarel.idoto.contact.ContactTestSupport.sync;
import static com.tordarel.idoto.contact.ContactTestSupport.type;
import static com.tordarel.idoto.contact.ContactTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.activity.chat.NotifyActivity;
import com.tordarel.idoto.activity.chat.chatChoose.ChatChooseTaskActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Chat in a task, important messages, forwarding, copy and notebook. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /** A text sent in the chat (301, 303) reaches the other participant's reply sync (304, 306). */
    @Test
    public void textReachesTheOtherParticipant() throws Exception {
        String bob = signIn("13700040701", "Bob");
        String ann = switchTo("13700040702", "Ann");
        long plan = task("Plan", ann, bob);
        ChatActivity chat = chat(plan);
        long rid = send(chat, "hello Bob");

        ReplyInfo seen = seenBy("13700040701", "Bob", plan, rid);
        assertEquals("hello Bob", seen.getMTextContent());
        assertEquals(Integer.parseInt(ann), seen.getMCreater());
    }

    /**
     * A photo from the camera goes out as a picture reply (303 with the JPEG) and comes to
     * the other participant with its picture. The camera is a stand-in: it hands over the photo
     * at the address the app asked for.
     */
    @Test
    public void photoReachesTheOtherParticipant() throws Exception {
        String bob = signIn("13700040751", "Bob");
        String ann = switchTo("13700040752", "Ann");
        long plan = task("Plan", ann, bob);
        ChatActivity chat = chat(plan);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.emotion_add).performClick();
        layout(chat);
        chat.getWindow().getDecorView().findViewById(R.id.chat_function_photograph).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(chat.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

        long rid = sent(reply -> reply.getMIsAudioOrPic() == 2);
        ReplyInfo seen = seenBy("13700040751", "Bob", plan, rid);
        assertEquals(2, seen.getMIsAudioOrPic());
        assertTrue(seen.getMResPath(), new File(seen.getMResPath()).length() > 0);
    }

    /**
     * "@" opens the participant picker; the one picked is named in the text and marked for
     * him (the text goes out as "@id|#|...").
     */
    @Test
    public void mentionReachesTheOneNamed() throws Exception {
        String bob = signIn("13700040711", "Bob");
        String ann = switchTo("13700040712", "Ann");
        long plan = task("Plan", ann, bob);
        ChatActivity chat = chat(plan);

        type(chat.findViewById(R.id.edit_text), "@");
        Intent picker = nextScreen(chat);
        assertEquals(NotifyActivity.class.getName(), picker.getComponent().getClassName());
        NotifyActivity notify = open(picker, NotifyActivity.class);
        ListView people = notify.findViewById(R.id.participator_list);
        List<Participator> parts = ChatActivity.mCurrentTaskInfo.getTaskInfo().getMParticipator();
        for (int i = 0; i < parts.size(); i++) {
            if (String.valueOf(parts.get(i).getMUserId()).equals(bob)) {
                people.performItemClick(people.getChildAt(i), i, i);
            }
        }
        String text = ((android.widget.TextView) chat.findViewById(R.id.edit_text)).getText() + "see this";
        long rid = send(chat, text);

        ReplyInfo seen = seenBy("13700040711", "Bob", plan, rid);
        assertEquals(text, seen.getMTextContent());
        assertTrue(MfPersist.getInstance().isReplyInfoAtMe(plan, rid));
    }

    /**
     * The flag on my message marks it important and stays so through the chat's reply syncs;
     * it is uploaded later (314) and the others get it with the replies (304); the "important"
     * view shows it alone.
     */
    @Test
    public void markedImportantIsUploadedAndFiltered() throws Exception {
        String bob = signIn("13700040721", "Bob");
        String ann = switchTo("13700040722", "Ann");
        long plan = task("Plan", ann, bob);
        ChatActivity chat = chat(plan);
        send(chat, "minor");
        long rid = send(chat, "major");
        AppTestSupport.waitFor(() -> shown(chat).contains("[major]"));
        message(chat, "major").findViewById(R.id.important_icon).performClick();
        // the open chat syncs its replies every 3 s (304); the flag's upload comes 20 s after
        MethodTaskInterface.getInstance().syncReplyList();
        ContactTestSupport.quiet();
        assertEquals(1, (int) MfPersist.getInstance().isUploadingResource(rid).get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        AppTestSupport.waitFor(() -> MfPersist.getInstance().isUploadingResource(rid).get(0)
                == IDTConstants.ResStatus.UPLOADED.ordinal());
        chat.findViewById(R.id.imp_icon).performClick();
        EasyRecyclerView important = chat.findViewById(R.id.chat_list_imp);
        AppTestSupport.waitFor(() -> important.getVisibility() == View.VISIBLE);
        assertEquals(1, important.getAdapter().getItemCount());

        seenBy("13700040721", "Bob", plan, rid);
        AppTestSupport.waitFor(() -> MfPersist.getInstance().getResourceFromTask(plan).get(rid).getMIsMajor() == 1);
    }

    /** "forward" lets me pick other tasks; the message is added to each, once (301, 303). */
    @Test
    public void forwardsToOtherTasks() throws Exception {
        String ann = signIn("13700040731", "Ann");
        String bob = switchTo("13700040732", "Bob");
        switchTo("13700040731", "Ann");
        long other = create("Other", ann, bob);
        long third = create("Third", ann, bob);
        long plan = task("Plan", ann, bob);
        ChatActivity chat = chat(plan);
        send(chat, "pass it on");
        menu(chat, "pass it on", R.id.to_other_idoto_layout);
        ChatChooseTaskActivity choose = open(nextScreen(chat), ChatChooseTaskActivity.class);
        choose.findViewById(R.id.more_layout).performClick();
        AppTestSupport.waitFor(() -> shown(choose).contains("[Other]") && shown(choose).contains("[Third]"));
        rowOf(find(choose.getWindow().getDecorView(), "Other")).performClick();
        rowOf(find(choose.getWindow().getDecorView(), "Third")).performClick();
        AppTestSupport.waitFor(() -> shown(choose).contains("(2)"));
        choose.findViewById(R.id.more_layout).performClick();

        AppTestSupport.waitFor(choose::isFinishing);
        MethodTaskInterface.getInstance().syncReplyList();
        AppTestSupport.waitFor(() -> texts(other).contains("[pass it on]") && texts(third).contains("[pass it on]"));
        assertEquals(texts(third).indexOf("pass it on"), texts(third).lastIndexOf("pass it on"));
    }

    /** "copy" keeps the message for pasting; "notebook" makes a notebook entry of it (301, 302). */
    @Test
    public void copiesAndSavesToNotebook() throws Exception {
        String ann = signIn("13700040741", "Ann");
        String bob = switchTo("13700040742", "Bob");
        switchTo("13700040741", "Ann");
        long plan = task("Plan", ann, bob);
        ChatActivity chat = chat(plan);
        send(chat, "remember this");

        menu(chat, "remember this", R.id.to_copy_layout);
        waitForToast(chat.getString(R.string.already_copy));
        assertEquals("remember this", MFKJApplication.getCopyMessage().getReplyInfo().getMTextContent());

        menu(chat, "remember this", R.id.to_notebook_layout);
        waitForToast(chat.getString(R.string.add_to_notebook_success));
        boolean found = false;
        for (TaskInfo note : MethodTaskInterface.getInstance().getNotepad()) {
            found |= "remember this".equals(note.getMTextContent());
        }
        assertTrue(found);
    }

    /** A task of these users, synced to this phone. */
    private static long task(String title, String... users) throws Exception {
        long id = create(title, users);
        sync(id);
        return id;
    }

    /** The chat of the task, opened as the app's notification entry does. */
    private static ChatActivity chat(long taskId) {
        return open(ChatActivity.setInfoAndGetIntent(RuntimeEnvironment.getApplication(), taskId), ChatActivity.class);
    }

    /** Types the text and taps send; returns the id the server gave the reply once it is sent. */
    private static long send(ChatActivity chat, String text) throws Exception {
        type(chat.findViewById(R.id.edit_text), text);
        chat.findViewById(R.id.emotion_send).performClick();
        return sent(reply -> text.equals(reply.getMTextContent()));
    }

    /** Waits until the open chat has such a reply sent, with the id the server gave it. */
    private static long sent(Predicate<ReplyInfo> which) throws Exception {
        long[] rid = {0};
        AppTestSupport.waitFor(() -> {
            for (Map.Entry<Long, ReplyInfo> e : ChatActivity.mCurrentTaskInfo.getTaskInfo().getMReplyMap().entrySet()) {
                if (e.getKey() > 0 && which.test(e.getValue())) {
                    rid[0] = e.getKey();
                }
            }
            return rid[0] != 0;
        });
        return rid[0];
    }

    /**
     * The reply as the other participant's phone gets it: this phone keeps replies for every
     * user, so it is dropped here first and then fetched by his reply sync.
     */
    private static ReplyInfo seenBy(String phone, String name, long taskId, long rid) throws Exception {
        MfPersist.getInstance().deleteResourceFromResId(rid);
        switchTo(phone, name);
        sync(taskId);
        MethodTaskInterface.getInstance().syncReplyList();
        ReplyInfo[] seen = {null};
        AppTestSupport.waitFor(() -> (seen[0] = MfPersist.getInstance().getResourceFromTask(taskId).get(rid)) != null);
        return seen[0];
    }

    private static String texts(long taskId) {
        StringBuilder out = new StringBuilder();
        for (ReplyInfo r : MfPersist.getInstance().getResourceFromTask(taskId).values()) {
            out.append('[').append(r.getMTextContent()).append(']');
        }
        return out.toString();
    }

    /** Long-presses my message and taps the item of the menu that opens. */
    private static void menu(ChatActivity chat, String text, int item) throws Exception {
        AppTestSupport.waitFor(() -> shown(chat).contains("[" + text + "]"));
        message(chat, text).findViewById(R.id.chat_item_content_text).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static View message(Activity chat, String text) {
        layout(chat);
        return rowOf(find(chat.findViewById(R.id.chat_list), text));
    }

    /** The list row that holds this view. */
    private static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
