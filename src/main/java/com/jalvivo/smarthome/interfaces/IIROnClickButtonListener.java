/*
 * Callback told which VGIRButton was pressed.
 */
package com.jalvivo.smarthome.interfaces;

import com.jalvivo.smarthome.views.VGIRButton;

public interface IIROnClickButtonListener {

  void onButtonPress(VGIRButton button);
}
