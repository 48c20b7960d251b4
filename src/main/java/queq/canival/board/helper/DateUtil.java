/*
 * Formats and compares dates against one Calendar snapshot taken in the constructor, so every
 * method measures against that instant rather than the moment it is called.
 */
package queq.canival.board.helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
    private final String TAG = DateUtil.class.getSimpleName();
    private Calendar calendar;
    SimpleDateFormat currentDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private Context context;

    public DateUtil(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
    }

    public String getCurrentDateTime() {
        return currentDateTimeFormat.format(calendar.getTime());
    }

    public String getCurrentDate() {
        return currentDateFormat.format(calendar.getTime());
    }

    /**
     * Reads each argument as year/month/day split on "/", shifting the 1-based month to Calendar's
     * 0-based one. The range runs from 00:00:00 on the start day to 23:59:59 on the end day, and
     * both bounds are strict. A part that isn't a number throws NumberFormatException, and fewer
     * than three parts throws ArrayIndexOutOfBoundsException.
     */
    public boolean checkDate(String startDate, String endDate) {

        // between date
        Calendar cStart = Calendar.getInstance();
        String[] sStartArr = startDate.split("/");
        cStart.set(Integer.parseInt(sStartArr[0]), (Integer.parseInt(sStartArr[1]) - 1), Integer.parseInt(sStartArr[2]), 0, 0, 0);

        Calendar cEnd = Calendar.getInstance();
        String[] sEndArr = endDate.split("/");
        cEnd.set(Integer.parseInt(sEndArr[0]), (Integer.parseInt(sEndArr[1]) - 1), Integer.parseInt(sEndArr[2]), 23, 59, 59);

        return (calendar.after(cStart) && calendar.before(cEnd)) ? true : false;
    }
}
