/*
 * Registration tests. openRegister starts the app services, opens the login screen and taps
 * register. sendCode taps "get code", waits for the sent toast, and asks AppTestSupport.smsCode
 * for the code sent to the phone in the field, so the phone must be typed first. Results are
 * checked through the next started screen, MFKJApplication's login state and phone, and the
 * "USRID" shared preferences.
 */
package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static com.tordarel.idoto.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.modules.login.view.SimpleInfoActivity;
import com.tordarel.idoto.modules.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register a new account with a phone number and the code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {


    @Test
    public void newPhoneRegistersAndGoesToFirstProfile() throws Exception {
        RegisterActivity register = openRegister();
        // A new phone goes on to the first-profile screen, logged in with that phone.
        Intent next = sendCodeAndRegister(register, "13700010001");
        assertEquals(SimpleInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700010001", MFKJApplication.getUsrPhone());
        assertTrue(MFKJApplication.is_login.get());
        assertTrue(Screens.toasted(register.getString(R.string.check_tips_register_success)));
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneStillRegisters() throws Exception {
        RegisterActivity register = openRegister();
        type(register.findViewById(R.id.text_phone), "13700010002");
        String code = sendCode(register);
        // The wrong code is the right one plus one, wrapped at a million and padded to six digits:
        // "012345" gives "012346", and "999999" gives 1000000 % 1000000 = 0, which is "000000".
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        type(register.findViewById(R.id.text_valid_number), wrong);
        register.findViewById(R.id.registerButton).performClick();

        String refused = register.getString(R.string.check_tips_valid_number_error);
        Screens.waitFor(() -> Screens.toasted(refused));
        // After a refusal: no screen was started, no user id was stored, and the register button
        // is still shown.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(prefs("USRID").getString("USERID", null));
        assertEquals(View.VISIBLE, register.findViewById(R.id.registerButton).getVisibility());

        // The right code still works after a wrong attempt.
        type(register.findViewById(R.id.text_valid_number), code);
        register.findViewById(R.id.registerButton).performClick();
        assertEquals(SimpleInfoActivity.class.getName(), next(register).getComponent().getClassName());
        // The stored user id matches the application's.
        assertEquals(MFKJApplication.getUsrId(), prefs("USRID").getString("USERID", null));
    }

    @Test
    public void buttonsWaitForAValidPhoneAndASixDigitCode() throws Exception {
        RegisterActivity register = openRegister();
        View getCode = register.findViewById(R.id.btnGetValidNumber);
        View button = register.findViewById(R.id.registerButton);
        // A phone starting with 12 keeps both buttons disabled even with a six-digit code; one
        // starting with 137 enables both.
        type(register.findViewById(R.id.text_phone), "12700010003");
        type(register.findViewById(R.id.text_valid_number), "123456");
        assertFalse(getCode.isEnabled());
        assertFalse(button.isEnabled());
        type(register.findViewById(R.id.text_phone), "13700010003");
        assertTrue(getCode.isEnabled());
        assertTrue(button.isEnabled());
        // A five-digit code disables only the register button.
        type(register.findViewById(R.id.text_valid_number), "12345");
        assertFalse(button.isEnabled());
    }

    @Test
    public void registeredPhoneGoesHomeAndBackReturnsToLogin() throws Exception {
        // Logging in first makes this phone already registered, so registering it leads Home
        // instead.
        AppTestSupport.login("13700010004");

        RegisterActivity register = openRegister();
        Intent next = sendCodeAndRegister(register, "13700010004");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Back starts the login screen and finishes the register screen.
        again.findViewById(R.id.btn_back).performClick();
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Login screen -> "register". */
    private static RegisterActivity openRegister() throws Exception {
        // Services are started before the login screen is built.
        AppStart.startServices(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        Intent intent = next(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static Intent sendCodeAndRegister(RegisterActivity register, String phone) throws Exception {
        type(register.findViewById(R.id.text_phone), phone);
        // sendCode runs before the code is typed and reads the phone typed just above.
        type(register.findViewById(R.id.text_valid_number), sendCode(register));
        register.findViewById(R.id.registerButton).performClick();
        return next(register);
    }

    /** "Get code", then the code the server sent once the screen says it was sent. */
    private static String sendCode(RegisterActivity register) throws Exception {
        register.findViewById(R.id.btnGetValidNumber).performClick();
        String sent = register.getString(R.string.check_tips_valid_number_sent);
        Screens.waitFor(() -> Screens.toasted(sent));
        // The phone is read back from the field, so the code matches what the screen sent.
        return AppTestSupport.smsCode(((EditText) register.findViewById(R.id.text_phone)).getText().toString());
    }

    private static SharedPreferences prefs(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Private mode, so the file is the app's own preferences of that name.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
