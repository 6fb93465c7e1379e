/*
 * Mutable event record: a type tag plus two untyped payload fields that sender and receiver must
 * read the same way.
 */
package com.jalvivo.smarthome.utils;

public class RxEvent {

    public enum RxEventType {
        NONE, ADD, UPDATE, UPDATE_VIEW, DELETE
    }

    public RxEventType type;
    public Object object;
    public Object other;

    @Override
    public String toString() {
        return "RxEvent type " + type + ", Object" + object;
    }
}
