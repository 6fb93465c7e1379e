/*
 * Gson-mapped message holding four strings, a token, user id, device id and serial number, all set
 * by the constructor, with the JSON keys "token", "userid", "deviceid" and "serial_number".
 */
package com.jalvivo.smarthome.message;

import com.google.gson.annotations.SerializedName;

public class DataLearn {

  @SerializedName("token")
  protected String mToken;


  @SerializedName("userid")
  protected String mUserId;


  @SerializedName("deviceid")
  protected String mDeviceId;

  @SerializedName("serial_number")
  protected String mSerialNumber;

  /**
   * Takes the four values in the same order as the fields; swapping two string arguments would not
   * be caught at compile time.
   */
  public DataLearn(String mToken, String mUserId, String mDeviceId, String mSerialNumber) {
    this.mToken = mToken;
    this.mUserId = mUserId;
    this.mDeviceId = mDeviceId;
    this.mSerialNumber = mSerialNumber;
  }

  public String getToken() {
    return mToken;
  }

  public void setToken(String token) {
    this.mToken = token;
  }

  public String getUserId() {
    return mUserId;
  }

  public void setUserId(String userId) {
    this.mUserId = userId;
  }

  public String getDeviceId() {
    return mDeviceId;
  }

  public void setDeviceId(String deviceId) {
    this.mDeviceId = deviceId;
  }

  public String getSerialNumber() {
    return mSerialNumber;
  }

  public void setSerialNumber(String mSerialNumber) {
    this.mSerialNumber = mSerialNumber;
  }

  /**
   * The serial number is printed under the label mSn.
   */
  @Override
  public String toString() {
    return "DataLearn{" +
            "mToken='" + mToken + '\'' +
            ", mUserId='" + mUserId + '\'' +
            ", mDeviceId='" + mDeviceId + '\'' +
            ", mSn='" + mSerialNumber + '\'' +
            '}';
  }

}
