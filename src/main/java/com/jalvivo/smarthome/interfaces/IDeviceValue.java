/*
 * Callback for integer values keyed by an index, plus changes in online status.
 */
package com.jalvivo.smarthome.interfaces;

public interface IDeviceValue {

  void subscribe(int i, final int value);

  void updateOnlineMode(boolean isOnline);
}
