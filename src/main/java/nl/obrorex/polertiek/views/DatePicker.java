/*
 * Static helper that opens a date picker dialog starting on today's date and passes the chosen day
 * back as a Date. The dialog's listener turns the picked year, month and day into a
 * GregorianCalendar before calling the given DatePickerListener.
 */
package nl.obrorex.polertiek.views;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import nl.obrorex.polertiek.interfaces.DatePickerListener;

/**
 * This DatePicker class uses the DatePickerListener interface and make
 * it possible to set a date
 *
 */
public final class DatePicker {

    private DatePicker() {
        // Not instantiable
    }

    public static void show(Context context, final DatePickerListener listener) {
        final Calendar pDate = Calendar.getInstance();
        int pYear = pDate.get(Calendar.YEAR);
        // DatePickerDialog expects a zero-based month, like Calendar.MONTH
        int pMonth = pDate.get(Calendar.MONTH);
        int pDay = pDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener pDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The three-field constructor leaves hour, minute and second at zero, so the Date
                // is local midnight of the picked day.
                Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                listener.onDateSet(calendar.getTime());
            }
                                                                                                };
        DatePickerDialog pDialog = new DatePickerDialog(context, pDateListener, pYear, pMonth, pDay);
        // Capping the picker at the current time keeps future days unselectable.
        pDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        pDialog.show();
    }
}
