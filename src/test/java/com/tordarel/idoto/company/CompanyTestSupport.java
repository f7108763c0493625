package com.tordarel.idoto.company;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.AppTestSupport.Result;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.PersonalCenter;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.modules.chooselocation.ChooseLocationActivity;
import com.tordarel.idoto.modules.company.companylist.MyCompanyActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the company tests share: users, companies and the screens' dialogs, menus and toasts. */
final class CompanyTestSupport {
    private CompanyTestSupport() {
    }

    /**
     * Logs in (a new phone is a new user) with this nick name and keeps the own profile as the
     * owner, as PersonalCenter does before the company screens open; returns the user id.
     */
    static String signIn(String phone, String nick) throws Exception {
        String id = AppTestSupport.login(phone);
        Result<Integer> named = new Result<>();
        MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NICK, nick, named);
        named.await();
        Result<Contact> me = new Result<>();
        MethodInterface.getInstance().getUserInfo(me);
        OwnerInfoPreference.setmContact(me.await());
        return id;
    }

    /** Logs the current user out and another in, through MethodInterface. */
    static String switchTo(String phone, String nick) throws Exception {
        Result<Integer> out = new Result<>();
        MethodInterface.getInstance().logout(out);
        out.await();
        return signIn(phone, nick);
    }

    static String createCompany(String name, String location) throws Exception {
        Result<Integer> id = new Result<>();
        MethodInterface.getInstance().addCompany(name, location, id);
        return String.valueOf(id.await());
    }

    /** The company as MyCompanyActivity hands it to the screens. */
    static CompInfo info(String companyId) throws Exception {
        Result<CompInfo> info = new Result<>();
        MethodInterface.getInstance().getMyCompanyInfo(Integer.parseInt(companyId), info);
        return info.await();
    }

    static List<CompInfo> myCompanies() throws Exception {
        Result<List<CompInfo>> list = new Result<>();
        MethodInterface.getInstance().getMyCompanyList(list);
        return list.await();
    }

    static void join(String companyId) throws Exception {
        Result<Integer> joined = new Result<>();
        MethodInterface.getInstance().inCompany(Integer.parseInt(companyId), joined);
        joined.await();
    }

    static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                intent.putExtra((String) extras[i], (Serializable) value);
            }
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** As a user goes: PersonalCenter → 我的机构; waits for count cards and returns the one at position. */
    static View companyCard(int position, int count) throws Exception {
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        center.findViewById(R.id.team_layout).performClick();
        MyCompanyActivity list = open(nextScreen(center, MyCompanyActivity.class), MyCompanyActivity.class);
        return MyCompanyTest.card(list, list.findViewById(R.id.companyRecyclerView), position, count);
    }

    /** Taps the view and starts the screen it opens, as Android would. */
    static <T extends Activity> ActivityController<T> tapInto(View view, Class<T> screen) throws Exception {
        view.performClick();
        return Robolectric.buildActivity(screen, nextScreen((Activity) view.getContext(), screen)).setup();
    }

    /** As a user does: tap into the field (it takes the focus), then type. */
    static void type(View field, String text) {
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        ((EditText) field).setText(text);
    }

    /** Writes a small JPEG picture to the file, as the camera or the gallery would. */
    static void photo(File file) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0x3366cc);
        ImageIO.write(image, "jpeg", file);
    }

    /** The item of the screen's toolbar menu (the options menu of an AppCompat screen), or null. */
    static MenuItem menuItem(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Measures and lays out the screen again, as the next frame would. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    /** Waits for the screen to start another one and returns its intent. */
    static Intent nextScreen(Activity activity) throws Exception {
        Intent[] next = {null};
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the screen to start this one (passing over the others it starts) and returns its intent. */
    static Intent nextScreen(Activity activity, Class<? extends Activity> screen) throws Exception {
        Intent[] next = {null};
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /**
     * On the location chooser the screen opened (its first province and city chosen), taps the
     * district at this row of count and confirms; the choice goes back to the screen.
     */
    static void chooseDistrict(Activity screen, int position, int count) throws Exception {
        Intent pick = nextScreen(screen, ChooseLocationActivity.class);
        ChooseLocationActivity regions = open(pick, ChooseLocationActivity.class);
        CompanyContactTest.row(regions, regions.findViewById(R.id.districts), position, count).findViewById(R.id.container).performClick();
        regions.findViewById(R.id.btn_confirm).performClick();
        returnResult(screen, pick, regions);
    }

    /** Hands the result of the screen started for it back to the caller, as Android would. */
    static void returnResult(Activity caller, Intent started, Activity callee) {
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Taps the confirm button of the app's dialog shown with this tag. */
    static void confirmDialog(Activity activity, String tag) throws Exception {
        DialogFragment[] dialog = {null};
        AppTestSupport.waitFor(() -> (dialog[0] = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getView() != null);
        dialog[0].getView().findViewById(R.id.btn_confirm).performClick();
    }

    /** Types into the input dialog with this tag, then confirms. */
    static void enterInDialog(Activity activity, String tag, String text) throws Exception {
        DialogFragment[] dialog = {null};
        AppTestSupport.waitFor(() -> (dialog[0] = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getView() != null);
        ((EditText) dialog[0].getView().findViewById(R.id.editText)).setText(text);
        dialog[0].getView().findViewById(R.id.btn_confirm).performClick();
    }

    /** The texts of the app's popup menu last shown. */
    static String menuItems() {
        StringBuilder items = new StringBuilder();
        texts(latestPopup().getContentView(), items);
        return items.toString();
    }

    /** Taps the item of the app's popup menu last shown. */
    static void tapMenu(int item) {
        String text = RuntimeEnvironment.getApplication().getString(item);
        find(latestPopup().getContentView(), text).performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for a toast with this text, a plain one or the app's own layout (iToast). */
    static void waitForToast(String text) throws Exception {
        AppTestSupport.waitFor(() -> ShadowToast.showedToast(text) || showedOwnToast(text));
    }

    private static boolean showedOwnToast(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * In the app's picture dialog (tag "photo") picks the album and hands the picker's choice of
     * this picture back to the screen.
     */
    static void pickPicture(AppCompatActivity screen, File picture) throws Exception {
        android.support.v4.app.DialogFragment[] dialog = {null};
        AppTestSupport.waitFor(() -> (dialog[0] = (android.support.v4.app.DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("photo")) != null && dialog[0].getView() != null);
        photo(picture);
        dialog[0].getView().findViewById(R.id.btn_album).performClick();
        Intent picker = nextScreen(screen);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
    }

    /**
     * FileProvider keeps the roots it read in a static map, while Robolectric gives every test
     * other folders: forget them, as a new process would.
     */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
