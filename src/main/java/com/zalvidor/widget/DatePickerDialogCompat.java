/*
 * Builds a DatePickerDialog with the listener and initial date; as in the platform dialog,
 * monthOfYear counts from 0.
 */
package com.zalvidor.widget;

import android.app.DatePickerDialog;
import android.content.Context;

public class DatePickerDialogCompat {

    public static DatePickerDialog getInstance(Context context, DatePickerDialog.OnDateSetListener listener,
                                               int year, int monthOfYear, int dayOfMonth) {
        return new DatePickerDialog(context, listener, year, monthOfYear, dayOfMonth);
    }
}
