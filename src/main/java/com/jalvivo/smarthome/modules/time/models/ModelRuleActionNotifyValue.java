package com.jalvivo.smarthome.modules.time.models;

import com.jalvivo.smarthome.models.rules.VGActionNotifyObject;

/**
 * a_data of a notify action, as the rule editor's VGActionNotifyObject.
 */
public class ModelRuleActionNotifyValue extends VGActionNotifyObject {
}
