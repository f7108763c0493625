/*
 * Robolectric tests of UpdateManager's update check against the test server's web side. The first
 * test dismisses the offer dialog on Home, then walks through the settings screens to
 * APPUpdateActivity. There it expects the installed version code plus one as the offered version,
 * and checks that clicking update writes the served APK to APK_PATH and fires an install intent
 * for it. The second test sets idoto.update.version to the installed version code and expects no
 * AlertDialog on either the login screen or Home. checksDone waits on UpdateManager's callback,
 * and signedLikeTheApp registers matching signatures so the downloaded file reads as an APK from
 * the app's own signer.
 */
package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.tordarel.idoto.AppStart;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.PersonalCenter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.modules.settings.APPUpdateActivity;
import com.tordarel.idoto.modules.settings.NewSettingActivity;
import com.tordarel.idoto.modules.settings.SystemSettingsActivity;
import com.tordarel.idoto.utiils.UpdateManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The update check against the web side of the server stand-in (its update page and APK). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Runs after every test, so a version set by one test cannot reach the next test in the same
     * JVM.
     */
    @After
    public void defaultOffer() {
        System.clearProperty("idoto.update.version");
    }

    @Test
    public void newerVersionIsShownDownloadedAndHandedToTheInstaller() throws Exception {
        Activity home = Screens.home("13700010402");
        // Waits until Home's own check has ended, so the offer dialog exists before the latest
        // alert dialog is read.
        checksDone(home);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.update_app), shadowOf(offer).getMessage().toString());
        // The negative button dismisses the offer; the same check is then reached again through
        // the settings screens.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Each screen on the way to the update screen is built from the intent the previous click
        // started, so the navigation path is tested too.
        home.findViewById(R.id.personnal_info).performClick();
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class, next(home)).setup().get();
        center.findViewById(R.id.setting_layout).performClick();
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class, next(center)).setup().get();
        settings.findViewById(R.id.layout_system_settings).performClick();
        SystemSettingsActivity system = Robolectric.buildActivity(SystemSettingsActivity.class, next(settings)).setup().get();
        system.findViewById(R.id.layout_app_version).performClick();
        APPUpdateActivity update = Robolectric.buildActivity(APPUpdateActivity.class, next(system)).setup().get();
        checksDone(update);
        // The expected text comes from the installed version code: if it is 7, the offered version
        // must read "8.0".
        String offered = (UpdateManager.getInstance().getVersionCode(update) + 1) + ".0";
        assertEquals(offered, text(update, R.id.version));
        assertEquals(update.getString(R.string.release_note) + "idoTo " + offered + ", served by the server stand-in",
                text(update, R.id.update_notes));

        // The file the download must write to; it is registered below before the click, since
        // archive info is looked up by absolute path.
        File apk = new File(MFKJApplication.APK_PATH, "update.apk");
        signedLikeTheApp(apk);
        update.findViewById(R.id.btn_check_update).performClick();
        Intent install = next(update);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the file through a FileProvider URI under the app's
        // provider authority.
        assertEquals(FileProvider.getUriForFile(update, "com.tordarel.idotoV2.fileProvider", apk), install.getData());
        // The bytes on disk must match the served body exactly, which shows the full download
        // completed.
        assertArrayEquals("idoTo update package".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void noNewerVersionIsNotOfferedOnLoginOrHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the offered version equal to the installed one, so the check must find nothing
        // newer.
        System.setProperty("idoto.update.version", String.valueOf(UpdateManager.getInstance().getVersionCode(app)));
        Activity login = AppStart.launch(app);
        // No login is stored yet, so launching lands on LoginActivity, which is checked on its own
        // before Home.
        assertEquals(LoginActivity.class, login.getClass());
        checksDone(login);
        noUpdateDialog();

        Activity home = Screens.home("13700010401");
        checksDone(home);
        // getUpdateInfo holds the version from the last check; its match with the installed code
        // shows a check ran and found nothing newer.
        assertEquals(UpdateManager.getInstance().getVersionCode(app), UpdateManager.getInstance().getUpdateInfo().getVersion());
        noUpdateDialog();
    }

    /** Waits for the checks started so far: they run one after the other, so one more ends last. */
    private static void checksDone(Activity activity) throws Exception {
        // A one-element array lets the callback lambda set the flag that waitFor polls.
        boolean[] done = {false};
        UpdateManager.getInstance().checkUpdateAvaible(activity, () -> done[0] = true);
        Screens.waitFor(() -> done[0]);
    }

    private static void noUpdateDialog() {
        // Only an AlertDialog counts as an offer; other shown dialogs pass.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.toString(), dialog instanceof AlertDialog);
        }
    }

    /**
     * As on a device, the installed app is signed, and Android reads the downloaded file as an APK
     * of the same signer (Robolectric signs neither).
     */
    private static void signedLikeTheApp(File apk) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("0102030405")};
        // The same Signature array is set on the installed package and on the archive, so a
        // comparison of the two finds them equal.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
        // Archive info is keyed by the file's absolute path, the same path the download writes to.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
