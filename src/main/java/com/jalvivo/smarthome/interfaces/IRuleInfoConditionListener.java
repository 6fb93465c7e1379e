/*
 * Callback for rule conditions in a list, receiving the condition and its position when it is
 * clicked or removed.
 */
package com.jalvivo.smarthome.interfaces;

import com.jalvivo.smarthome.models.rules.VGModelRuleCondition;

public interface IRuleInfoConditionListener {
  void conditionItemClick(
      VGModelRuleCondition condition,
      int position
  );

  void conditionItemRemove(
      VGModelRuleCondition condition,
      int position
  );
}
