/*
 * Callback interface through which a date picker hands back the chosen date.
 */
package nl.obrorex.polertiek.interfaces;

import java.util.Date;

public interface DatePickerListener {
    void onDateSet(Date date);
}
