package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.modules.settings.APPUpdateActivity;
import com.tordarel.idoto.modules.settings.SystemSettingsActivity;
import com.tordarel.idoto.utiils.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A8: the update check. Its web page can't be had here, so every check fails: the app must stay
 * quiet about updates and keep the download out of reach.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {


    @Test
    public void versionScreenWithoutUpdatePageOffersNothing() throws Exception {
        SystemSettingsActivity system = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        View row = system.findViewById(R.id.layout_app_version);
        assertEquals("1.0", ((TextView) row.findViewById(R.id.tv_right_text)).getText().toString());
        row.performClick();
        Intent intent = next(system);
        assertEquals(APPUpdateActivity.class.getName(), intent.getComponent().getClassName());

        APPUpdateActivity update = Robolectric.buildActivity(APPUpdateActivity.class, intent).setup().get();
        checksDone(update);
        assertNull(UpdateManager.getInstance().getUpdateInfo());
        assertFalse(update.findViewById(R.id.btn_check_update).isEnabled());
        assertEquals("", ((TextView) update.findViewById(R.id.version)).getText().toString());
        assertEquals("", ((TextView) update.findViewById(R.id.available)).getText().toString());
    }

    @Test
    public void failedCheckShowsNoUpdateDialogOnLoginOrHome() throws Exception {
        AppStart.startServices(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        checksDone(login);
        noUpdateDialog();

        AppTestSupport.login("13700010401");
        Activity home = AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals(HomeActivity.class, home.getClass());
        Screens.waitFor(() -> Screens.toasted("数据加载完成"));
        checksDone(home);
        noUpdateDialog();
    }

    /** Waits for the checks started so far: they run one after the other, so one more ends last. */
    private static void checksDone(Activity activity) throws Exception {
        boolean[] done = {false};
        UpdateManager.getInstance().checkUpdateAvaible(activity, () -> done[0] = true);
        Screens.waitFor(() -> done[0]);
    }

    private static void noUpdateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.toString(), dialog instanceof AlertDialog);
        }
    }
}
