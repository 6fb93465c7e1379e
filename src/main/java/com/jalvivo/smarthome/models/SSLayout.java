/*
 * Plain holder pairing a node id with a name, through public fields only.
 */
package com.jalvivo.smarthome.models;

public class SSLayout {
    public int node_id;
    public String name;
}
