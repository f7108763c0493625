/*
 * Robolectric tests for the settings hub and the notification screen. The first test walks a table
 * of rows, checking each row's label in its tv_name view and which activity its click starts, if
 * any. The second test clicks rows on the notification screen and checks that each click flips
 * only the switch inside the clicked row.
 */
package com.tordarel.idoto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.contactinfo.view.ContatInfoV2Activity;
import com.tordarel.idoto.modules.settings.AccountSecurityActivity;
import com.tordarel.idoto.modules.settings.NewSettingActivity;
import com.tordarel.idoto.modules.settings.NotificationManagerActivity;
import com.tordarel.idoto.modules.settings.SystemSettingsActivity;
import com.tordarel.idoto.modules.settings.TaskManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings hub and its plain settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {


    @Test
    public void eachRowIsNamedAndOpensItsScreen() {
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        // Each row holds a row layout id, the string id of its expected label, and the activity
        // class its click must start; the casts below rely on that order. A null class means the
        // click must start no activity at all.
        Object[][] rows = {
                {R.id.layout_personal_info, R.string.settings_personal_info, ContatInfoV2Activity.class},
                {R.id.layout_account_security, R.string.settings_account_security, AccountSecurityActivity.class},
                {R.id.layout_notify_manager, R.string.settings_notify_manager, NotificationManagerActivity.class},
                {R.id.layout_task_manager, R.string.settings_task_manager, TaskManagerActivity.class},
                {R.id.layout_system_settings, R.string.settings_system_settings, SystemSettingsActivity.class},
                {R.id.layout_other_settings, R.string.settings_other_settings, null}};
        for (Object[] row : rows) {
            View view = settings.findViewById((Integer) row[0]);
            assertEquals(settings.getString((Integer) row[1]), ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
            // ShadowActivity.getNextStartedActivity removes the intent it returns, so each row's
            // click is checked on its own. A row that started two activities would leave one
            // behind for the next row's check.
            view.performClick();
            if (row[2] == null) {
                assertNull(shadowOf(settings).getNextStartedActivity());
            } else {
                assertEquals(((Class<?>) row[2]).getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void notificationRowTogglesOnlyItsOwnSwitch() {
        NotificationManagerActivity screen = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        View receive = screen.findViewById(R.id.layout_receive_notification);
        View sound = screen.findViewById(R.id.layout_notification_sound);
        // Both rows hold a switch with the same id, so each lookup is done inside its own row view
        // rather than on the whole activity.
        Switch receiveSwitch = receive.findViewById(R.id.switch_switch);
        Switch soundSwitch = sound.findViewById(R.id.switch_switch);
        // The starting states are read rather than assumed, so the test compares against whatever
        // state the screen opens with.
        boolean soundBefore = soundSwitch.isChecked();
        boolean receiveBefore = receiveSwitch.isChecked();
        receive.performClick();
        assertEquals(!receiveBefore, receiveSwitch.isChecked());
        assertEquals(soundBefore, soundSwitch.isChecked());
        // Two clicks must bring the sound switch back to where it started, while receive keeps its
        // earlier flip: clicking one row never changes the other.
        sound.performClick();
        sound.performClick();
        assertEquals(soundBefore, soundSwitch.isChecked());
        assertEquals(!receiveBefore, receiveSwitch.isChecked());
    }
}
