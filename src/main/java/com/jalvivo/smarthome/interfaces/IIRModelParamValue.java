/*
 * Contract for a stepped parameter that moves forward or back, reports its current value and
 * title, and restores a state.
 */
package com.jalvivo.smarthome.interfaces;

public interface IIRModelParamValue {

  boolean isSpecial();

  void next();

  void prev();

  String getCurrent();

  void loadOldState(int oldState, int newState);

  String getTitle();
}
