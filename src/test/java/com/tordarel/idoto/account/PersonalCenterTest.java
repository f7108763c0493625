/*
 * Builds PersonalCenter for a user who has just logged in. It checks the name shown, the screen
 * each entry opens, fetching the profile when none is stored locally, and the new-friend badge on
 * the contacts entry. Each test logs in with its own phone.
 */
package com.tordarel.idoto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordarel.idoto.AppTestSupport;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.PersonalCenter;
import com.tordarel.idoto.activity.WebViewActivity;
import com.tordarel.idoto.activity.contact.view.ContactActivity;
import com.tordarel.idoto.activity.contact.view.ContactExchange;
import com.tordarel.idoto.activity.contactinfo.view.ContatInfoV2Activity;
import com.tordarel.idoto.activity.realname.RealName;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.modules.company.companylist.MyCompanyActivity;
import com.tordarel.idoto.modules.settings.NewSettingActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.eventbus.NewFriendsReqEvent;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal centre shows me and leads to the other "me" screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {


    @Test
    public void showsMyNameAndOpensEachEntry() throws Exception {
        AppTestSupport.login("13700010501");
        AppTestSupport.Result<Integer> nick = new AppTestSupport.Result<>();
        // The nickname is changed on the server and the profile is then fetched, so the centre,
        // built afterwards, is expected to show "Pat".
        MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NICK, "Pat", nick);
        nick.await();
        AppTestSupport.Result<Contact> me = new AppTestSupport.Result<>();
        MethodInterface.getInstance().getUserInfo(me);
        me.await();

        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        assertEquals("Pat", ((TextView) center.findViewById(R.id.name_txt)).getText().toString());
        // Each row pairs a clicked view id with the activity it must start. Two ids lead to
        // ContatInfoV2Activity and two lead to WebViewActivity.
        Object[][] entries = {
                {R.id.contact_layout, ContactActivity.class}, {R.id.team_layout, MyCompanyActivity.class},
                {R.id.infos_layout, ContatInfoV2Activity.class}, {R.id.usr_icon, ContatInfoV2Activity.class},
                {R.id.setting_layout, NewSettingActivity.class}, {R.id.qr_img, ContactExchange.class},
                {R.id.info_layout, RealName.class}, {R.id.study_layout, WebViewActivity.class},
                {R.id.partener_layout, WebViewActivity.class}};
        for (Object[] entry : entries) {
            center.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns from the record, so each pass
            // of the loop sees only what its own click started.
            Intent next = shadowOf(center).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void withoutLocalProfileItIsFetchedAndContactsOpenOnceAndClearTheBadge() throws Exception {
        AppTestSupport.login("13700010502");
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        // No getUserInfo runs before the centre is built, so the test waits for the centre itself
        // to fetch the profile and store it. The phone then shows it is this user's profile.
        Screens.waitFor(() -> OwnerInfoPreference.getmContact() != null);
        assertEquals("13700010502", OwnerInfoPreference.getmContact().getMPhone());

        // The badge is checked right after post, without running the looper, so the subscriber
        // must show it on the posting thread.
        EventBus.getDefault().post(new NewFriendsReqEvent());
        assertEquals(View.VISIBLE, center.findViewById(R.id.noti_icon_contact).getVisibility());
        center.findViewById(R.id.contact_layout).performClick();
        // Two taps in a row must start ContactActivity only once, since the second read of the
        // record is null. Opening contacts must also hide the badge.
        center.findViewById(R.id.contact_layout).performClick();
        assertEquals(ContactActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(center).getNextStartedActivity());
        assertEquals(View.GONE, center.findViewById(R.id.noti_icon_contact).getVisibility());
    }
}
