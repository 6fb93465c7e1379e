/*
 * Declares a callback contract for adding an arbitrary item and asking for an update.
 */
package com.jalvivo.smarthome.modules.rule;

public interface IRuleFragmentUpdate {
    void addNewItem(Object item);
    void update();
}
