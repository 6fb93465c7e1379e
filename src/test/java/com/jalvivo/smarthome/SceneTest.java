/*
 * Walks the scene feature through the UI against mServer. Every test seeds the Lamp socket and the
 * Fan switch with startWith, some first post a scene to api/scenes, and then the scenes menu is
 * opened. Creating and editing go through SceneScreenAdd and SceneSubScreenAdd, the latter with
 * the subScene helper, and the tests check the JSON that stored reads back from mServer.scenes.
 * Running a scene is checked by the vg:control messages mServer received and by the connection
 * values it holds afterwards.
 */
package com.jalvivo.smarthome;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvivo.smarthome.dialogs.SceneActiveDialog;
import com.jalvivo.smarthome.modules.scene.screens.SceneScreenAdd;
import com.jalvivo.smarthome.modules.scene.screens.SceneSubScreenAdd;
import com.jalvivo.smarthome.modules.scene.screens.ScenesScreen;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SceneTest extends AutoTestSupport {

    /**
     * The first entry is the code passed to deviceId and matched as deviceid in control messages;
     * the whole array goes to startWith as it stands.
     */
    private static final String[] SOCKET = {"SK-1", "Lamp", "3", "socket", "socket"};
    private static final String[] SWITCH = {"SW-1", "Fan", "2", "switch"};

    /** A scene as the app's editor sends it: Lamp connections 0 and 1 on, then Fan connection 0 on. */
    private void storeScene(String name) {
        // Sub-scenes are posted in this order, both with delay 0, and runSceneSendsControlsInOrder
        // expects the socket control and then the switch control in that same order.
        post("api/scenes", "name", name, "scenes", "[{\"name\":\"Lamps\",\"delay\":0,\"device_id\":\"" + deviceId("SK-1")
                + "\",\"actions\":[{\"index\":0,\"value\":1},{\"index\":1,\"value\":1}]},"
                + "{\"name\":\"Fan\",\"delay\":0,\"device_id\":\"" + deviceId("SW-1") + "\",\"actions\":[{\"index\":0,\"value\":1}]}]");
    }

    private View sceneRow(int i) {
        return row(view(R.id.rv_scenes), i);
    }

    /** On SceneSubScreenAdd: name, tick a connection and pick its value (0 off, 1 on), then the button. */
    private void subScene(String name, int connection, int value) {
        ((EditText) view(R.id.subscene_add_name_ed)).setText(name);
        // A negative connection ticks nothing, so the button is pressed with no connection chosen;
        // subSceneWithoutConnectionOrNameIsRefused relies on this.
        if (connection >= 0) {
            View r = row(view(R.id.rv_subscene), connection);
            ((CheckBox) r.findViewById(R.id.scene_connection_cb)).setChecked(true);
            // The value is set through a picker opened from the row's value area, not by typing;
            // pick then selects the given index in that picker.
            click(r.findViewById(R.id.scene_connection_value_ll));
            pick(value);
        }
        click(view(R.id.subscene_add_btn));
    }

    @Test
    public void listShowsScenes() {
        startWith(SOCKET, SWITCH);
        storeScene("Morning");
        menu(R.id.scenes_item);
        assertTrue(screen() instanceof ScenesScreen);
        assertEquals("Morning", text(sceneRow(0), R.id.ir_scene_textViewName));
    }

    @Test
    public void createSceneWithSubSceneIsStoredAndListed() {
        startWith(SOCKET, SWITCH);
        menu(R.id.scenes_item);
        headerAdd();
        assertTrue(screen() instanceof SceneScreenAdd);
        click(view(R.id.scene_btn_add));
        assertTrue(screen() instanceof SceneSubScreenAdd);
        // The device picker: the second controllable device, the fan.
        click(view(R.id.subscene_header_container));
        pick(1);
        assertEquals("Fan", text(screen().getView(), R.id.subscene_device_name));
        // Saving the sub-scene returns to SceneScreenAdd with the sub-scene in the first row of
        // rv_scenes, before the scene itself has a name.
        subScene("Fan on", 0, 1);
        assertTrue(screen() instanceof SceneScreenAdd);
        assertEquals("Fan on", text(row(view(R.id.rv_scenes), 0), R.id.subscene_name_tv));
        ((EditText) view(R.id.scene_add_name_tv)).setText("Evening");
        click(view(R.id.scene_add_btn));

        // Exactly one scene must reach mServer. Its single sub-scene must carry the picked
        // device's id and only the ticked connection as an action.
        List<JsonObject> scenes = stored(mServer.scenes);
        assertEquals(1, scenes.size());
        assertEquals("Evening", scenes.get(0).get("name").getAsString());
        JsonObject sub = scenes.get(0).getAsJsonArray("scenes").get(0).getAsJsonObject();
        assertEquals("Fan on", sub.get("name").getAsString());
        assertEquals(deviceId("SW-1"), sub.get("device_id").getAsString());
        // Gson's toString gives compact JSON in insertion order, so this exact match also fixes
        // the index-then-value key order and the single action.
        assertEquals("[{\"index\":0,\"value\":1}]", sub.get("actions").toString());
        assertTrue(screen() instanceof ScenesScreen);
        assertEquals("Evening", text(sceneRow(0), R.id.ir_scene_textViewName));
    }

    @Test
    public void editSceneAndSubSceneIsSaved() {
        startWith(SOCKET, SWITCH);
        storeScene("Morning");
        menu(R.id.scenes_item);
        click(sceneRow(0).findViewById(R.id.ir_scene_swipe_edit));
        assertTrue(screen() instanceof SceneScreenAdd);
        assertEquals("Morning", ((EditText) view(R.id.scene_add_name_tv)).getText().toString());
        // Row 1 is Fan because the editor lists sub-scenes in their stored order, with Lamps
        // first.
        click(row(view(R.id.rv_scenes), 1).findViewById(R.id.subscene_cardView));
        assertTrue(screen() instanceof SceneSubScreenAdd);
        assertEquals("Fan", ((EditText) view(R.id.subscene_add_name_ed)).getText().toString());
        subScene("Fan off", 0, 0);
        ((EditText) view(R.id.scene_add_name_tv)).setText("Early");
        click(view(R.id.scene_add_btn));

        JsonObject s = stored(mServer.scenes).get(0);
        assertEquals("Early", s.get("name").getAsString());
        JsonArray subs = s.getAsJsonArray("scenes");
        // The edited scene must still have two sub-scenes, with Fan at index 1 and Lamps keeping
        // both of its actions.
        assertEquals(2, subs.size());
        assertEquals("Fan off", subs.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("[{\"index\":0,\"value\":0}]", subs.get(1).getAsJsonObject().get("actions").toString());
        assertEquals(2, subs.get(0).getAsJsonObject().getAsJsonArray("actions").size());
    }

    @Test
    public void runSceneSendsControlsInOrder() {
        startWith(SOCKET, SWITCH);
        storeScene("Morning");
        menu(R.id.scenes_item);
        click(sceneRow(0).findViewById(R.id.scene_cardView));
        confirm();
        assertNotNull(dialog(SceneActiveDialog.class));
        settle();

        List<JsonObject> sent = mServer.received("vg:control");
        // There are two messages for three actions: one per sub-scene, not one per connection.
        assertEquals(2, sent.size());
        assertEquals("SK-1", sent.get(0).get("deviceid").getAsString());
        // The Lamp sub-scene, with actions on connections 0 and 1, goes out as one message with
        // nodeindex "*", and mServer must end with both connections at 1.
        assertEquals("*", sent.get(0).get("nodeindex").getAsString());
        assertEquals("SW-1", sent.get(1).get("deviceid").getAsString());
        assertEquals(1f, mServer.connectionValue("SK-1", 0), 0);
        assertEquals(1f, mServer.connectionValue("SK-1", 1), 0);
        assertEquals(1f, mServer.connectionValue("SW-1", 0), 0);
    }

    @Test
    public void aSubSceneDelayWaitsWithoutHoldingTheMainThread() {
        startWith(SOCKET, SWITCH);
        post("api/scenes", "name", "Later", "scenes", "[{\"name\":\"Lamps\",\"delay\":30,\"device_id\":\"" + deviceId("SK-1")
                + "\",\"actions\":[{\"index\":0,\"value\":1}]},"
                + "{\"name\":\"Fan\",\"delay\":0,\"device_id\":\"" + deviceId("SW-1") + "\",\"actions\":[{\"index\":0,\"value\":1}]}]");
        menu(R.id.scenes_item);
        click(sceneRow(0).findViewById(R.id.scene_cardView));
        confirm();
        long started = android.os.SystemClock.uptimeMillis();
        // The Lamps sub-scene goes out at once and its delay of 30 holds back Fan: there is one
        // control after this settle, and the second only after settle(30000).
        settle();
        assertEquals(1, mServer.received("vg:control").size());
        // The uptime spent in the first settle must stay under 30000 ms, so that settle did not
        // sit through the delay.
        assertTrue(android.os.SystemClock.uptimeMillis() - started < 30000);

        settle(30000);
        assertEquals(2, mServer.received("vg:control").size());
        assertEquals(1f, mServer.connectionValue("SW-1", 0), 0);
    }

    @Test
    public void deleteScene() {
        startWith(SOCKET, SWITCH);
        storeScene("Morning");
        menu(R.id.scenes_item);
        // The delete action is clicked directly, with no swipe first. The scene must leave mServer
        // and the success message must show.
        click(sceneRow(0).findViewById(R.id.ir_scene_swipe_delete));
        assertTrue(stored(mServer.scenes).isEmpty());
        assertEquals(str(R.string.msg_scene_delete_api_success), message());
    }

    @Test
    public void subSceneWithoutConnectionOrNameIsRefused() {
        startWith(SOCKET, SWITCH);
        menu(R.id.scenes_item);
        headerAdd();
        click(view(R.id.scene_btn_add));
        // A name with nothing ticked gives the no-connection message, and a ticked connection with
        // an empty name gives the no-name message; neither leaves SceneSubScreenAdd.
        subScene("Lamps", -1, 0);
        assertEquals(str(R.string.msg_scene_subscene_no_connection), message());
        subScene("", 0, 1);
        assertEquals(str(R.string.msg_scene_subscene_no_name), message());
        assertTrue(screen() instanceof SceneSubScreenAdd);
    }
}
