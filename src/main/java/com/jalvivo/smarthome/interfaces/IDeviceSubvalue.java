/*
 * Callback receiving a sub-value string for an integer id, together with a float minimum.
 */
package com.jalvivo.smarthome.interfaces;

public interface IDeviceSubvalue {

  void update(int id, String subvalue, float min);
}
