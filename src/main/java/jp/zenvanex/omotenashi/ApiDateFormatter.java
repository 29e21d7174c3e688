/*
 * Returns the current local time as text in a fixed year-month-day hour:minute:second pattern,
 * which ApiRequestHeader uses for its event date.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class ApiDateFormatter {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private ApiDateFormatter() {
        /*
         * NOP
         */
    }

    @NonNull
    static public String now() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.JAPAN);
        return sdf.format(Calendar.getInstance().getTime());
    }

}
