/*
 * Callback reporting learning with the raw IR device data and whether learning is starting.
 */
package com.jalvivo.smarthome.interfaces;

import com.jalvivo.smarthome.models.IRDeviceRaw;

public interface IIRLearnCallback {

  void onLearnUpdate(IRDeviceRaw irDeviceRaw, boolean isStart);

}
