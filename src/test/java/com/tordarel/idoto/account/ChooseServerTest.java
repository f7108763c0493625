/*
 * Drives the server choice the way a user would: from the login screen's phone field, through
 * expanding the list, picking a radio button and confirming. It checks the label the screen shows
 * and the values written to the "Server" preferences, while the address the app is running against
 * stays as it was. The third test builds the screen directly, without the login detour, to check
 * that a stored choice is shown again only when it is one of the listed servers.
 */
package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static com.tordarel.idoto.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.modules.serverchoose.ChooseServerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Typing 006688 on the login screen opens the server choice; the choice goes to the "Server"
 * setting, read at the next start (nothing here connects to the addresses it names).
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseServerTest {


    @Test
    public void secretNumberOpensServerChoiceAndTheChoiceIsStored() throws Exception {
        // LoginActivity is built directly instead of through AppStart.launch, so the services the
        // Application start recorded are started by hand first.
        AppStart.startServices(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.text_phone), "006688");
        // This is the intent the login screen started after the number was typed, and the login
        // screen must already be finishing.
        Intent intent = next(login);
        assertEquals(ChooseServerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(login.isFinishing());

        ChooseServerActivity screen = Robolectric.buildActivity(ChooseServerActivity.class, intent).setup().get();
        LinearLayout layout = screen.findViewById(R.id.layout);
        screen.findViewById(R.id.clickToExpand).performClick();
        // Expanding adds a child to the layout: there are two after the tap, and the wait for one
        // child further down marks the list as closed again.
        assertEquals(2, layout.getChildCount());
        layout.findViewById(R.id.radio2).performClick();
        // Picking radio2 must leave radio1 unchecked, so only one server can be chosen at a time.
        assertFalse(((RadioButton) layout.findViewById(R.id.radio1)).isChecked());
        layout.findViewById(R.id.btnConfirm).performClick();
        // The label changes to "address:port" as soon as confirm is tapped, but the list closes
        // later, so the test polls for a single child instead of checking it at once.
        assertEquals("192.168.50.3:10001", ((TextView) screen.findViewById(R.id.serverChoosed)).getText().toString());
        Screens.waitFor(() -> layout.getChildCount() == 1);

        SharedPreferences server = screen.getSharedPreferences("Server", Context.MODE_PRIVATE);
        assertEquals("192.168.50.3", server.getString("server", null));
        assertEquals(10001, server.getInt("port", 0));
        assertEquals("192.168.50.3", server.getString("server_image", null));
        assertEquals(10003, server.getInt("port_image", 0));
        assertEquals("127.0.0.1", MFKJApplication.SERVER_ADDRESS);
    }

    /** A second tap on confirm while the list is still closing leaves the list closed once. */
    @Test
    public void quickSecondConfirmClosesTheListOnce() throws Exception {
        AppStart.startServices(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.text_phone), "006688");
        ChooseServerActivity screen = Robolectric.buildActivity(ChooseServerActivity.class, next(login)).setup().get();
        screen.findViewById(R.id.clickToExpand).performClick();
        LinearLayout layout = screen.findViewById(R.id.layout);
        layout.findViewById(R.id.radio2).performClick();
        layout.findViewById(R.id.btnConfirm).performClick();
        // The second tap comes before the list has finished closing. The list must still end up
        // with one child, and the label must keep the first choice.
        layout.findViewById(R.id.btnConfirm).performClick();
        Screens.waitFor(() -> layout.getChildCount() == 1);
        assertEquals("192.168.50.3:10001", ((TextView) screen.findViewById(R.id.serverChoosed)).getText().toString());
    }

    @Test
    public void reopenedChoiceShowsTheStoredServerOnlyIfListed() throws Exception {
        // the "Server" setting names this run's stand-in, which is not in the list
        ChooseServerActivity first = Robolectric.buildActivity(ChooseServerActivity.class).setup().get();
        first.findViewById(R.id.clickToExpand).performClick();
        LinearLayout layout = first.findViewById(R.id.layout);
        for (int id : new int[]{R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5}) {
            assertFalse(((RadioButton) layout.findViewById(id)).isChecked());
        }
        // Choosing radio5 and confirming stores a listed server, so the screen opened next should
        // find it in its list.
        layout.findViewById(R.id.radio5).performClick();
        layout.findViewById(R.id.btnConfirm).performClick();

        ChooseServerActivity again = Robolectric.buildActivity(ChooseServerActivity.class).setup().get();
        // The second instance reads the stored choice back, shows it as its label, and has radio5
        // checked once its list is opened.
        assertEquals("203.0.113.10:10001", ((TextView) again.findViewById(R.id.serverChoosed)).getText().toString());
        again.findViewById(R.id.clickToExpand).performClick();
        layout = again.findViewById(R.id.layout);
        assertTrue(((RadioButton) layout.findViewById(R.id.radio5)).isChecked());
        assertFalse(((RadioButton) layout.findViewById(R.id.radio1)).isChecked());
    }
}
