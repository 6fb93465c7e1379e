/*
 * Callback receiving a property update for a node of a service, with integer sub-values by name
 * and a list of source updates.
 */
package com.jalvivo.smarthome.interfaces;

import com.jalvivo.smarthome.models.SSValueUpdate;

import java.util.HashMap;
import java.util.List;

public interface SSDeviceUPDATEValue {

    void update(String serviceId, int nodeId, String property, HashMap<String, Integer> subvalue, List<SSValueUpdate> source);

}
