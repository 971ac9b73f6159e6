/*
 * Callback contract that hands a switch's new on or off state to a listener.
 */
package nl.obrorex.polertiek.features.settings.interfaces;

public interface OnSwitchChangeListener {
    void onSwitchChanged(boolean isOn);
}
