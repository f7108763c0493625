package com.tordarel.idoto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;

import org.apache.mina.core.session.IoSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app stays connected on its own: first download behind a progress dialog, login again
 * with the stored id and password whenever the connection comes back, periodic sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {


    @Test
    public void firstRunDownloadsThenLostConnectionLogsInAgainByItself() throws Exception {
        AppTestSupport.login("13700010201");
        Activity home = AppStart.launch(RuntimeEnvironment.getApplication());
        assertTrue(home.getClass().getName(), home instanceof HomeActivity);
        Screens.waitFor(() -> Screens.toasted("数据加载完成"));
        assertTrue(MFKJApplication.getLoadingFlag());

        // the connection drops while no answer is awaited (nothing is sent in between: sending
        // happens on the main looper, which runs only inside waitFor)
        Screens.waitFor(() -> MinaService.mMessageHandler.getMsgSize() == 0
                && MFKJApplication.msgPriorityQueue.isEmpty() && MFKJApplication.msgNormalQueue.isEmpty());
        IoSession lost = MinaService.mSendSession;
        lost.closeNow();
        Screens.waitFor(() -> MinaService.mSendSession != lost && MinaService.mSendSession.isConnected()
                && MFKJApplication.is_login.get());
        AppTestSupport.Result<Contact> me = new AppTestSupport.Result<>();
        MethodInterface.getInstance().getUserInfo(me);
        assertEquals("13700010201", me.await().getMPhone());
    }

    @Test
    public void refusedRequestLogsInAgainAndTheRetrySucceeds() throws Exception {
        AppTestSupport.login("13700010202");
        // the server forgets the session (it logs out) while the app keeps its credentials
        String password = MFKJApplication.getUsrPassword();
        AppTestSupport.Result<Integer> out = new AppTestSupport.Result<>();
        MethodInterface.getInstance().logout(out);
        out.await();
        MFKJApplication.storeUsrPassword(password);

        AppTestSupport.Result<Contact> refused = new AppTestSupport.Result<>();
        MethodInterface.getInstance().getUserInfo(refused);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_receive_timeout), refused.awaitFailure());
        Screens.waitFor(() -> MFKJApplication.is_login.get());
        AppTestSupport.Result<Contact> retry = new AppTestSupport.Result<>();
        MethodInterface.getInstance().getUserInfo(retry);
        assertEquals("13700010202", retry.await().getMPhone());
    }

    @Test
    public void periodicSyncBringsServerChangesIntoTheLocalStore() throws Exception {
        String me = AppTestSupport.login("13700010203");
        Screens.waitFor(() -> MfPersist.getInstance().queryLocalUserInfo() != null);
        AppTestSupport.Result<Integer> changed = new AppTestSupport.Result<>();
        MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NICK, "Sync", changed);
        changed.await();
        // as if the change came from another device: the local row does not hold it yet
        MfPersist.getInstance().updateUserNickName(me, "");
        Screens.waitFor(() -> "Sync".equals(MfPersist.getInstance().queryLocalUserInfo().getMNickName()));
    }
}
