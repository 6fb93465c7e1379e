package com.jalvivo.smarthome.models;

/**
 * Edited fields of a sensor centre: id, name, group id (null means none) and comma-joined tags.
 */
public class UpdateDeviceSensorInfo extends UpdateDeviceInfo {
}
