/*
 * Plain holder with five public fields, set and read directly with no accessors.
 */
package com.jalvivo.smarthome.models;

public class IRManualLayout {
    public String device_id;
    public String id;
    public int type;
    public String name;
    public String support;
}
