/*
 * Holds fixed server endpoints and a client id, matching the defaults Config uses when no server
 * property is set.
 */
package com.jalvivo.smarthome.utils;

public class AppConstants {

    public static final String BASE_URL = "https://cloud.homeapp.example";
    public static final String CLIENT_ID = "gonna";
    public static final String SOCKET_URL = "wss://cloud.homeapp.example:8089/";
}
