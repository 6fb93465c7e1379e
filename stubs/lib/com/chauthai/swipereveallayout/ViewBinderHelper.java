// Stand-in for ViewBinderHelper of the swipe-reveal-layout library (com.chauthai.swipereveallayout).
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per item id, whether its SwipeRevealLayout was left open, so a recycled layout shows
 * the state of the item it is bound to.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> mOpenStates = new HashMap<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.setOnStateChangeListener(new SwipeRevealLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean open) {
                mOpenStates.put(id, open);
            }
        });
        if (Boolean.TRUE.equals(mOpenStates.get(id))) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
