/*
 * Exercises the timers of one socket device. Rules reach mServer either by posting to the rules
 * add endpoint or through AddTimeScreen's form, which is reached from the first connection of the
 * home card. The tests then compare the TimeScreen rows with the stored rule JSON. A rule keeps
 * its time as a JSON string in conditions[0].c_data, whose value object holds d, h and m; time()
 * parses it, and timer() finds a stored rule by name.
 */
package com.jalvivo.smarthome;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivo.smarthome.modules.time.dialogs.DialogSelectedRepeatType;
import com.jalvivo.smarthome.modules.time.screens.AddTimeScreen;
import com.jalvivo.smarthome.modules.time.screens.TimeScreen;
import com.jalvivo.smarthome.views.ConnectionView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TimerTest extends AutoTestSupport {

    private static final String[] SOCKET = {"SK-1", "Lamp", "3", "socket", "socket"};

    /** A timer on Lamp's connection 0 as the app's add form sends it. */
    private void storeTimer(String name, String day, boolean repeat) {
        // time_value is the same d/h/m object that time() reads back, fixed here at 07:30 on
        // Lamp's connection 0; repeat is sent as the string of the boolean.
        post("api/rules/devices/" + deviceId("SK-1") + "/connections/0/add", "name", name, "time_type", "1",
                "time_value", "{\"d\":\"" + day + "\",\"h\":7,\"m\":30}", "a_value", "1", "repeat", String.valueOf(repeat));
    }

    /** Home: the timer icon of the card's first connection opens that connection's timers. */
    private void openTimers() {
        // The first card of the first home group is expected to be Lamp, and the timeIv of its
        // first ConnectionView opens TimeScreen.
        View group = row(view(R.id.list_group_rv), 0);
        View card = row(group.findViewById(R.id.list_device_rv), 0);
        click(find(card, ConnectionView.class).get(0).timeIv);
        assertTrue(screen() instanceof TimeScreen);
    }

    private View timerRow(int i) {
        return row(view(R.id.time_list_rv), i);
    }

    /** In the repeat dialog: a preset row, then for "custom" the day rows (Mon..Sun = 0..6), then Add. */
    private void chooseRepeat(int preset, int... days) {
        click(view(R.id.repeat_rl));
        View v = dialog(DialogSelectedRepeatType.class).getView();
        click(row(v.findViewById(R.id.repeat_type_rv), preset));
        // Day rows are clicked in the order given. The stored d keeps that order but numbers
        // Sunday as 0: rows 0, 2 and 6 (Mon, Wed, Sun) become "1,3,0", and the weekend preset
        // gives "6,0".
        for (int d : days) click(row(v.findViewById(R.id.other_type_rv), d));
        click(v.findViewById(R.id.add_type_btn));
    }

    private void addTimer(String name, int preset, int... days) {
        headerAdd();
        assertTrue(screen() instanceof AddTimeScreen);
        ((EditText) view(R.id.name_time_et)).setText(name);
        chooseRepeat(preset, days);
        click(view(R.id.add_time_btn));
    }

    /**
     * Returns the first stored rule with that name, or null; callers dereference the result, so a
     * missing rule ends the test with a NullPointerException.
     */
    private JsonObject timer(String name) {
        for (JsonObject r : stored(mServer.rules)) {
            if (name.equals(r.get("name").getAsString())) return r;
        }
        return null;
    }

    private static JsonObject time(JsonObject rule) {
        // c_data holds JSON as a string, so it is parsed a second time before its value object can
        // be read.
        String data = rule.getAsJsonArray("conditions").get(0).getAsJsonObject().get("c_data").getAsString();
        return new JsonParser().parse(data).getAsJsonObject().getAsJsonObject("value");
    }

    @Test
    public void listShowsTimeActionAndDays() {
        startWith(SOCKET);
        storeTimer("Wake", "1,2,3,4,5", true);
        openTimers();
        View row = timerRow(0);
        assertEquals("Wake", text(row, R.id.name_time_tv));
        assertEquals("07:30", text(row, R.id.time_tv));
        assertEquals(str(R.string.on_label), text(row, R.id.action_name_tv));
        // Days 1,2,3,4,5 with repeat true show the in-week label, not a list of days.
        assertEquals(str(R.string.action_in_week_label), text(row, R.id.repeat_tv));
    }

    @Test
    public void addTimerWithTimeOffAndChosenDays() {
        startWith(SOCKET);
        openTimers();
        headerAdd();
        ((EditText) view(R.id.name_time_et)).setText("Sleep");
        chooseRepeat(4, 0, 2, 6);
        // One click on the action row switches the action; the a_data assert shows that it ends as
        // value 0, off.
        click(view(R.id.action_rl));
        click(view(R.id.time_rl));
        // The time row opens a TimePickerDialog. ShadowDialog.getLatestDialog returns the most
        // recently shown dialog, which is set to 22:05 and confirmed.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(view(R.id.add_time_btn));

        JsonObject r = timer("Sleep");
        assertEquals("{\"d\":\"1,3,0\",\"h\":22,\"m\":5}", time(r).toString());
        assertEquals("true", r.get("repeat").getAsString());
        assertEquals("{\"value\":0}", r.getAsJsonArray("actions").get(0).getAsJsonObject().get("a_data").getAsString());
        assertTrue(screen() instanceof TimeScreen);
        View row = timerRow(0);
        assertEquals("22:05", text(row, R.id.time_tv));
        assertEquals(str(R.string.off_label), text(row, R.id.action_name_tv));
        // A custom choice lists the day labels joined by commas, in the order they were ticked.
        assertEquals(str(R.string.time_monday_label) + "," + str(R.string.time_wed_label) + "," + str(R.string.time_sun_label),
                text(row, R.id.repeat_tv));
    }

    @Test
    public void repeatChoicesGiveDayStringsAndLabels() {
        startWith(SOCKET);
        openTimers();
        addTimer("Once", 0);
        addTimer("Daily", 1);
        addTimer("Weekend", 3);
        // Once and Daily both store d as "*" and differ only in repeat, false or true.
        assertEquals("*", time(timer("Once")).get("d").getAsString());
        assertEquals("false", timer("Once").get("repeat").getAsString());
        assertEquals("*", time(timer("Daily")).get("d").getAsString());
        assertEquals("true", timer("Daily").get("repeat").getAsString());
        assertEquals("6,0", time(timer("Weekend")).get("d").getAsString());
        // Rows follow the order in which the timers were added.
        assertEquals(str(R.string.action_in_once_label), text(timerRow(0), R.id.repeat_tv));
        assertEquals(str(R.string.action_in_all_label), text(timerRow(1), R.id.repeat_tv));
        assertEquals(str(R.string.action_end_week_label), text(timerRow(2), R.id.repeat_tv));

        // "Custom" with no day ticked is refused and the dialog stays.
        headerAdd();
        click(view(R.id.repeat_rl));
        View v = dialog(DialogSelectedRepeatType.class).getView();
        // Preset 4 is custom, and no day row is clicked before Add.
        click(row(v.findViewById(R.id.repeat_type_rv), 4));
        click(v.findViewById(R.id.add_type_btn));
        assertEquals(str(R.string.msg_selected_repeat_type), message());
        assertTrue(dialog(DialogSelectedRepeatType.class).isAdded());
    }

    @Test
    public void editTimerKeepsTheStoredRepeat() {
        startWith(SOCKET);
        storeTimer("Wake", "1,2,3,4,5", true);
        openTimers();
        click(timerRow(0).findViewById(R.id.name_time_tv));
        assertTrue(screen() instanceof AddTimeScreen);
        assertEquals(str(R.string.action_in_week_label), text(screen().getView(), R.id.repeat_type_tv));
        ((EditText) view(R.id.name_time_et)).setText("Wake up");
        click(view(R.id.add_time_btn));

        JsonObject r = timer("Wake up");
        assertEquals("{\"d\":\"1,2,3,4,5\",\"h\":7,\"m\":30}", time(r).toString());
        // After the edit, the test expects repeat to hold the day string itself rather than the
        // "true" first posted.
        assertEquals("1,2,3,4,5", r.get("repeat").getAsString());
        assertTrue(screen() instanceof TimeScreen);
        assertEquals(str(R.string.action_in_week_label), text(timerRow(0), R.id.repeat_tv));
    }

    @Test
    public void enableSwitchStoresStatus() {
        startWith(SOCKET);
        storeTimer("Wake", "*", false);
        openTimers();
        click(timerRow(0).findViewById(R.id.turn_on_off_sw));
        // A single click on the switch must leave status 0 in the stored rule.
        assertEquals(0, stored(mServer.rules).get(0).get("status").getAsInt());
        assertEquals(str(R.string.msg_enable_time_success), message());
    }

    @Test
    public void deleteTimer() {
        startWith(SOCKET);
        storeTimer("Wake", "*", false);
        openTimers();
        click(timerRow(0).findViewById(R.id.timer_swipe_delete));
        List<JsonObject> left = stored(mServer.rules);
        assertTrue(left.isEmpty());
        assertEquals(str(R.string.msg_delete_time_success), message());
        // Once the list is empty, no_data_text must become visible.
        assertEquals(View.VISIBLE, view(R.id.no_data_text).getVisibility());
    }
}
