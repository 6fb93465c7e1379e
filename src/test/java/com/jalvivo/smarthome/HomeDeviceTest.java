/*
 * Covers device and group management reached from the home screen's cards and menus. It tests
 * viewing, editing and deleting a device; sharing it and changing or removing shares; leaving a
 * device shared with you; and creating, renaming and deleting groups. It also tests opening the
 * timer, IR and sensor screens from a card, and what happens with an offline sensor centre and an
 * expired token. Most tests seed accounts, groups, devices and shares over HTTP before start, then
 * click through the popup menus and dialogs. They check both the server's stored records and the
 * toast or card the app shows.
 */
package com.jalvivo.smarthome;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jalvivo.smarthome.dialogs.EditDeviceDialog;
import com.jalvivo.smarthome.dialogs.InfoDeviceDialog;
import com.jalvivo.smarthome.dialogs.InfoSharedDeviceDialog;
import com.jalvivo.smarthome.dialogs.ShareDeviceDialog;
import com.jalvivo.smarthome.dialogs.UpdateGroupDialog;
import com.jalvivo.smarthome.dialogs.AddGroupDialog;
import com.jalvivo.smarthome.modules.time.screens.TimeScreen;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.screens.IRScreen;
import com.jalvivo.smarthome.screens.LoginScreen;
import com.jalvivo.smarthome.screens.SensorScreen;
import com.jalvivo.smarthome.utils.MessageUtil;

import org.junit.Test;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeDeviceTest extends HomeTestSupport {

    /**
     * Throws NullPointerException when no fragment of that class is shown, because dialog returns
     * null in that case.
     */
    private View dialogView(Class<? extends android.support.v4.app.Fragment> type) {
        return dialog(type).getView();
    }

    /**
     * The i-th entry of the device's share_users array, in the order the server keeps them.
     */
    private JsonObject share(String deviceId, int i) {
        return mServer.device(deviceId).getAsJsonArray("share_users").get(i).getAsJsonObject();
    }

    /**
     * Edit is reached through the info dialog: the more menu, then its edit item, then the info
     * dialog's edit button.
     */
    private void openEdit(String deviceName) {
        click(card(deviceName).findViewById(R.id.more_iv));
        menu("mSettingDeviceMenu", R.id.action_edit_device);
        click(dialogView(InfoDeviceDialog.class).findViewById(R.id.edit_device_btn));
    }

    @Test
    public void infoEditAndDeleteDevice() {
        String ann = register("Ann", "ann@example.com", "secret1");
        String kitchen = addGroup(ann, "Kitchen");
        String id = addDevice(ann, "SN-1", "Plug", 3, "socket:A");
        start(ann, "ann@example.com");

        click(card("Plug").findViewById(R.id.more_iv));
        menu("mSettingDeviceMenu", R.id.action_edit_device);
        // The info dialog shows the device's serial before anything is edited.
        assertEquals("SN-1", text(dialogView(InfoDeviceDialog.class), R.id.serial_device_tv));
        click(dialogView(InfoDeviceDialog.class).findViewById(R.id.edit_device_btn));
        View edit = dialogView(EditDeviceDialog.class);
        ((EditText) edit.findViewById(R.id.name_device_et)).setText("Lamp");
        ((Spinner) edit.findViewById(R.id.group_sp)).setSelection(1);
        ((EditText) edit.findViewById(R.id.tagsEditText)).setText("night, warm");
        ((EditText) edit.findViewById(R.id.name_1_et)).setText("Bulb");
        // Save sends the name, group, tags and first connection's name together. Spinner position
        // 1 is Kitchen, the only group Ann has, as the group assert below shows.
        click(edit.findViewById(R.id.save_device_btn));

        JsonObject d = mServer.device(id);
        assertEquals("Lamp", d.get("name").getAsString());
        assertEquals(kitchen, d.getAsJsonObject("group").get("_id").getAsString());
        // The tag text "night, warm" is stored as two tags, without the space.
        assertEquals("[\"night\",\"warm\"]", d.get("tags").toString());
        assertEquals("Bulb", d.getAsJsonArray("connections").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(msg(R.string.msg_update_device_success), toast());
        // A successful save closes the edit dialog and moves the renamed card into the Kitchen
        // group's list.
        assertNull(dialog(EditDeviceDialog.class));
        assertEquals("Lamp", text(cards(group("Kitchen")).get(0), R.id.name_device_tv));

        click(card("Lamp").findViewById(R.id.more_iv));
        menu("mSettingDeviceMenu", R.id.action_delete_device);
        // Deletion waits for confirmation: the device stays stored until confirm, and is removed
        // after it.
        assertTrue(mServer.device(id) != null);
        confirm();
        assertNull(mServer.device(id));
        assertEquals(msg(R.string.msg_delete_device_success), toast());
        assertNull(card("Lamp"));
    }

    /** The fifth connection type of an "other" device is the AC switch, and its card row shows it. */
    @Test
    public void otherDeviceConnectionBecomesAnAcSwitch() {
        String ann = register("Ann", "ann@example.com", "secret1");
        String id = addDevice(ann, "SN-O", "Box", 1, "switch:Fan");
        start(ann, "ann@example.com");

        openEdit("Box");
        ((Spinner) dialogView(EditDeviceDialog.class).findViewById(R.id.type_1_sp)).setSelection(4);
        click(dialogView(EditDeviceDialog.class).findViewById(R.id.save_device_btn));
        assertEquals("ac_switch", mServer.device(id).getAsJsonArray("connections").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("Fan", text(card("Box").findViewById(R.id.connection1_cv), R.id.name_connection_tv));
    }

    /** An IR hub and a sensor centre carry no connections: their edit sends the name alone. */
    @Test
    public void editIrHubAndSensorCentreName() {
        String ann = register("Ann", "ann@example.com", "secret1");
        String hub = addDevice(ann, "SN-IR", "Remote hub", 10, "ir:IR");
        String centre = addDevice(ann, "SN-S", "Centre", 13);
        start(ann, "ann@example.com");

        // Each edit must show the success toast, change the stored name and rename the card.
        openEdit("Remote hub");
        ((EditText) dialogView(EditDeviceDialog.class).findViewById(R.id.name_device_et)).setText("Hall hub");
        click(dialogView(EditDeviceDialog.class).findViewById(R.id.save_device_btn));
        assertEquals(msg(R.string.msg_update_device_success), toast());
        assertEquals("Hall hub", mServer.device(hub).get("name").getAsString());
        openEdit("Centre");
        ((EditText) dialogView(EditDeviceDialog.class).findViewById(R.id.name_device_et)).setText("Hall sensors");
        click(dialogView(EditDeviceDialog.class).findViewById(R.id.save_device_btn));
        assertEquals(msg(R.string.msg_update_device_success), toast());
        assertEquals("Hall sensors", mServer.device(centre).get("name").getAsString());
        assertTrue(card("Hall hub") != null && card("Hall sensors") != null);
    }

    @Test
    public void shareChangeRoleAndUnshare() {
        register("Bob", "bob@example.com", "secret1");
        register("Cat", "cat@example.com", "secret1");
        String ann = register("Ann", "ann@example.com", "secret1");
        String id = addDevice(ann, "SN-1", "Plug", 3, "socket:A");
        // Cat is shared before start, so she is share_users entry 0. Bob, added through the
        // dialog, becomes entry 1.
        post(ann, "api/devices/" + id + "/share", "user_id", idOf("cat@example.com"), "role", "0");
        start(ann, "ann@example.com");

        click(card("Plug").findViewById(R.id.share_iv));
        View dlg = dialogView(ShareDeviceDialog.class);
        ((EditText) dlg.findViewById(R.id.email_et)).setText("nobody@");
        // Text that matches no account shows the no-email label. "bob@" lists Bob, and clicking
        // the first row fills in his full address.
        click(dlg.findViewById(R.id.check_btn));
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.no_email_tv).getVisibility());
        ((EditText) dlg.findViewById(R.id.email_et)).setText("bob@");
        click(dlg.findViewById(R.id.check_btn));
        click(rows(dlg.findViewById(R.id.list_device_rv)).get(0));
        assertEquals("bob@example.com", ((EditText) dlg.findViewById(R.id.email_et)).getText().toString());
        ((Spinner) dlg.findViewById(R.id.rule_sp)).setSelection(1);
        click(dlg.findViewById(R.id.share_btn));
        assertEquals(msg(R.string.msg_share_device_success), toast());
        assertEquals("Bob", share(id, 1).getAsJsonObject("user").get("name").getAsString());
        assertEquals(1, share(id, 1).get("role").getAsInt());

        // Cat (view) becomes control; removing Bob redraws the rows and must not send Cat's old role.
        openEdit("Plug");
        RecyclerView users = dialogView(EditDeviceDialog.class).findViewById(R.id.list_user_shared_rv);
        ((Spinner) rows(users).get(0).findViewById(R.id.action_shared_sp)).setSelection(1);
        settle();
        assertEquals(1, share(id, 0).get("role").getAsInt());
        // Row 1 is Bob. After his removal, the checks below expect one share left: Cat's, still
        // with role 1, and one row in the list.
        click(rows(users).get(1).findViewById(R.id.delete_iv));
        rows(users);
        settle();
        assertEquals(msg(R.string.msg_delete_share_device_success), toast());
        assertEquals(1, mServer.device(id).getAsJsonArray("share_users").size());
        assertEquals("Cat", share(id, 0).getAsJsonObject("user").get("name").getAsString());
        assertEquals(1, share(id, 0).get("role").getAsInt());
        assertEquals(1, users.getAdapter().getItemCount());
    }

    @Test
    public void leaveADeviceSharedWithMe() {
        String bob = register("Bob", "bob@example.com", "secret1");
        String id = addDevice(bob, "SN-1", "Heater", 3, "socket:A");
        String ann = register("Ann", "ann@example.com", "secret1");
        post(bob, "api/devices/" + id + "/share", "user_id", idOf("ann@example.com"), "role", "0");
        start(ann, "ann@example.com");

        // A shared device's card has an info icon instead. Its dialog names the owner and the
        // role, and role 0 shows as the view label.
        click(card("Heater").findViewById(R.id.info_iv));
        View dlg = dialogView(InfoSharedDeviceDialog.class);
        assertEquals("Bob", text(dlg, R.id.user_device_tv));
        assertEquals(msg(R.string.view_label), text(dlg, R.id.role_device_tv));
        // Leaving empties share_users on the server and removes the card from Ann's home screen.
        click(dlg.findViewById(R.id.delete_shared_btn));
        assertEquals(msg(R.string.msg_unshare_device_shared_user_success), toast());
        assertEquals(0, mServer.device(id).getAsJsonArray("share_users").size());
        assertNull(card("Heater"));
    }

    @Test
    public void createRenameAndDeleteGroup() {
        startAs("Ann", "ann@example.com");
        // HomeScreen's mAddView field is fetched by name and clicked to open the add menu.
        click((View) field(home(), HomeScreen.class, "mAddView"));
        menu("mAddMenu", R.id.action_add_group);
        ((EditText) dialogView(AddGroupDialog.class).findViewById(R.id.group_name_et)).setText("Garden");
        click(dialogView(AddGroupDialog.class).findViewById(R.id.add_group_btn));
        // mServer.groups is read directly; with one group, its first value is the new group.
        assertEquals("Garden", mServer.groups.values().iterator().next().get("name").getAsString());
        assertNull(dialog(AddGroupDialog.class));

        click(group("Garden").findViewById(R.id.setting_iv));
        menu("mSettingGroupMenu", R.id.action_edit_group);
        ((EditText) dialogView(UpdateGroupDialog.class).findViewById(R.id.group_name_et)).setText("");
        click(dialogView(UpdateGroupDialog.class).findViewById(R.id.update_group_btn));
        assertEquals("Garden", mServer.groups.values().iterator().next().get("name").getAsString());
        assertEquals(MessageUtil.getMessage(CloudServer.CODE_BAD_REQUEST), toast());
        ((EditText) dialogView(UpdateGroupDialog.class).findViewById(R.id.group_name_et)).setText("Yard");
        click(dialogView(UpdateGroupDialog.class).findViewById(R.id.update_group_btn));
        assertEquals(msg(R.string.msg_update_group_success), toast());
        assertEquals("Yard", text(group("Yard"), R.id.name_group_tv));

        click(group("Yard").findViewById(R.id.setting_iv));
        menu("mSettingGroupMenu", R.id.action_delete_group);
        // Deleting a group also needs confirm. Afterwards the server holds no groups and the list
        // no longer shows the name.
        confirm();
        assertTrue(mServer.groups.isEmpty());
        assertEquals(msg(R.string.msg_delete_group_success), toast());
        assertFalse(groupNames().contains("Yard"));
    }

    @Test
    public void cardsOpenTimerIrAndSensorScreens() {
        String ann = register("Ann", "ann@example.com", "secret1");
        addDevice(ann, "SN-1", "Plug", 3, "socket:A");
        addDevice(ann, "SN-IR", "Remote hub", 10, "ir:IR");
        addDevice(ann, "SN-S", "Centre", 13);
        addDevice(ann, "SN-AC", "Aircon", 5, "ac_switch:Cool");
        start(ann, "ann@example.com");

        // Each card control opens its own screen. Back plus settle returns home before the next
        // card is looked up.
        click(card("Plug").findViewById(R.id.connection1_cv).findViewById(R.id.time_iv));
        assertTrue(screen() instanceof TimeScreen);
        mActivity.onBackPressed();
        settle();
        // A one-connection AC switch shows it in the middle slot, and its timer is for that connection.
        click(card("Aircon").findViewById(R.id.connection2_cv).findViewById(R.id.time_iv));
        assertEquals("Cool", text(screen().getView(), R.id.name_connection_tv));
        mActivity.onBackPressed();
        settle();
        click(card("Centre").findViewById(R.id.view_sensor));
        assertTrue(screen() instanceof SensorScreen);
        mActivity.onBackPressed();
        settle();
        // The IR hub's status icon opens IRScreen.
        click(card("Remote hub").findViewById(R.id.ir_status_iv));
        assertTrue(screen() instanceof IRScreen);
    }

    @Test
    public void expiredTokenLeadsToLoginAndOfflineSensorCentreIsKept() {
        String ann = register("Ann", "ann@example.com", "secret1");
        String id = addDevice(ann, "SN-S", "Centre", 13);
        start(ann, "ann@example.com");
        View centre = card("Centre");
        // The centre is taken offline on the server before deletion is confirmed. The app then
        // shows the not-removable message, and the device stays stored.
        mServer.setOnline("SN-S", false);
        settle();
        click(centre.findViewById(R.id.more_iv));
        menu("mSettingDeviceMenu", R.id.action_delete_device);
        confirm();
        assertEquals(msg(R.string.msg_not_remove_device_off), toast());
        assertTrue(mServer.device(id) != null);

        // Once the token has expired on the server, a pull to refresh ends on the login screen.
        mServer.expireToken(ann);
        pullToRefresh();
        assertTrue(screen() instanceof LoginScreen);
    }
}
