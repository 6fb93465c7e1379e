/*
 * Contract for an IR control that reads its on/off state from a parameter map, switches power,
 * binds the parameters and turns a parameter map into string keys and values.
 */
package com.jalvivo.smarthome.interfaces;

import com.jalvivo.smarthome.models.IRModelParamValue;

import java.util.Map;

public interface IIRAcInfo {

  boolean isOn(Map<String, IRModelParamValue> mInfoParam);

  void turn(boolean on);

  void bind(Map<String, IRModelParamValue> mInfoParam);

  Map<String, String> getKeysAndValues(Map<String, IRModelParamValue> newInfoParam);
}
