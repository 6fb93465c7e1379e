/*
 * Three strings that Gson maps to and from a notify action's a_data JSON; each is null when its
 * key is absent.
 */
package com.jalvivo.smarthome.models.rules;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * a_data of a notify action: the e-mail address in value, with subject and content.
 */
public class VGActionNotifyObject implements Serializable {
    /**
     * Holds the e-mail address as text, not a number as in VGActionDeviceObject. That is why
     * getADeviceData returns null for a notify action rather than parsing it.
     */
    @SerializedName("value")
    private String value;
    @SerializedName("subject")
    private String subject;
    @SerializedName("content")
    private String content;

    public String getValue() {
        return value;
    }

    public void setValue(String mValue) {
        this.value = mValue;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String mSubject) {
        this.subject = mSubject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String mContent) {
        this.content = mContent;
    }
}
