/*
 * Callback for rule actions in a list, receiving the action and its position when it is clicked or
 * removed.
 */
package com.jalvivo.smarthome.interfaces;

import com.jalvivo.smarthome.models.rules.VGModelRuleAction;

public interface IRuleInfoActionListener {
  void actionItemClick(
      VGModelRuleAction action,
      int position
  );

  void actionItemRemove(
      VGModelRuleAction action,
      int position
  );
}
