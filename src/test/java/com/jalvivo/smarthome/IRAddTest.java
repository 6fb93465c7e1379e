/*
 * Adds, edits and deletes IR remotes from IRScreen and checks the results in the test server's
 * irDevices map and in the screen's list. A new remote comes either from the supported-model list
 * or straight from the manual dialog. IRAutoSelectDialog hands on to IRAddManualDialog with the
 * type row hidden. Edits reuse the same dialog through a swipe action. Every form is submitted
 * through fill, so both validation toasts and successful saves are checked through it.
 */
package com.jalvivo.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivo.smarthome.dialogs.IRAddManualDialog;
import com.jalvivo.smarthome.dialogs.IRAutoSelectDialog;
import com.jalvivo.smarthome.screens.IRScreen;
import com.jalvivo.smarthome.views.AddView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IRAddTest extends IRTestSupport {

    /** Taps the header's add button and picks this item of the menu it pops up. */
    private void addMenu(int itemId) throws Exception {
        // Clicking the add view makes IRScreen show the popup it keeps in mAddMenu. The item is
        // then triggered through MenuBuilder, as a tap would trigger it.
        views(mActivity.getWindow().getDecorView(), AddView.class).get(0).performClick();
        Field f = IRScreen.class.getDeclaredField("mAddMenu");
        f.setAccessible(true);
        MenuBuilder menu = (MenuBuilder) ((PopupMenu) f.get(screen())).getMenu();
        menu.performItemAction(menu.findItem(itemId), 0);
        settle();
    }

    /** Fills the add/edit dialog (name, link-to entry, type when given) and presses its button. */
    private void fill(String name, String linkTo, int type) {
        View v = dialog(IRAddManualDialog.class).getView();
        ((EditText) v.findViewById(R.id.ir_name_et)).setText(name);
        Spinner link = (Spinner) v.findViewById(R.id.ir_link_to);
        // Matches the spinner's item text exactly. If no entry matches, the selection stays where
        // it was.
        for (int i = 0; i < link.getCount(); i++) if (link.getItemAtPosition(i).equals(linkTo)) link.setSelection(i);
        // -1 leaves the type spinner untouched, for dialogs where it is hidden or already set.
        if (type >= 0) ((Spinner) v.findViewById(R.id.ir_type_sp)).setSelection(type);
        // The dialog view is laid out and settled so pending selection callbacks run before the
        // button is pressed.
        layout(v);
        settle(300);
        v.findViewById(R.id.add_ir_btn).performClick();
        settle();
    }

    private String name(int position) {
        return ((TextView) row(list(R.id.list_ir_rv), position).findViewById(R.id.textView)).getText().toString();
    }

    private JsonObject only() {
        // Fails unless exactly one remote exists.
        assertEquals(1, mServer.irDevices.size());
        return mServer.irDevices.values().iterator().next();
    }

    @Test
    public void addFromSupportedListLinkedToHub() throws Exception {
        account("Living hub");
        openIRScreen();
        addMenu(R.id.action_ir_auto);
        RecyclerView models = list(dialog(IRAutoSelectDialog.class).getView().findViewById(R.id.list_ir_rv));
        assertEquals("CoolAir Inverter", ((TextView) row(models, 0).findViewById(R.id.textView)).getText().toString());
        // Choosing a model opens the manual dialog with its type row invisible.
        row(models, 0).performClick();
        settle();
        assertEquals(View.INVISIBLE, dialog(IRAddManualDialog.class).getView().findViewById(R.id.ir_type_ll).getVisibility());
        fill("Office AC", "Living hub", -1);

        // The picked model is saved as support_id irsupport-1, and the hub chosen in the spinner
        // is saved as hub_id.
        JsonObject ir = only();
        assertEquals("Office AC", ir.get("name").getAsString());
        assertEquals("irsupport-1", ir.get("support_id").getAsString());
        assertEquals(hubId(), ir.get("hub_id").getAsString());
        assertEquals(string(R.string.msg_add_ir_success), toast());
        // Both dialogs are closed after a successful add.
        assertNull(dialog(IRAddManualDialog.class));
        assertNull(dialog(IRAutoSelectDialog.class));
        assertEquals("Office AC", name(0));
    }

    @Test
    public void addManuallyWithType() throws Exception {
        account("Living hub");
        openIRScreen();
        addMenu(R.id.action_ir_manual);
        // Type position 2 is saved as device_type 2. A manual remote has a null support_id and no
        // raws yet.
        fill("Bedroom TV", "Living hub", 2);

        JsonObject ir = only();
        assertEquals(2, ir.get("device_type").getAsInt());
        assertTrue(ir.get("support_id").isJsonNull());
        assertEquals(0, ir.getAsJsonArray("raws").size());
        assertEquals("Bedroom TV", name(0));
    }

    @Test
    public void addWithoutNameShowsItsValidationText() throws Exception {
        // account(null) has no hub, so the link-to spinner is given the no-link entry.
        account(null);
        openIRScreen();
        addMenu(R.id.action_ir_manual);
        // A name made of one space is refused like an empty name, and nothing is stored.
        fill(" ", string(R.string.ir_device_add_layout_link_to_null), 0);
        assertEquals(string(R.string.msg_name_ir_null), toast());
        assertTrue(mServer.irDevices.isEmpty());
    }

    @Test
    public void editRenamesAndRelinks() {
        account("Living hub");
        // remote() stores a remote directly on the server. A null hub leaves it unlinked.
        String id = remote("TV", 2, null, "[]");
        openIRScreen();
        swipeAndTap(row(list(R.id.list_ir_rv), 0), R.id.ir_swipe_edit);
        // The edit dialog is prefilled with the row's current name.
        assertEquals("TV", ((EditText) dialog(IRAddManualDialog.class).getView().findViewById(R.id.ir_name_et)).getText().toString());
        fill("Bedroom TV", "Living hub", -1);

        assertEquals("Bedroom TV", mServer.irDevices.get(id).get("name").getAsString());
        assertEquals(hubId(), mServer.irDevices.get(id).get("hub_id").getAsString());
        // The type stays at 2 because fill is passed -1.
        assertEquals(2, mServer.irDevices.get(id).get("device_type").getAsInt());
        assertEquals(string(R.string.msg_update_ir_success), toast());
        assertEquals("Bedroom TV", name(0));
    }

    @Test
    public void editRefusesNoLinkAndEmptyName() {
        account("Living hub");
        String id = remote("TV", 2, null, "[]");
        openIRScreen();
        swipeAndTap(row(list(R.id.list_ir_rv), 0), R.id.ir_swipe_edit);
        // Two refused saves, first for having no link and then for an empty name. Neither one
        // changes the server record.
        fill("Bedroom TV", string(R.string.ir_device_add_layout_link_to_null), -1);
        assertEquals(string(R.string.msg_link_to_ir_null), toast());
        fill("", "Living hub", -1);
        assertEquals(string(R.string.msg_name_ir_null), toast());
        assertEquals("TV", mServer.irDevices.get(id).get("name").getAsString());
        assertTrue(mServer.irDevices.get(id).get("hub_id").isJsonNull());
    }

    @Test
    public void deleteAfterConfirmation() {
        account("Living hub");
        remote("Bedroom TV", 2, hubId(), "[]");
        openIRScreen();
        swipeAndTap(row(list(R.id.list_ir_rv), 0), R.id.ir_swipe_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.msg_delete, "Bedroom TV"), shadowOf(confirm).getMessage().toString());
        // In this delete dialog the negative button cancels, so the remote stays.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(mServer.irDevices.isEmpty());

        swipeAndTap(row(list(R.id.list_ir_rv), 0), R.id.ir_swipe_delete);
        // The positive button deletes, which empties the server map and the adapter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(mServer.irDevices.isEmpty());
        assertEquals(string(R.string.msg_delete_ir_success), toast());
        assertEquals(0, list(R.id.list_ir_rv).getAdapter().getItemCount());
    }

    /**
     * Gives Robolectric's shadow of the dialog, used to read its message.
     */
    private static ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}
