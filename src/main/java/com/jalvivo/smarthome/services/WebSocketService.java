/*
 * Keeps one app-wide secure WebSocket connection, shows its online state in the main activity's
 * menu, identifies the owned user to the server on each connect, and passes parsed server messages
 * to a registered listener. All state is static and shared: the socket, the context, the listener
 * and a reconnect timer. The first init call creates the socket and starts a daemon timer that
 * calls checkAndReconnect after 30 s and then every 10 s. Later init calls only reconnect a socket
 * that is not open. The context given to init must be a MainActivity, because updateStatus casts
 * it.
 */
package com.jalvivo.smarthome.services;

import android.content.Context;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.message.DataInitialConnection;
import com.jalvivo.smarthome.message.MessageConnectionDevice;
import com.jalvivo.smarthome.message.MessageInitialConnection;
import com.jalvivo.smarthome.message.MessageStatusDevice;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.google.gson.Gson;
import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebSocketService {

    private static boolean isReconnect;
    /**
     * The current socket, replaced by every connect(); an older instance can still fire callbacks
     * after replacement.
     */
    private static WebSocket mWebSocket;
    private static Context mContext;
    /**
     * Null means parsed messages are dropped without being delivered.
     */
    private static OnWebsocketListener mOnWebsocketListener;

    public static void setOnWebsocketListener(OnWebsocketListener listener) {
        mOnWebsocketListener = listener;
    }

    /**
     * Synchronized with checkAndReconnect so the init path and the timer thread cannot build two
     * sockets at once; mContext is overwritten on every call, even when nothing else happens.
     */
    public static synchronized void init(Context context){
        mContext = context;
        if (mWebSocket == null){
            connect();
            reconnectThread();
        }else if (mWebSocket != null && !mWebSocket.isOpen()){
            checkAndReconnect();
        }
    }

    /**
     * Builds a fresh socket with a 30,000 ms connect timeout, attaches the listener, and then
     * starts connecting; a creation failure is only logged.
     */
    private static void connect(){
        try {
            mWebSocket = new WebSocketFactory()
                    .setConnectionTimeout(30000)
                    .createSocket("wss://cloud.example:8089/");
        } catch (Exception e) {
            e.printStackTrace();
            VGLog.dWithTag("WebSocket", "Message: " + e.getMessage());
        }
        addListenner();
        connectSocket();
    }

    private static void connectSocket(){
        try {
            // Returns at once; the result arrives later in onConnected or onConnectError on the
            // library's own thread.
            mWebSocket.connectAsynchronously();
        } catch (Exception e) {
            e.printStackTrace();
            VGLog.dWithTag("WebSocket", "Connect message: " + e.getMessage());
        }
    }

    private static void addListenner(){
        VGLog.dWithTag("WebSocket", "Add listenner");
        // connect() creates a new socket each time, so each socket gets exactly one listener.
        mWebSocket.addListener(new WebSocketListener() {


            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                VGLog.dWithTag("WebSocket", "Connected");
                // The menu is marked online first, then the server is told which user this client
                // belongs to.
                updateStatus(true);
                sendConnectMessage();
                if (isReconnect){
                    isReconnect = false;
                }
            }

            @Override
            public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
                VGLog.dWithTag("WebSocket", "Connected error. Cause: " + cause.getMessage());
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                VGLog.dWithTag("WebSocket", "Disconnected");
                // checkAndReconnect calls disconnect() and then replaces mWebSocket, so the old
                // socket's disconnect can arrive after the new one exists; without this identity
                // check it would mark the new connection offline.
                if (websocket == mWebSocket) {
                    updateStatus(false);
                }
            }

            @Override
            public void onTextMessage(WebSocket websocket, String text) throws Exception {
                VGLog.dWithTag("WebSocket", "Message: " + text);
                // Runs on the socket's reading thread, so listener callbacks from handleMsg do
                // too.
                handleMsg(text);
            }

            // The remaining callbacks are left empty; the interface requires them all.
            @Override
            public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {

            }

            @Override
            public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onError(WebSocket websocket, WebSocketException cause) throws Exception {

            }

            @Override
            public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception {

            }

            @Override
            public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) throws Exception {

            }

            @Override
            public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {

            }

            @Override
            public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {

            }

            @Override
            public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {

            }

            @Override
            public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {

            }

            @Override
            public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception {

            }

            @Override
            public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

            }

            @Override
            public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

            }

            @Override
            public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

            }

            @Override
            public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {

            }
        });
    }

    /**
     * Wraps the owned user id from Prefs in a message of type "connection" and sends its Gson
     * JSON; if the socket is not open the message is only logged.
     */
    public static void sendConnectMessage() {
        MessageInitialConnection connection = new MessageInitialConnection();
        connection.setType("connection");
        DataInitialConnection dataConnect = new DataInitialConnection();
        dataConnect.setUserId(Prefs.getOwnedUser());
        connection.setData(dataConnect);
        sendMessage(new Gson().toJson(connection));
    }

    /**
     * Nothing is queued: a message sent while the socket is closed or null is logged and lost.
     */
    public static void sendMessage(String message) {
        if (mWebSocket != null && mWebSocket.isOpen()){
            VGLog.dWithTag("WebSocket", "Send msg: " + message);
            mWebSocket.sendText(message);
        }else if (mWebSocket != null && !mWebSocket.isOpen()){
            VGLog.dWithTag("WebSocket", "socket disconnect");
        }else {
            VGLog.dWithTag("WebSocket", "socket null: " + mWebSocket);
        }
    }

    /**
     * The same text is parsed separately into both message classes, and each failed parse only
     * leaves that result null. Dispatch depends on the type field: "connection-updated" goes to
     * onUpdateConnection, and "device-updated" goes to onUpdateDevice.
     */
    private static void handleMsg(String message) {
        MessageConnectionDevice connectionDevice = null;
        try {
            connectionDevice = new Gson().fromJson(message, MessageConnectionDevice.class);
        }catch (Exception e){
            VGLog.dWithTag("WebSocket", "Format msg connection json error: " + e.getMessage());
        }
        MessageStatusDevice statusDevice = null;
        try {
            statusDevice = new Gson().fromJson(message, MessageStatusDevice.class);
        }catch (Exception e){
            VGLog.dWithTag("WebSocket", "Format msd update device json error: " + e.getMessage());
        }


        if (connectionDevice != null && "connection-updated".equals(connectionDevice.getType())){
            if (mOnWebsocketListener != null){
                mOnWebsocketListener.onUpdateConnection(connectionDevice);
            }
        }
        if (statusDevice != null && "device-updated".equals(statusDevice.getType())){
            // Only the "online" property is forwarded; a device-updated message carrying any other
            // property is dropped.
            if ("online".equals(statusDevice.getDataStatusDevice().getProperty())){
                if (mOnWebsocketListener != null){
                    mOnWebsocketListener.onUpdateDevice(statusDevice);
                }
            }

        }
    }

    /**
     * Does nothing when the socket is open, still connecting, or was never created. The flag is
     * set after connect() and cleared again in onConnected.
     */
    public static synchronized void checkAndReconnect() {
        // CONNECTING is excluded because a connect can take up to the 30 s timeout while the timer
        // fires every 10 s; otherwise each tick would abort the pending attempt and start another.
        if (mWebSocket != null && !mWebSocket.isOpen()
                && mWebSocket.getState() != WebSocketState.CONNECTING){
            try {
                // The old socket is closed before being replaced; its later onDisconnected is
                // ignored by the identity check.
                mWebSocket.disconnect();
                connect();
                isReconnect = true;
            }catch (Exception e){
                VGLog.dWithTag("Websocket", "reconnect error: " + e.getMessage());
            }
        }
    }

    /**
     * Socket callbacks run off the main thread, so the menu change is posted to MainActivity's
     * handler.
     */
    private static void updateStatus(boolean isOnline){
        ((MainActivity)mContext).handler.post(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)mContext).getMainMenu().setStatus(isOnline);
            }
        });
    }

    private static Timer mTimer;
    private static TimerTask reconnectTask;
    private static void reconnectThread(){
        if (mTimer == null) {
            // Daemon timer, so it does not keep the process alive; it is created only once because
            // of the null check.
            mTimer = new Timer("reconnect", true);
            newTask();
            // Fixed-rate schedule: the first check comes at 30 s, then checks follow at 40 s, 50 s
            // and so on.
            mTimer.scheduleAtFixedRate(reconnectTask, 30*1000, 10*1000);
        }
    }

    private static void newTask() {
        // Built once; this task is scheduled only by the single reconnectThread run above.
        if (reconnectTask == null) {
            reconnectTask = new TimerTask() {
                @Override
                public void run() {
                    VGLog.dWithTag("Websocket", "run thread reconect");
                    checkAndReconnect();
                }
            };
        }
    }

    /**
     * handleMsg calls onUpdateConnection and onUpdateDevice.
     */
    public interface OnWebsocketListener {
        void onUpdateConnection(MessageConnectionDevice device);
        void onUpdateDevice(MessageStatusDevice msg);
        void onDisconnect();
        void onReconnect();
    }

}
