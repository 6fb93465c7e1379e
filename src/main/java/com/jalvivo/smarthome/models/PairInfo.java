/*
 * Records a pairing between two device connections: the device and connection index that want to
 * pair, and the device and connection index being paired with. Unlike the JSON models, it has no
 * Gson annotations and is built through its four-argument constructor, with setters to change any
 * field afterwards.
 */
package com.jalvivo.smarthome.models;

public class PairInfo {
    // Device want pair and index of this connection
    private String mDeviceWantPairId;
    private int mConnectionWantPairIndex;
    // Device is pairing and index of this connection
    private String mDevicePairId;
    private int mConnectionPairIndex;

    public String getDeviceWantPairId() {
        return mDeviceWantPairId;
    }

    public void setDeviceWantPairId(String mDeviceWantPairId) {
        this.mDeviceWantPairId = mDeviceWantPairId;
    }

    public int getConnectionWantPairIndex() {
        return mConnectionWantPairIndex;
    }

    public void setConnectionWantPairIndex(int mConnectionWantPairIndex) {
        this.mConnectionWantPairIndex = mConnectionWantPairIndex;
    }

    public String getDevicePairId() {
        return mDevicePairId;
    }

    public void setDevicePairId(String mDevicePairId) {
        this.mDevicePairId = mDevicePairId;
    }

    public int getConnectionPairIndex() {
        return mConnectionPairIndex;
    }

    public void setConnectionPairIndex(int mConnectionPairIndex) {
        this.mConnectionPairIndex = mConnectionPairIndex;
    }

    /**
     * Takes both id/index pairs in the same order as the fields: the wanting side first, then the
     * side being paired.
     */
    public PairInfo(String mDeviceWantPairId, int mConnectionWantPairIndex, String mDevicePairId, int mConnectionPairIndex) {
        this.mDeviceWantPairId = mDeviceWantPairId;
        this.mConnectionWantPairIndex = mConnectionWantPairIndex;
        this.mDevicePairId = mDevicePairId;
        this.mConnectionPairIndex = mConnectionPairIndex;
    }

    @Override
    public String toString() {
        // Quotes the two device ids but prints the two indexes bare.
        return "PairInfo{" +
                "mDeviceWantPairId='" + mDeviceWantPairId + '\'' +
                ", mConnectionWantPairIndex=" + mConnectionWantPairIndex +
                ", mDevicePairId='" + mDevicePairId + '\'' +
                ", mConnectionPairIndex=" + mConnectionPairIndex +
                '}';
    }
}
