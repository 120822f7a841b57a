/*
 * Holds a shared formatter that prints time of day, then day/month/year.
 */
package bratatix.wp.view;

import java.text.SimpleDateFormat;

public class DisplayConstants {

    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_TIME_DATE = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
}
