/*
 * Drives the speaker's alarm screens under Robolectric and checks each result twice: in the rows
 * the app shows, and in the backend store's alarm list. Each test logs in with its own phone
 * number and speaker MAC, and alarms() picks that test's entries out of the shared store by MAC.
 * The helpers get reused: toAlarmList walks from the device details to the list, chooseRepeat and
 * save work on the alarm screen in front, and wheels finds the time picker's NumberPickers. save
 * and the delete and ring steps keep the front activity before clicking, because deliverResult
 * needs the activity that set the result.
 */
package com.sysalio.mobile.device;

import static com.sysalio.mobile.SpeakerOwnerSteps.clickDialogRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.clickInDialog;
import static com.sysalio.mobile.SpeakerOwnerSteps.clickRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.deliverResult;
import static com.sysalio.mobile.SpeakerOwnerSteps.inRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.lastToast;
import static com.sysalio.mobile.SpeakerOwnerSteps.loginWithSpeaker;
import static com.sysalio.mobile.SpeakerOwnerSteps.rows;
import static com.sysalio.mobile.SpeakerOwnerSteps.seedAlarm;
import static com.sysalio.mobile.SpeakerOwnerSteps.toDeviceDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.widget.SettingsItemView;
import com.sysalio.mobile.device.activity.AlarmListActivity;
import com.sysalio.mobile.device.activity.AlarmSettingActivity;
import com.sysalio.mobile.ontime.ui.OnTimeActivity;
import com.sysalio.standin.StandInStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs 24-27: the speaker's alarms, their rings and the timed alarm list, from the device details
 * (and OnTimeActivity, which nothing opens, from its own start), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    /** Job 24: the alarm list shows the speaker's alarms; a switched-off alarm stays off. */
    @Test
    public void aSwitchedAlarmStaysSwitched() throws Exception {
        loginWithSpeaker("13700002401", "AA:24:00:00:00:01");
        seedAlarm("AA:24:00:00:00:01", "Wake", "07:30");
        toAlarmList();
        assertEquals("Wake", ((TextView) inRow(R.id.recycleView_device_alarms, 0, R.id.tv_alarm_name)).getText().toString());

        Switch toggle = (Switch) inRow(R.id.recycleView_device_alarms, 0, R.id.tv_alarm_switch);
        assertTrue(toggle.isChecked());
        // The switch is marked pressed before the click, as a finger on it would leave it, and the
        // click then turns it from on to off.
        toggle.setPressed(true);
        toggle.performClick();
        AppRun.settle();

        // Leaving the list and opening it again means the check below reads a newly opened list,
        // not the switch that was just tapped.
        AppRun.click(R.id.lay_back);
        AppRun.click(R.id.ll_device_alarm);
        assertFalse(((Switch) inRow(R.id.recycleView_device_alarms, 0, R.id.tv_alarm_switch)).isChecked());

        // a switch the backend refuses (the alarm is gone there) goes back to how it was
        AppRun.backend().store().alarms.clear();
        toggle = (Switch) inRow(R.id.recycleView_device_alarms, 0, R.id.tv_alarm_switch);
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        AppRun.settle();
        // Trace: the switch was off, the click turns it on, the backend refuses, and the row ends
        // up off again as before.
        assertFalse(((Switch) inRow(R.id.recycleView_device_alarms, 0, R.id.tv_alarm_switch)).isChecked());
    }

    /** Job 25: an alarm is added at a chosen time, renamed, and deleted. */
    @Test
    public void anAlarmIsAddedRenamedAndDeleted() throws Exception {
        loginWithSpeaker("13700002501", "AA:25:00:00:00:01");
        toAlarmList();
        assertEquals(0, rows(R.id.recycleView_device_alarms));

        AppRun.click(R.id.lay_right);
        // Row 2 is every day. A repeat is chosen because a one-time alarm saved without a later
        // time is refused (see aOneTimeAlarmNeedsATimeToCome).
        chooseRepeat(2);
        // Index 0 is the hour wheel and index 1 the minute wheel. Hour 6 and minute 45 show in the
        // row as "06:45", with the hour padded to two digits.
        wheels().get(0).setValue(6);
        wheels().get(1).setValue(45);
        save();
        assertEquals("06:45", ((TextView) inRow(R.id.recycleView_device_alarms, 0, R.id.tv_alarm_time)).getText().toString());

        clickRow(R.id.recycleView_device_alarms, 0);
        // The tag row opens a dialog with a name field; the name only reaches the list after the
        // dialog is confirmed and the alarm is saved.
        AppRun.click(R.id.ll_alarm_tag);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_alarm_name)).setText("Gym");
        clickInDialog(R.id.btn_dialog_positive);
        save();
        assertEquals("Gym", ((TextView) inRow(R.id.recycleView_device_alarms, 0, R.id.tv_alarm_name)).getText().toString());

        clickRow(R.id.recycleView_device_alarms, 0);
        // The alarm screen is kept before the delete click, because deliverResult must be handed
        // the activity that finishes with the result.
        Activity setting = AppRun.front();
        AppRun.click(R.id.btn_delete_alarm);
        deliverResult(setting);
        assertEquals(0, rows(R.id.recycleView_device_alarms));
        // The deletion reaches the backend too, not only the list.
        assertTrue(alarms("AA:25:00:00:00:01").isEmpty());
    }

    /** Job 26: the ring list offers the backend's rings; the one picked goes with the alarm. */
    @Test
    public void thePickedRingIsSavedWithTheAlarm() throws Exception {
        // Robolectric's MediaPlayer needs media info for any data source it is given. This
        // provider answers every source with a 1000 ms track and no preparation delay, so a ring
        // preview can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loginWithSpeaker("13700002601", "AA:26:00:00:00:01");
        toAlarmList();
        AppRun.click(R.id.lay_right);
        chooseRepeat(2);

        AppRun.click(R.id.ll_alarm_ring);
        Activity rings = AppRun.front();
        // The name is read from the row before it is picked, so the checks compare against what
        // the list showed rather than a fixed name.
        String ring = ((TextView) inRow(R.id.recyclerView_ring, 1, R.id.text)).getText().toString();
        clickRow(R.id.recyclerView_ring, 1);
        AppRun.click(R.id.lay_back);
        deliverResult(rings);
        assertEquals(ring, ((SettingsItemView) AppRun.front().findViewById(R.id.ll_alarm_ring)).getSettingValues());

        save();
        assertEquals(ring, alarms("AA:26:00:00:00:01").get(0).resourceName);
    }

    /** Job 27: the timed alarm list; cancelling a subscription asks first, and it stays cancelled. */
    @Test
    public void aTimedAlarmIsCancelledAndSubscribedAgain() throws Exception {
        loginWithSpeaker("13700002701", "AA:27:00:00:00:01");
        seedAlarm("AA:27:00:00:00:01", "News", "08:00");
        // OnTimeActivity is opened directly. Its first row is the seeded "News" alarm, shown as
        // subscribed.
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), OnTimeActivity.class));
        TextView status = (TextView) inRow(R.id.recyclerView, 0, R.id.tv_on_time_status);
        assertEquals("Subscribed", status.getText().toString());

        // Cancelling asks first: the tap opens a dialog, and only its positive button sets the
        // store status to "0".
        status.performClick();
        AppRun.settle();
        clickInDialog(R.id.btn_dialog_positive);
        assertEquals("Subscribe", ((TextView) inRow(R.id.recyclerView, 0, R.id.tv_on_time_status)).getText().toString());
        assertEquals("0", alarms("AA:27:00:00:00:01").get(0).status);

        // Subscribing again needs no dialog: one tap turns the status back to "1".
        inRow(R.id.recyclerView, 0, R.id.tv_on_time_status).performClick();
        AppRun.settle();
        assertEquals("1", alarms("AA:27:00:00:00:01").get(0).status);
    }

    /** Saving a one-time alarm without choosing a later time is refused: it would never ring. */
    @Test
    public void aOneTimeAlarmNeedsATimeToCome() throws Exception {
        loginWithSpeaker("13700002801", "AA:28:00:00:00:01");
        toAlarmList();
        // The first tap on lay_right, on the list, opens a new alarm. The second tap, on the alarm
        // screen, tries to save it with the default time and the ring-once repeat.
        AppRun.click(R.id.lay_right);
        AppRun.click(R.id.lay_right);
        assertEquals("只能设置未来时间的闹钟", lastToast());
        assertTrue(AppRun.front() instanceof AlarmSettingActivity);
        assertTrue(alarms("AA:28:00:00:00:01").isEmpty());

        // tapping "every day" and then Cancel leaves the alarm ringing once
        AppRun.click(R.id.ll_alarm_repeat);
        // Row 2 (every day) is tapped, but the negative button drops it, so the alarm still rings
        // once and the next save is refused again.
        clickDialogRow(R.id.recylcerview_alarm_repeat, 2);
        clickInDialog(R.id.btn_dialog_negative);
        AppRun.click(R.id.lay_right);
        assertTrue(AppRun.front() instanceof AlarmSettingActivity);
        assertTrue(alarms("AA:28:00:00:00:01").isEmpty());
    }

    /** A custom repeat keeps the days ticked; with none ticked the alarm rings once. */
    @Test
    public void aCustomRepeatKeepsTheTickedDays() throws Exception {
        loginWithSpeaker("13700002901", "AA:29:00:00:00:01");
        toAlarmList();
        AppRun.click(R.id.lay_right);
        // The same repeat row view is read after each dialog, so its value shows what the last
        // confirm left behind.
        SettingsItemView repeat = (SettingsItemView) AppRun.front().findViewById(R.id.ll_alarm_repeat);

        AppRun.click(R.id.ll_alarm_repeat);
        // Confirming with no day ticked leaves the repeat as ringing once.
        clickDialogRow(R.id.recylcerview_alarm_repeat, 3);
        clickInDialog(R.id.btn_dialog_positive);
        assertEquals("只响一次", repeat.getSettingValues());

        AppRun.click(R.id.ll_alarm_repeat);
        clickDialogRow(R.id.recylcerview_alarm_repeat, 3);
        // Rows 0, 2 and 4 are ticked after row 3. The store keeps them as loopCycle "135", each
        // day digit one more than its row index.
        clickDialogRow(R.id.recylcerview_alarm_repeat, 0);
        clickDialogRow(R.id.recylcerview_alarm_repeat, 2);
        clickDialogRow(R.id.recylcerview_alarm_repeat, 4);
        clickInDialog(R.id.btn_dialog_positive);
        assertEquals("周一、三、五", repeat.getSettingValues());
        save();
        assertEquals("135", alarms("AA:29:00:00:00:01").get(0).loopCycle);
    }

    private static void toAlarmList() throws Exception {
        toDeviceDetails();
        AppRun.click(R.id.ll_device_alarm);
        // Failing here means the details screen did not lead to the alarm list, before any alarm
        // step runs.
        assertTrue(AppRun.front() instanceof AlarmListActivity);
    }

    /** In the repeat dialog: picks a row (0 once, 1 weekdays, 2 every day) and confirms. */
    private static void chooseRepeat(int row) throws Exception {
        AppRun.click(R.id.ll_alarm_repeat);
        clickDialogRow(R.id.recylcerview_alarm_repeat, row);
        clickInDialog(R.id.btn_dialog_positive);
    }

    /** Saves the alarm in front and hands its result back to the list. */
    private static void save() throws Exception {
        Activity setting = AppRun.front();
        AppRun.click(R.id.lay_right);
        deliverResult(setting);
        // The alarm screen must have finished and handed back to the list; otherwise the next
        // inRow call would search the wrong screen.
        assertTrue(AppRun.front() instanceof AlarmListActivity);
    }

    /** The wheels of the alarm screen's picker. */
    private static List<NumberPicker> wheels() {
        // The pickers sit nested inside view_date_time, so they are gathered recursively in
        // view-tree order, depth first; the tests rely on that order for index 0 hours and index 1
        // minutes.
        List<NumberPicker> out = new ArrayList<>();
        collect((ViewGroup) AppRun.front().findViewById(R.id.view_date_time), out);
        return out;
    }

    private static void collect(ViewGroup group, List<NumberPicker> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // NumberPicker is itself a ViewGroup, so it is tested first; otherwise the search
            // would go into the picker's own children and never add it.
            if (group.getChildAt(i) instanceof NumberPicker) {
                out.add((NumberPicker) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                collect((ViewGroup) group.getChildAt(i), out);
            }
        }
    }

    private static List<StandInStore.Alarm> alarms(String mac) throws Exception {
        List<StandInStore.Alarm> out = new ArrayList<>();
        for (StandInStore.Alarm a : AppRun.backend().store().alarms) {
            // The MAC is compared without case; the result is empty when the store has no alarm
            // for that speaker.
            if (a.mac.equalsIgnoreCase(mac)) {
                out.add(a);
            }
        }
        return out;
    }
}
