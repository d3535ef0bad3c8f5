/*
 * Reads the device's medium date format and its time format once, in the constructor, and
 * formatDate joins both renderings of the same Date with one space; a format change made later in
 * the system settings does not reach an instance that already exists.
 */
package br.com.melmera.socialshare.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/** Dates in the device's own date and time formats. */
public class FormatDateTime {

    private final java.text.DateFormat dateFormat;
    private final java.text.DateFormat timeFormat;

    public FormatDateTime(Context context) {
        dateFormat = DateFormat.getMediumDateFormat(context);
        timeFormat = DateFormat.getTimeFormat(context);
    }

    public String formatDate(Date date) {
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }
}
