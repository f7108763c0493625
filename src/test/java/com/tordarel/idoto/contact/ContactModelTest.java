/*
 * Tests ContactPresenter against the server with a recording view. getData delivers contacts one
 * at a time through addItem, getDataAll hands the whole list to setAdapter, and each load's end is
 * counted through showLoading(false). Results arrive from other threads, so the tests poll the
 * view's fields with waitFor and reset them between rounds.
 */
package com.tordarel.idoto.contact;

import static com.tordarel.idoto.contact.ContactTestSupport.friends;
import static com.tordarel.idoto.contact.ContactTestSupport.signIn;
import static com.tordarel.idoto.contact.ContactTestSupport.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.activity.contact.listener.IContactInterface;
import com.tordarel.idoto.activity.contact.presenter.ContactPresenter;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.ContactGroupData;
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contact model (ContactModel through ContactPresenter, as ContactActivity uses them) against
 * the server stand-in: the list one contact at a time (102, 103 for changed contacts) and whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactModelTest {

    @After
    public void settle() throws Exception {
        ContactTestSupport.settle();
    }

    /**
     * One at a time, my remark of him picks his letter and a contact whose data changed is fetched
     * again; the whole list sorts by his name, in pinyin for Chinese names.
     */
    @Test
    public void contactsComeWithTheirLetterAndChangesAreFetchedAgain() throws Exception {
        // The friend is named 王五, and Ann's remark "Zoe" is set before the presenter loads
        // anything.
        String[] ids = friends("13700040301", "Ann", "13700040302", "王五");
        Result<Integer> remark = new Result<>();
        MethodInterface.getInstance().changeContactRemark(ids[1], "Zoe", remark);
        remark.await();

        View view = new View();
        ContactPresenter presenter = new ContactPresenter();
        presenter.attachView(view);
        presenter.getData();
        AppTestSupport.waitFor(() -> view.items.size() == 1);
        // The one-at-a-time path takes the letter from the remark, giving Z, while the whole list
        // below sorts by the name's pinyin and gives W.
        assertEquals("Z", view.items.get(0).getMSortLetter());
        assertEquals("王五", view.items.get(0).getMContact().getMUserName());

        presenter.getDataAll();
        AppTestSupport.waitFor(() -> view.all != null);
        assertEquals("W", view.all.get(0).getMSortLetter());

        // Signing in as the friend under the name "3d" changes his data, so Ann's next getData has
        // to fetch him again.
        switchTo("13700040302", "3d");
        switchTo("13700040301", "Ann");
        // Clearing both fields lets the waits below see only the second round of results.
        view.items.clear();
        view.all = null;
        presenter.getData();
        AppTestSupport.waitFor(() -> view.items.size() == 1);
        assertEquals("3d", view.items.get(0).getMContact().getMUserName());
        assertEquals("Zoe", view.items.get(0).getMContact().getMRemark());
        presenter.getDataAll();
        AppTestSupport.waitFor(() -> view.all != null);
        // "3d" starts with a digit, so the whole list files him under #, even though his remark is
        // still Zoe.
        assertEquals("#", view.all.get(0).getMSortLetter());
        assertEquals(IDTConstants.WE_ARE_FRIEND, view.all.get(0).getMContact().getMIsFriend());
    }

    /** With no contacts both ways still end the loading, and nothing is listed. */
    @Test
    public void noContactsEndsLoading() throws Exception {
        signIn("13700040311", "Ann");
        View view = new View();
        ContactPresenter presenter = new ContactPresenter();
        presenter.attachView(view);
        presenter.getData();
        AppTestSupport.waitFor(() -> view.loadingEnded > 0);
        presenter.getDataAll();
        AppTestSupport.waitFor(() -> view.all != null);
        assertTrue(view.items.isEmpty());
        assertTrue(view.all.isEmpty());
        // One showLoading(false) comes per load, so two loads with no contacts give exactly 2.
        assertEquals(2, view.loadingEnded);
    }

    /** What ContactActivity is told. */
    private static class View implements IContactInterface.IContactView {
        /**
         * addItem may run on background threads, so the list is synchronized; all and loadingEnded
         * are volatile so that polling on the test thread sees their updates.
         */
        final List<ContactGroupData> items = Collections.synchronizedList(new ArrayList<>());
        volatile ArrayList<ContactGroupData> all;
        volatile int loadingEnded;

        @Override
        public void showLoading(boolean isShow) {
            // Only the false call is counted, because it marks the end of a load.
            if (!isShow) {
                loadingEnded++;
            }
        }

        @Override
        public void setAdapter(ArrayList<ContactGroupData> list) {
            // This stays null until setAdapter is called, and the tests use that as the sign that
            // the whole-list load is done.
            all = list;
        }

        @Override
        public void notifyAdapter() {
        }

        @Override
        public void addItem(ContactGroupData data) {
            items.add(data);
        }

        @Override
        public void stopRefresh() {
        }
    }
}
