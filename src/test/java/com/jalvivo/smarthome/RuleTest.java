/*
 * Tests the rules screens: the rule list, the rule editor, and its add-condition and add-action
 * dialogs, against rules held by the test server. Some tests store a rule directly through the
 * REST API with storeRule. Others build one in the editor with the helpers here, each of which
 * opens a dialog from the header add button, picks values and presses the dialog's add button. The
 * tests then read mServer.rules back and check the name, the repeat flag, the conditions' c_data
 * and the actions. The validation tests check which message appears when a rule, a condition or an
 * action is refused.
 */
package com.jalvivo.smarthome;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivo.smarthome.modules.rule.dialogs.DialogAddActionRule;
import com.jalvivo.smarthome.modules.rule.dialogs.DialogAddConditionRule;
import com.jalvivo.smarthome.modules.rule.screens.RuleInfoScreen;
import com.jalvivo.smarthome.modules.rule.screens.RuleScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RuleTest extends AutoTestSupport {

    /**
     * Device rows handed to startWith. The first entry is the serial that deviceId looks up, as in
     * deviceId("SK-1").
     */
    private static final String[] SOCKET = {"SK-1", "Lamp", "3", "socket", "socket"};
    private static final String[] DIMMER = {"DM-1", "Dim", "8", "dimmer"};

    /** A rule stored as the app's editor sends it: socket connection 0 equals 1 turns connection 1 on. */
    private void storeRule(String name, String repeat) {
        String id = deviceId("SK-1");
        // c_data and a_data are JSON strings nested inside JSON arrays, hence the double escaping.
        // The second action has a_type 0 and no device_id; the list counts it as a notify action,
        // apart from the device action.
        post("api/rules", "name", name, "repeat", repeat,
                "conditions", "[{\"c_type\":1,\"c_data\":\"{\\\"op\\\":\\\"eq\\\",\\\"value\\\":1}\",\"device_id\":\"" + id + "\",\"node_index\":[0],\"c_index\":0}]",
                "actions", "[{\"a_type\":1,\"a_data\":\"{\\\"value\\\":1}\",\"device_id\":\"" + id + "\",\"node_index\":[1]},"
                        + "{\"a_type\":0,\"a_data\":\"{\\\"value\\\":\\\"a@b.co\\\",\\\"subject\\\":\\\"s\\\",\\\"content\\\":\\\"c\\\"}\"}]");
    }

    private View rulesRow(int i) {
        return row(view(R.id.rv_list_rules), i);
    }

    /**
     * The position is the connection index, which is saved as the single entry of node_index, e.g.
     * connection 1 gives "[1]".
     */
    private void tick(View dialogView, int rv, int position) {
        ((CheckBox) row(dialogView.findViewById(rv), position).findViewById(R.id.rule_connection_cb)).setChecked(true);
    }

    /** Header "+" on the conditions page; ticks the connection, picks operator and value, adds. */
    private View conditionDialog(int device, int connection, int op, int value) {
        // A negative connection skips the tick, so the add press meets the missing-connection
        // check. The dialog view is returned so a caller can change a field and press add again
        // after a refusal.
        headerAdd();
        View v = dialog(DialogAddConditionRule.class).getView();
        click(v.findViewById(R.id.condition_device_name_ll));
        pick(device);
        if (connection >= 0) tick(v, R.id.condition_connection_rv, connection);
        click(v.findViewById(R.id.condition_op_ll));
        pick(op);
        click(v.findViewById(R.id.condition_value_ll));
        pick(value);
        click(v.findViewById(R.id.edit_device_btn));
        return v;
    }

    /**
     * Tab 1 is the actions page; from there headerAdd opens the action dialog instead of the
     * condition dialog.
     */
    private void actionsTab() {
        ((TabLayout) view(R.id.rule_content_tl)).getTabAt(1).select();
        settle();
    }

    /**
     * Unlike conditionDialog, no device is picked here; only a connection and its target value are
     * chosen.
     */
    private void deviceAction(int connection, int value) {
        headerAdd();
        View v = dialog(DialogAddActionRule.class).getView();
        tick(v, R.id.action_connection_rv, connection);
        click(v.findViewById(R.id.action_value_tv));
        pick(value);
        click(v.findViewById(R.id.edit_device_btn));
    }

    /**
     * Type index 0 switches the dialog to a notify action with email, subject and content fields.
     * The email is the only input the tests vary, so they can reach the email check.
     */
    private void notifyAction(String email) {
        headerAdd();
        View v = dialog(DialogAddActionRule.class).getView();
        click(v.findViewById(R.id.action_type_ll));
        pick(0);
        ((EditText) v.findViewById(R.id.action_email_ed)).setText(email);
        ((EditText) v.findViewById(R.id.action_subject_ed)).setText("Door");
        ((EditText) v.findViewById(R.id.action_content_ed)).setText("The lamp is on");
        click(v.findViewById(R.id.edit_device_btn));
    }

    /**
     * Nothing reaches the server until rule_info_add_btn is clicked; only the name is filled here.
     */
    private void openNewRule(String name) {
        menu(R.id.rules_item);
        headerAdd();
        assertTrue(screen() instanceof RuleInfoScreen);
        ((EditText) view(R.id.rule_info_name_et)).setText(name);
    }

    @Test
    public void listShowsNameRepeatSwitchAndCounts() {
        startWith(SOCKET);
        // Stored with repeat "true", so the row shows the repeat icon. The enable switch is on
        // even though storeRule posts no status.
        storeRule("Night", "true");
        menu(R.id.rules_item);
        assertTrue(screen() instanceof RuleScreen);
        View row = rulesRow(0);
        assertEquals("Night", text(row, R.id.rule_header_name_tv));
        // One condition, one device action and one notify action, matching what storeRule posted.
        assertEquals("1", text(row, R.id.rule_condition_number_tv));
        assertEquals("1", text(row, R.id.rule_action_device_number_tv));
        assertEquals("1", text(row, R.id.rule_action_notify_number_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rule_repeat_img).getVisibility());
        assertTrue(((SwitchCompat) row.findViewById(R.id.rule_enable_sw)).isChecked());
    }

    @Test
    public void createRuleWithConditionAndActionsIsStoredAndListed() {
        startWith(SOCKET);
        openNewRule("Evening");
        conditionDialog(0, 0, 0, 1);
        actionsTab();
        // A notify action first: the device action's overlap check must skip it.
        notifyAction("ann@example.com");
        deviceAction(1, 1);
        assertNull(dialog(DialogAddActionRule.class));
        ((CheckBox) view(R.id.rule_info_repeat_cb)).setChecked(true);
        click(view(R.id.rule_info_add_btn));

        List<JsonObject> rules = stored(mServer.rules);
        assertEquals(1, rules.size());
        JsonObject r = rules.get(0);
        assertEquals("Evening", r.get("name").getAsString());
        assertEquals("true", r.get("repeat").getAsString());
        JsonObject c = r.getAsJsonArray("conditions").get(0).getAsJsonObject();
        assertEquals(deviceId("SK-1"), c.get("device_id").getAsString());
        // node_index is compared as JSON text: an array holding the ticked connection index.
        assertEquals("[0]", c.get("node_index").toString());
        JsonObject op = new JsonParser().parse(c.get("c_data").getAsString()).getAsJsonObject();
        assertEquals("eq", op.get("op").getAsString());
        assertEquals(1, op.get("value").getAsInt());
        // Actions are stored in the order they were added, so the notify action comes first and
        // the device action second.
        assertEquals(2, r.getAsJsonArray("actions").size());
        assertTrue(r.getAsJsonArray("actions").get(0).getAsJsonObject().get("a_data").getAsString().contains("ann@example.com"));
        assertEquals("[1]", r.getAsJsonArray("actions").get(1).getAsJsonObject().get("node_index").toString());

        assertTrue(screen() instanceof RuleScreen);
        assertEquals("Evening", text(rulesRow(0), R.id.rule_header_name_tv));
    }

    @Test
    public void editRuleSavesNameAndRepeat() {
        startWith(SOCKET);
        storeRule("Night", "false");
        menu(R.id.rules_item);
        // Tapping the row's container opens the editor filled from the stored rule.
        click(rulesRow(0).findViewById(R.id.rule_view_container));
        assertTrue(screen() instanceof RuleInfoScreen);
        assertEquals("Night", ((EditText) view(R.id.rule_info_name_et)).getText().toString());
        ((EditText) view(R.id.rule_info_name_et)).setText("Late night");
        ((CheckBox) view(R.id.rule_info_repeat_cb)).setChecked(true);
        // The stored rule holds a notify action; a device action on another connection is still taken.
        actionsTab();
        deviceAction(0, 0);
        assertNull(dialog(DialogAddActionRule.class));
        click(view(R.id.rule_info_add_btn));

        JsonObject r = stored(mServer.rules).get(0);
        assertEquals("Late night", r.get("name").getAsString());
        assertEquals("true", r.get("repeat").getAsString());
        // The new device action joins the two stored actions, making three.
        assertEquals(3, r.getAsJsonArray("actions").size());
        assertEquals("Late night", text(rulesRow(0), R.id.rule_header_name_tv));
    }

    @Test
    public void enableSwitchStoresStatus() {
        startWith(SOCKET);
        storeRule("Night", "false");
        menu(R.id.rules_item);
        // Each tap changes status on the server: first to 0, then back to 1.
        click(rulesRow(0).findViewById(R.id.rule_enable_sw));
        assertEquals(0, stored(mServer.rules).get(0).get("status").getAsInt());
        click(rulesRow(0).findViewById(R.id.rule_enable_sw));
        assertEquals(1, stored(mServer.rules).get(0).get("status").getAsInt());
    }

    @Test
    public void deleteRuleAfterConfirmation() {
        startWith(SOCKET);
        storeRule("Night", "false");
        menu(R.id.rules_item);
        // Delete shows a confirmation first, whose message is msg_delete formatted with the rule
        // name.
        click(rulesRow(0).findViewById(R.id.rule_swipe_delete));
        assertEquals(String.format(str(R.string.msg_delete), "Night"),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertTrue(stored(mServer.rules).isEmpty());
        assertEquals(str(R.string.msg_rule_delete_api_success), message());
    }

    @Test
    public void ruleValidationTexts() {
        startWith(SOCKET);
        openNewRule("");
        // An empty name is refused before anything else is checked.
        click(view(R.id.rule_info_add_btn));
        assertEquals(str(R.string.msg_rule_name_validate), message());

        ((EditText) view(R.id.rule_info_name_et)).setText("Evening");
        click(view(R.id.rule_info_add_btn));
        // With a name but no conditions or actions, the no-connections message shows.
        assertEquals(str(R.string.msg_rule_no_connections), message());

        // Connection -1 skips the tick and is refused with the add-connection message. The dialog
        // stays open and has to be dismissed by hand.
        conditionDialog(0, -1, 0, 1);
        assertEquals(str(R.string.msg_rule_add_connection_validate), message());
        dialog(DialogAddConditionRule.class).dismiss();
        settle();
        conditionDialog(0, 0, 0, 1);
        // A condition alone is not enough: with no action, the same no-connections message still
        // shows.
        click(view(R.id.rule_info_add_btn));
        assertEquals(str(R.string.msg_rule_no_connections), message());

        actionsTab();
        // "ann@example", which has no suffix after its domain, is refused; no rule has been stored
        // at that point.
        notifyAction("ann@example");
        assertEquals(str(R.string.msg_rule_validate_email), message());
        assertTrue(stored(mServer.rules).isEmpty());
    }

    @Test
    public void conditionOperatorsFollowDeviceTypeAndRepeatsAreRefused() {
        startWith(SOCKET, DIMMER);
        openNewRule("Bright");
        // The dimmer (second device) offers = > >= < <= and 0..100: ">=" 40.
        conditionDialog(1, 0, 2, 40);
        assertNull(dialog(DialogAddConditionRule.class));
        // The socket offers "=" only and 0/1.
        headerAdd();
        View v = dialog(DialogAddConditionRule.class).getView();
        click(v.findViewById(R.id.condition_op_ll));
        // A maximum index of 0 in the latest picker dialog means the operator picker holds a
        // single choice.
        assertEquals(0, find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.NumberPicker.class).get(0).getMaxValue());
        pick(0);
        dialog(DialogAddConditionRule.class).dismiss();
        settle();
        // The same device, operator and value on the same connection again is refused.
        conditionDialog(1, 0, 2, 40);
        assertEquals(str(R.string.rule_validate_device_ac_rep), message());
        dialog(DialogAddConditionRule.class).dismiss();
        settle();

        actionsTab();
        deviceAction(0, 1);
        click(view(R.id.rule_info_add_btn));
        JsonObject c = stored(mServer.rules).get(0).getAsJsonArray("conditions").get(0).getAsJsonObject();
        assertEquals(1, stored(mServer.rules).get(0).getAsJsonArray("conditions").size());
        assertEquals(deviceId("DM-1"), c.get("device_id").getAsString());
        // ">=" is stored as the op name "gte", and the refused duplicate leaves only one
        // condition.
        assertEquals("{\"op\":\"gte\",\"value\":40}", c.get("c_data").getAsString());
    }

    @Test
    public void aRefusedEnableSetsTheSwitchBackOnce() {
        startWith(SOCKET);
        storeRule("Night", "false");
        menu(R.id.rules_item);
        // The rule was deleted elsewhere: the server refuses the change.
        synchronized (mServer) {
            mServer.rules.clear();
        }
        click(rulesRow(0).findViewById(R.id.rule_enable_sw));
        assertEquals(str(R.string.msg_error), message());
        // After the error the switch is set back to on.
        assertTrue(((SwitchCompat) rulesRow(0).findViewById(R.id.rule_enable_sw)).isChecked());
        // Settling again leaves the server's activity count unchanged, so setting the switch back
        // sends no further request.
        int seen = mServer.activity();
        settle();
        assertEquals(seen, mServer.activity());
    }

    @Test
    public void conditionAndActionDialogsOpenWithoutDevices() {
        startWith();
        openNewRule("Empty");
        headerAdd();
        // With no devices, both dialogs still open: the condition's device name is empty and the
        // action's value reads "0".
        assertEquals("", text(dialog(DialogAddConditionRule.class).getView(), R.id.condition_device_name_tv));
        dialog(DialogAddConditionRule.class).dismiss();
        settle();
        actionsTab();
        headerAdd();
        assertEquals("0", text(dialog(DialogAddActionRule.class).getView(), R.id.action_value_tv));
    }

    @Test
    public void aRefusedConditionCanBeChangedAndAdded() {
        startWith(SOCKET, DIMMER);
        openNewRule("Bright");
        conditionDialog(1, 0, 2, 40);
        // The second identical condition is refused. The returned view belongs to the dialog,
        // which is still open; changing the value to 50 makes the condition distinct, so it is
        // accepted and two conditions are stored.
        View v = conditionDialog(1, 0, 2, 40);
        assertEquals(str(R.string.rule_validate_device_ac_rep), message());
        click(v.findViewById(R.id.condition_value_ll));
        pick(50);
        click(v.findViewById(R.id.edit_device_btn));
        assertNull(dialog(DialogAddConditionRule.class));
        actionsTab();
        deviceAction(0, 1);
        click(view(R.id.rule_info_add_btn));
        assertEquals(2, stored(mServer.rules).get(0).getAsJsonArray("conditions").size());
    }

    @Test
    public void actionConflictsOnTheSameConnectionAreRefused() {
        startWith(SOCKET);
        openNewRule("Lights");
        conditionDialog(0, 0, 0, 1);
        actionsTab();
        deviceAction(1, 1);
        // The same connection and value a second time is a repeat. The same connection with the
        // other value is a conflict and gets the separate ref message.
        deviceAction(1, 1);
        assertEquals(str(R.string.rule_validate_device_ac_rep), message());
        dialog(DialogAddActionRule.class).dismiss();
        settle();
        deviceAction(1, 0);
        assertEquals(str(R.string.rule_validate_device_ref), message());
        dialog(DialogAddActionRule.class).dismiss();
        settle();
        // Connection 0 has no action yet, so this is accepted even though the condition also uses
        // connection 0.
        deviceAction(0, 0);
        assertNull(dialog(DialogAddActionRule.class));
        click(view(R.id.rule_info_add_btn));
        // Only the two accepted device actions are stored; the refused ones never reach the rule.
        assertEquals(2, stored(mServer.rules).get(0).getAsJsonArray("actions").size());
    }
}
