package com.tordarel.idoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.modules.login.view.SimpleInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in with a phone number and the code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void newPhoneLogsInAndGoesToFirstProfile() throws Exception {
        AppStart.launch(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.text_phone), "13800000001");
        login.findViewById(R.id.btnGetValidNumber).performClick();
        type(login.findViewById(R.id.text_valid_number), AppTestSupport.smsCode("13800000001"));
        login.findViewById(R.id.loginButton).performClick();

        Intent[] next = {null};
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(SimpleInfoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13800000001", MFKJApplication.getUsrPhone());
        assertEquals(true, MFKJApplication.is_login.get());
        // the password is kept only where the auto-login reads it (and the logout clears it)
        assertNull(PreferenceManager.getDefaultSharedPreferences(login).getString("password", null));
    }

    /** As a user does: tap into the field (it takes the focus), then type. */
    private static void type(android.view.View field, String text) {
        field.requestFocus();
        // Robolectric's activity answers getCurrentFocus from its own record
        shadowOf((android.app.Activity) field.getContext()).setCurrentFocus(field);
        ((EditText) field).setText(text);
    }
}
