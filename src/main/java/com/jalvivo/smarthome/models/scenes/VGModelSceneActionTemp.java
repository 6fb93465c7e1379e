package com.jalvivo.smarthome.models.scenes;

/**
 * A scene action as sent to the server (see VGQuerySubScene): same index/value pair.
 */
public class VGModelSceneActionTemp extends VGModelSceneAction {

    public static VGModelSceneActionTemp createFrom(VGModelSceneAction action) {
        VGModelSceneActionTemp temp = new VGModelSceneActionTemp();
        temp.setIndex(action.getIndex());
        temp.setValue(action.getValue());
        return temp;
    }
}
