/*
 * Callback for one property update on a node, carrying a value, a maximum and a type string.
 */
package com.jalvivo.smarthome.interfaces;

public interface IDeviceRGBValue {

  void update(int nodeIndex, String property, int max, int value, String type);
}
