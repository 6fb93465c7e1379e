/*
 * Keeps one OkHttp WebSocket to Config.SOCKET_URL for the whole app and turns its frames into
 * listener callbacks. init stores the context, which code here casts to MainActivity, and calls
 * connect; onOpen marks the socket connected, updates the main menu status, sends a "connection"
 * message carrying the owned user id and cancels any pending reconnect. Incoming frames are moved
 * to the UI thread and handleMsg parses them against every message class, dispatching by type
 * string to the general, IR or sale listener. On closing or failure the status goes offline and a
 * 2-second one-shot timer calls connect again, unless destroy is set. connected and connecting
 * gate both sending and new connection attempts.
 */
package com.jalvivo.smarthome.services;

import android.content.Context;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.message.DataInitialConnection;
import com.jalvivo.smarthome.message.Message;
import com.jalvivo.smarthome.message.MessageConnectionDevice;
import com.jalvivo.smarthome.message.MessageControlResponse;
import com.jalvivo.smarthome.message.MessageIRControlResponse;
import com.jalvivo.smarthome.message.MessageIRLearnResponse;
import com.jalvivo.smarthome.message.MessageInitialConnection;
import com.jalvivo.smarthome.message.MessagePingPong;
import com.jalvivo.smarthome.message.MessageSaleResponse;
import com.jalvivo.smarthome.message.MessageSensorCenterDevice;
import com.jalvivo.smarthome.message.MessageSensorCenterDeviceAdd;
import com.jalvivo.smarthome.message.MessageStatusDevice;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class VGSocket {
    private static VGSocket instance;
    private OkHttpClient client;
    private WebSocket ws;
    private OnWebsocketListener mOnWebsocketListener;
    private OnWebsocketIRListener mOnWebsocketIRListener;
    private OnWebsocketSaleListener mOnWebsocketSaleListener;
    private Context mContext;
    /**
     * Stops both reconnecting and ping tasks while true; init sets it back to false.
     */
    public boolean destroy = false;
    private TimerTask reconnectTask;
    private Timer mTimer, mTimerPingPong;
    private TimerTask pingpongTask;
    private boolean enablePingPong = false;


    /**
     * Set only in onOpen and cleared in onClosing and onFailure; sendMessage sends nothing while
     * it is false.
     */
    public boolean connected = false;
    /**
     * True from the start of a connect until onOpen or onFailure, so connect does nothing while a
     * handshake is pending; volatile because the listener callbacks run on OkHttp threads.
     */
    private volatile boolean connecting = false;
    /**
     * Must be given a MainActivity, since onMessage and updateStatus cast mContext to it.
     */
    public void init(Context context){
        destroy = false;
        mContext = context;
        // A socket still open from an earlier activity (a restart) is shown on this one's menu.
        if (connected) updateStatus(true);
        connect();
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static VGSocket getInstance() {
        if (instance == null) {
            instance = new VGSocket();
        }
        return instance;
    }

    public void setOnWebsocketListener(OnWebsocketListener listener) {
        mOnWebsocketListener = listener;
    }

    public void setOnWebsocketIRListener(OnWebsocketIRListener listener) {
        mOnWebsocketIRListener = listener;
    }

    public void setOnWebsocketSaleListener(OnWebsocketSaleListener listener) {
        mOnWebsocketSaleListener = listener;
    }

    /**
     * Does nothing while connected is true or a handshake is still pending. connected is only set
     * in onOpen, so it stays false until the handshake completes. Each call builds a new client
     * with a 3-second connect timeout.
     */
    public void connect() {

        if (!connected && !connecting) {
            VGLog.dWithTag("VGSocket", "connect");
            client = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder().url(Config.SOCKET_URL).build();
            VGWebSocketListener listener = new VGWebSocketListener();

            // Set before newWebSocket so a connect arriving during the handshake sees it and
            // returns.
            connecting = true;
            ws = client.newWebSocket(request, listener);
            // shutdown lets the already-submitted handshake finish but refuses new async calls on
            // this client; each connect builds a fresh client, so it is never reused.
            client.dispatcher().executorService().shutdown();
        }
    }

    private final class VGWebSocketListener extends WebSocketListener {
        /**
         * 1000 is the WebSocket close code for a normal closure.
         */
        private static final int NORMAL_CLOSURE_STATUS = 1000;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            VGLog.dWithTag("VGSocket", "onOpen");
            // Must be set before sendConnectMessage, because sendMessage drops anything sent while
            // connected is false.
            connected = true;
            connecting = false;
            updateStatus(true);

            sendConnectMessage();

            // Cancels a reconnect timer still pending from the drop that led to this connection.
            stopTimer();
            startPingPong();

        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            VGLog.dWithTag("VGSocket", "Receiving : " + text);
            final MainActivity activity = ((MainActivity) mContext);

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleMsg(text);
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are decoded with the platform default charset and then handled like
            // text frames.
            final String message = new String(bytes.toByteArray());
            VGLog.dWithTag("VGSocket", "Message : " + message);

            final MainActivity activity = ((MainActivity) mContext);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VGSocket.this.handleMsg(message);
                    }
                });
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close so the close handshake completes; onClosing leaves
            // connecting untouched.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            VGLog.dWithTag("VGSocket", "Closing : " + code + " / " + reason);
            connected = false;
            stopPingPong();
            updateStatus(false);
            runKeepConnectThread();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            VGLog.dWithTag("VGSocket", "Error : " + t.getMessage());
            connected = false;
            // Both flags are cleared so connect can run again from the reconnect task.
            connecting = false;
            updateStatus(false);
            stopTimer();
            stopPingPong();
            // stopTimer first clears the timer that launched this failed attempt, so
            // runKeepConnectThread can schedule a new one; a server that stays down is thus
            // retried about every 2 seconds plus the 3-second connect timeout.
            runKeepConnectThread();
        }
    }

    /**
     * Goes through sendMessage, so it reaches the server only while connected is true.
     */
    private void sendConnectMessage() {
        MessageInitialConnection msg = new MessageInitialConnection();
        msg.setType("connection");
        DataInitialConnection data = new DataInitialConnection();
        data.setUserId(Prefs.getOwnedUser());
        msg.setData(data);
        Gson gson = new Gson();

        String jsonMsg = gson.toJson(msg);
        sendMessage(jsonMsg);

    }

    /**
     * Nothing is queued: a message sent while ws is null or not connected is only logged and lost.
     */
    public void sendMessage(String msg) {
        if(ws != null&&connected) {
            VGLog.dWithTag("VGSocket","Send msg: "+msg);
            ws.send(msg);
        }
        else {
            if(ws!= null&&!connected)
                VGLog.dWithTag("VGSocket","socket disconnect");
            else VGLog.dWithTag("VGSocket","socket null: "+ws);
        }
    }

    public void sendMessage(Message message){
        Gson gson = new Gson();
        sendMessage(gson.toJson(message));
    }

    /**
     * Parses the same text into each of the eight message classes independently; a class whose
     * parse throws is logged and left null, and each parsed object is dispatched only when its
     * type string matches, so one frame is matched against every branch.
     */
    private void handleMsg(String text) {
        MessageConnectionDevice messageConnectionDevice = null;
        MessageStatusDevice messageStatusDevice = null;
        MessageSensorCenterDevice messageSensorCenterDevice = null;
        MessageSensorCenterDeviceAdd messageSensorCenterDeviceAdd = null;
        MessageControlResponse messageControlResponse = null;
        MessageIRLearnResponse messageIRLearnResponse = null;
        MessageIRControlResponse messageIRControlResponse = null;
        MessageSaleResponse messageSaleResponse = null;

        try {
            messageConnectionDevice = new Gson().fromJson(text, MessageConnectionDevice.class);
        } catch (Exception e) {
            VGLog.dWithTag("VGSocket", "Format msg connection json error: " + e.getMessage());
        }

        try {
            messageStatusDevice = new Gson().fromJson(text, MessageStatusDevice.class);
        } catch (Exception e) {
            VGLog.dWithTag("VGSocket", "Format msg update device json error: " + e.getMessage());
        }

        try {
            messageSensorCenterDevice = new Gson().fromJson(text, MessageSensorCenterDevice.class);
        } catch (Exception e) {
            VGLog.dWithTag("VGSocket", "Format msg update sensor device json error: " + e.getMessage());
        }


        try {
            messageSensorCenterDeviceAdd = new Gson().fromJson(text, MessageSensorCenterDeviceAdd.class);
        } catch (Exception e) {
            VGLog.dWithTag("VGSocket", "Format msg add update sensor device json error: " + e.getMessage());
        }

        try {
            messageControlResponse = new Gson().fromJson(text, MessageControlResponse.class);
        } catch (Exception e) {
            VGLog.dWithTag("VGSocket", "Format msg control resonse json error: " + e.getMessage());
        }

        try {
            messageIRLearnResponse = new Gson().fromJson(text, MessageIRLearnResponse.class);
        } catch (Exception e) {
            VGLog.dWithTag("VGSocket", "Format msg ir learn resonse json error: " + e.getMessage());
        }

        try {
            messageIRControlResponse = new Gson().fromJson(text, MessageIRControlResponse.class);
        } catch (Exception e) {
            VGLog.dWithTag("VGSocket", "Format msg ir control resonse json error: " + e.getMessage());
        }

        try {
            messageSaleResponse = new Gson().fromJson(text, MessageSaleResponse.class);
        } catch (Exception e) {
            VGLog.dWithTag("VGSocket", "Format msg ir control resonse json error: " + e.getMessage());
        }

        if (messageConnectionDevice != null) {
            if ("connection-updated".equals(messageConnectionDevice.getType())) {
                if (mOnWebsocketListener != null) mOnWebsocketListener.onUpdateConnection(messageConnectionDevice);
            }
        }

        if (messageStatusDevice != null) {
            if ("device-updated".equals(messageStatusDevice.getType())) {
                String property = messageStatusDevice.getDataStatusDevice().getProperty();
                // Only "online" and "enable" property changes are forwarded; other device-updated
                // properties are dropped.
                if ("online".equals(property) || "enable".equals(property)) {
                    if (mOnWebsocketListener != null) mOnWebsocketListener.onUpdateDevice(messageStatusDevice);

                }
            }

        }

        if (messageSensorCenterDevice != null) {
            if ("sensor-updated".equals(messageSensorCenterDevice.getType())) {
                // Only "value" sensor updates are forwarded.
                if ("value".equals(messageSensorCenterDevice.getmDataConnectionDevice().getProperty())) {
                    if (mOnWebsocketListener != null) mOnWebsocketListener.onSensorUpdate(messageSensorCenterDevice);
                }
            }
        }

        if (messageSensorCenterDeviceAdd != null) {
            if ("device-sensor-updated".equals(messageSensorCenterDeviceAdd.getType())) {
                // Only "info" sensor-device updates are forwarded.
                if ("info".equals(messageSensorCenterDeviceAdd.getDataAddSensorCenterDevice().getProperty())) {
                    if (mOnWebsocketListener != null) mOnWebsocketListener.onDeviceSensorUpdate(messageSensorCenterDeviceAdd);
                }
            }
        }

        if (messageControlResponse != null) {
            if ("vg:control:response".equals(messageControlResponse.getType())) {
                if (mOnWebsocketListener != null) mOnWebsocketListener.onControlResponse(messageControlResponse);
            }
        }

        // IR responses go to the IR listener, which is separate from the general one, so they are
        // dropped while it is unset.
        if (messageIRLearnResponse != null) {
            if ("ir:response:learn".equals(messageIRLearnResponse.getType())) {
                if (mOnWebsocketIRListener != null) mOnWebsocketIRListener.onIRLearnResponse(messageIRLearnResponse);
            }
        }

        if (messageIRControlResponse != null) {
            if ("ir:response:control".equals(messageIRControlResponse.getType())) {
                if (mOnWebsocketIRListener != null) mOnWebsocketIRListener.onIRControlResponse(messageIRControlResponse);
            }
        }

        // Sale events use a third listener and are dropped while it is unset.
        if(messageSaleResponse!=null) {
            if ("vg:event".equals(messageSaleResponse.getType())) {
                if (mOnWebsocketSaleListener != null) mOnWebsocketSaleListener.onSale(messageSaleResponse);
            }
        }


    }

    public interface OnWebsocketIRListener {
        void onIRLearnResponse(MessageIRLearnResponse messageIR);
        void onIRControlResponse(MessageIRControlResponse messageIR);
    }

    public interface OnWebsocketListener {
        void onUpdateDevice(MessageStatusDevice messageDevice);
        void onUpdateConnection(MessageConnectionDevice messageStatusDevice);
        void onSensorUpdate(MessageSensorCenterDevice messageStatusDevice);
        void onDeviceSensorUpdate(MessageSensorCenterDeviceAdd messageStatusDevice);
        void onControlResponse(MessageControlResponse messageSocketResponse);
    }

    public interface OnWebsocketSaleListener {
        void onSale(MessageSaleResponse messageSale);
    }

    /**
     * Does nothing while destroy is set or a reconnect timer already exists, so repeated close and
     * failure events schedule one attempt; the daemon timer fires once after 2000 ms.
     */
    private void runKeepConnectThread() {
        if (!destroy && mTimer == null) {
            mTimer = new Timer("reconnect", true);
            newTask();
            mTimer.schedule(reconnectTask, 2 * 1000);
        }
    }

    /**
     * Nulling both fields lets runKeepConnectThread build a new timer and task next time, since
     * cancelled ones cannot be scheduled again.
     */
    private void stopTimer() {
        if (mTimer != null) {
            reconnectTask.cancel();
            mTimer.cancel();
            mTimer = null;
            reconnectTask = null;
        }
    }

    /**
     * Cancels any previous task before replacing it; after the first block the second condition is
     * always true.
     */
    private void newTask() {
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
        if (reconnectTask == null) {
            reconnectTask = new TimerTask() {
                @Override
                public void run() {
                    VGLog.dWithTag("VGSocket", "run thread reconect");
                    checkAndReconnect();
                }
            };
        }
    }

    /**
     * Public entry for reconnecting; connect itself also returns at once while a handshake is
     * pending.
     */
    public void checkAndReconnect() {

        if (!connected) {
            try {
                connect();

                VGLog.dWithTag("VGSocket", "reconnect");
            } catch (Exception e) {
                VGLog.dWithTag("VGSocket", "reconnect error: " + e.getMessage());
            }
        }
    }

    /**
     * Posted to MainActivity's handler so the menu is changed on that handler's thread; before
     * init sets mContext nothing happens.
     */
    private void updateStatus(final boolean is_online) {
        if (mContext != null) {
            ((MainActivity) mContext).handler.post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) mContext).getMainMenu().setStatus(is_online);
                }
            });
        }
    }

    private void sendPingMessage(){
        MessagePingPong message = MessagePingPong.build();
        Gson gson = new Gson();
        sendMessage(gson.toJson(message));
    }

    /**
     * Runs only when enablePingPong is true and no ping timer exists; the first ping goes 30
     * seconds after the connection opens, then one every 20 seconds at fixed rate.
     */
    private void startPingPong(){
        if(!destroy&&enablePingPong&&mTimerPingPong==null){
            mTimerPingPong = new Timer("pingpong", true);
            if(pingpongTask==null){
                pingpongTask = new TimerTask() {
                    @Override
                    public void run() {
                        VGLog.dWithTag("VGSocket","run pingpond");
                        // Once destroy is set, the next run cancels its own timer instead of
                        // sending.
                        if(destroy) stopPingPong();
                        else sendPingMessage();
                    }
                };
            }
            mTimerPingPong.scheduleAtFixedRate(pingpongTask,30*1000,20*1000);
        }
    }
    /**
     * Both are nulled so startPingPong creates a new timer and task after a reconnect.
     */
    private void stopPingPong(){
        if(mTimerPingPong!=null){
            pingpongTask.cancel();
            mTimerPingPong.cancel();
            mTimerPingPong = null;
            pingpongTask = null;
        }
    }
}
