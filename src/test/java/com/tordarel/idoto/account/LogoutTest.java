/*
 * Covers two ways of logging out after a real login. The settings button must clear the login
 * state, the stored password and the floating-view setting, and must open a login screen that
 * already holds the phone. A direct MethodInterface.logout must leave later requests unanswered
 * and make the app broadcast START_LOGIN_AGAIN.
 */
package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.modules.settings.NewSettingActivity;
import com.tordarel.idoto.modules.settings.TaskManagerActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {


    @Test
    public void logoutOpensLoginWithThePhoneAndForgetsThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.login("13700010301");
        AppTestSupport.Result<Contact> me = new AppTestSupport.Result<>();
        MethodInterface.getInstance().getUserInfo(me);
        // The fetched profile is stored locally before settings is built, so the phone the login
        // screen shows later comes from this user.
        OwnerInfoPreference.setmContact(me.await());
        // The flag is set to true first. Because the read after logout defaults to true, that
        // check passes only if false is actually stored; a missing key would fail it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(TaskManagerActivity.getKEY_FLOATING_VIEW(), true).commit();

        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        Intent intent = next(settings);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen starts finishing only after it has started the login screen, so the
        // test polls for it instead of asserting.
        Screens.waitFor(settings::isFinishing);
        assertFalse(MFKJApplication.is_login.get());
        assertNull(app.getSharedPreferences("PASSWORD", Context.MODE_PRIVATE).getString("PASSWORD", null));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(TaskManagerActivity.getKEY_FLOATING_VIEW(), true));

        // Building LoginActivity with the logout's own intent checks what that intent carries. The
        // phone field must be prefilled and the focus must already sit in the code field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("13700010301", ((EditText) login.findViewById(R.id.text_phone)).getText().toString());
        assertTrue(login.findViewById(R.id.text_valid_number).isFocused());
    }

    @Test
    public void afterLogoutRequestsAreRefusedAndTheAppAsksForLoginAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.login("13700010302");
        AppTestSupport.Result<Integer> out = new AppTestSupport.Result<>();
        // This logs out without any screen, through the same request layer that the settings
        // button path goes through.
        MethodInterface.getInstance().logout(out);
        out.await();

        AppTestSupport.Result<Contact> refused = new AppTestSupport.Result<>();
        MethodInterface.getInstance().getUserInfo(refused);
        // The refused request gets no answer at all. awaitFailure returns the failure text, which
        // must be the receive-timeout message rather than an error reply.
        assertEquals(app.getString(R.string.net_receive_timeout), refused.awaitFailure());
        // The app must broadcast START_LOGIN_AGAIN and clear is_login, the state that the prompt
        // to log in again follows from.
        Screens.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> IDTConstants.START_LOGIN_AGAIN.equals(i.getAction())));
        assertFalse(MFKJApplication.is_login.get());
    }
}
