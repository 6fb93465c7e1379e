// Stand-in for ColorObserver of the colorpicker library (top.defaults.colorpicker).
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser);
}
