/*
 * Shared helpers for dates, times, number text, resources and device state, built around one
 * Context and the "store_values" preferences file that the constructor opens. Dates travel as
 * "YYYY/MM/DD" strings and times as "hh:mm am" or "HH:mm" strings. The getYear/Month/DayInteger
 * helpers slice those strings at fixed positions and go through strToInt, so malformed digits
 * become 0 rather than throwing. Display methods read user choices from the preferences
 * (date_format, time_format, currency_gravity) and language text from resources. They combine
 * those pieces with doubleDigit padding.
 */
package mic.app.gastosdecompras.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.R;

public class Functions {

    private final static String TAG = "FUNCTION";

    private final Context context;
    private final SharedPreferences sharedPreferences;


    public Functions(Context context) {
        this.context = context;
        // Opened once here so that every preference read in this class uses the same
        // "store_values" file.
        sharedPreferences = getSharedPreferences();
    }

    public String decimalFormat(double value) {
        // The "00" forces at least two integer digits and "##" keeps up to two fractions, so 5.5
        // gives "05.5". Separators come from the default locale.
        DecimalFormat df = new DecimalFormat("######00.##");
        return df.format(value);
    }

    public String doubleDigit(int value) {
        String[] doubleNumbers = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09"};
        String moneyString = String.valueOf(value);
        // Only 0 to 9 are padded from the table; other values are returned unchanged, so 12 stays
        // "12" and -3 stays "-3".
        if (value >= 0 && value <= 9) moneyString = doubleNumbers[value];
        return moneyString;
    }

    public int getAmPm() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.AM_PM);
    }

    /**
     * Hour 12 and later counts as PM, so 12 gives PM and 0 gives AM.
     */
    public int getAmPm(int hour) {
        return hour >= 12 ? Calendar.PM : Calendar.AM;
    }


    public int getBiWeekInteger(String date) {
        int days = getDayInteger(date);
        int month = getMonthInteger(date);
        int week = 0;
        // Both parts must parse to a positive number; otherwise the result is 0. Each month gets
        // two slots, for days 1 to 15 and days 16 onward. For example, day 20 of month 3 gives
        // 3*2+2 = 8.
        if (days > 0 && month > 0) {
            week = days <= 15 ? 1 : 2;
            week = (month * 2) + week;
        }
        return week;
    }


    /* *******************************************************************************************
     * @method getCompleteDate - Método que nos devuelve una fecha formateada acorde al idioma actual
     * @param date - Fecha a formatear { YYYY/MM/DD }
     * @return String - Fecha formateada acorde al idioma
     ********************************************************************************************* */
    public String getCompleteDate(String date) {
        Log.i(TAG, "getCompleteDate() ");
        String language = getstr(R.string.language);
        Log.i(TAG, "date " + date);
        String completeDate;
        // The language value comes from a string resource, so the order of the parts follows the
        // current locale. Unlisted languages use "day month year" without separators.
        switch (language) {
            case "spanish":
            case "portuguese":
                completeDate = getDayInteger(date)
                        + " de "
                        + getMonthName(date)
                        + " de "
                        + getYearInteger(date);
                break;
            case "english":
                completeDate = getMonthName(date)
                        + " "
                        + getDayInteger(date)
                        + ",  "
                        + getYearInteger(date);
                break;
            case "german":
                completeDate = getDayInteger(date)
                        + ". "
                        + getMonthName(date)
                        + " "
                        + getYearInteger(date);
                break;
            case "chinese":
                completeDate = getYearInteger(date)
                        + " "
                        + getMonthName(date)
                        + " "
                        + getDayInteger(date);
                break;
            default:
                completeDate = getDayInteger(date)
                        + " "
                        + getMonthName(date)
                        + " "
                        + getYearInteger(date);
                break;

        }
        return completeDate;
    }

    public String getCurrentProject() {
        // Falls back to the project_01 resource text when no project has been stored.
        return sharedPreferences.getString("project", getstr(R.string.project_01));
    }


    public String getDate() {
        String date;
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to store months as 01 to 12.
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DATE);
        date = String.valueOf(y)
                + "/"
                + doubleDigit(m)
                + "/"
                + doubleDigit(d);
        return date;
    }

    public String getDateIdx(String dateG, String time) {
        int day = getDayInteger(dateG);
        int month = getMonthInteger(dateG);
        int year = getYearInteger(dateG);
        int mH, mM, mS;
        Calendar c = Calendar.getInstance();
        // The hour and minutes are read at fixed positions, so the time needs a two-digit hour and
        // the colon at index 2. Integer.parseInt throws on bad digits here, unlike strToInt.
        int hour = Integer.parseInt(time.substring(0, 2));
        int minutes = Integer.parseInt(time.substring(3, 5));
        mS = c.get(Calendar.SECOND);
        // In 12-hour text the seconds come from the current clock, and the hour is moved to
        // 24-hour form: "12:xx am" becomes 0 and "01:30 pm" becomes 13. Otherwise the text is
        // taken as "HH:mm:ss" and the seconds are read from it.
        if (time.contains("am") || time.contains("pm")) {
            String ampm = time.substring(6, 8);
            mH = ampm.equals("am") && hour == 12 ? 0 : ampm.equals("pm") && hour != 12 ? hour + 12 : hour;
        } else {
            mH = hour;
            mS = strToInt(time.substring(6, 8));
        }
        // The result is a sortable yyyyMMddHHmmss key, with each part after the year padded to two
        // digits.
        return year
                + doubleDigit(month)
                + doubleDigit(day)
                + doubleDigit(mH)
                + doubleDigit(minutes)
                + doubleDigit(mS);
    }

    public String getDateToDisplay(String date) {
        String dateToDisplay = "";
        // Only full 10-character dates are formatted; anything else gives an empty string. The
        // month appears as its resource name, not as a number.
        if (date.length() == 10) {
            String year = String.valueOf(getYearInteger(date));
            String dd = doubleDigit(getDayInteger(date));
            String mm = getMonthName(date);
            // Any value other than the two day-first or month-first formats, including the
            // missing-key default, gives year/month/day.
            String formatDate = sharedPreferences.getString("date_format", "yyyy/mm/dd");
            switch (formatDate) {
                case "dd/mm/yyyy":
                    dateToDisplay = dd + "/" + mm + "/" + year;
                    break;
                case "mm/dd/yyyy":
                    dateToDisplay = mm + "/" + dd + "/" + year;
                    break;
                default:
                    dateToDisplay = year + "/" + mm + "/" + dd;
                    break;
            }

        }
        return dateToDisplay;
    }


    public int getDayInteger(String date) {
        Log.i(TAG, "date: " + date);
        if (date.length() == 10) {
            // Characters 8 to 9 of "YYYY/MM/DD" hold the day.
            return strToInt(date.substring(8, 10));
        } else return 0;
    }

    public String getElementFromResource(int position, int res) {
        List<String> elements = getListFromResource(res);
        // A position at or past the end gives an empty string instead of throwing.
        if (position < elements.size()) {
            return elements.get(position);
        }
        return "";
    }

    public String getHeader(int res) {
        String header = context.getResources().getString(res);
        // Keeps only the text before the first colon, so "Total: x" gives "Total".
        if (header.indexOf(":") >= 0) return header.substring(0, header.indexOf(":"));
        else return header;
    }

    //Obtenemos la hora de un formato de tiempo hh:mm am
    public int getHours(String time) {
        // Null or one-character input gives 12.
        return time != null && time.length() >= 2 ? strToInt(time.substring(0, 2)) : 12;
    }

    public String getHrs() {
        String language = getstr(R.string.language);
        // Each later check overrides the earlier result, so the last matching language wins.
        // Languages not listed keep "hrs", and Italian and French get no suffix.
        String hrs = language.equals("german") ? "Uhr" : "hrs";
        hrs = language.equals("hindi") ? "बजे" : hrs;
        hrs = language.equals("italian") ? "" : hrs;
        hrs = language.equals("french") ? "" : hrs;
        hrs = language.equals("russian") ? "ч." : hrs;
        hrs = language.equals("chinese") ? "小时" : hrs;
        hrs = language.equals("portuguese") ? "h" : hrs;
        hrs = language.equals("indonesian") ? "jam" : hrs;
        return hrs;
    }

    public ArrayList<String> getListFromResource(int res) {
        String[] resources = context.getResources().getStringArray(res);
        ArrayList<String> resourcesList = new ArrayList<>();
        Collections.addAll(resourcesList, resources);
        return resourcesList;
    }

    public int getMinutes(String time) {
        String minutes = "1";
        // Strings of three characters or fewer give 1 minute instead of parsing.
        if (time.length() > 3) minutes = time.substring(3, 5);
        return strToInt(minutes);
    }

    public int getMonthInteger(String date) {
        return strToInt(date.substring(5, 7));
    }

    public String getMonthName(String date) {
        String[] mesArr = context.getResources().getStringArray(R.array.months);
        int pos = getMonthInteger(date) - 1;
        // The index is clamped to 0 to 11, so a month that failed to parse ("00" gives 0, then -1)
        // shows the first month name.
        if (pos < 0) pos = 0;
        else if (pos > 11) pos = 11;
        return mesArr[pos];
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    public String getTime() {
        String time;
        Calendar cal = Calendar.getInstance();
        // Calendar.HOUR runs from 0 to 11, so noon reads as "00". The pm branch below turns that
        // into "12".
        String hora = doubleDigit(cal.get(Calendar.HOUR));
        String minutos = doubleDigit(cal.get(Calendar.MINUTE));
        String ampm;
        if (cal.get(Calendar.AM_PM) == Calendar.AM) {
            ampm = "am";
        } else if (cal.get(Calendar.AM_PM) == Calendar.PM) {
            ampm = "pm";
        } else {
            ampm = "";
        }
        if (ampm.equals("pm")) {
            if (hora.equals("00")) {
                hora = "12";
            }
        }
        time = hora
                + ":"
                + minutos
                + " "
                + ampm;
        return time;
    }

    public String getTime(int hour, int minutes, int amPm) {
        // Hour 0 shows as 12 and hours above 12 drop by 12. The am/pm suffix comes only from the
        // amPm argument, so (15, 7, PM) gives "03:07 pm".
        hour = hour == 0 ? 12 : hour;
        if (hour > 12) hour -= 12;
        return amPm == Calendar.AM ? doubleDigit(hour) + ":" + doubleDigit(minutes) + " am"
                : doubleDigit(hour) + ":" + doubleDigit(minutes) + " pm";
    }

    public String getTimeToDisplay(String time) {
        // Stored times stay in 12-hour text and are converted only for display when the user chose
        // the 24-hour format.
        return is24HoursMode() ? time12to24(time) : time;
    }

    public int getWeekInteger(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Takes a 1-based month, like getWeekNumber, and converts it for the 0-based Calendar
        // field.
        calendar.set(year, month - 1, day);
        // With Monday as the first day, the week number follows the default locale's
        // minimal-days-in-first-week rule.
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public int getWeekNumber(String date) {
        Calendar calendar = Calendar.getInstance();
        int year = getYearInteger(date);
        int month = getMonthInteger(date);
        int day = getDayInteger(date);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(year, month - 1, day);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        // The same week computation as getWeekInteger, but for the year 2017 the result is one
        // lower.
        return year != 2017 ? week : week - 1;
    }

    public int getYearInteger(String date) {
        return strToInt(date.substring(0, 4));
    }

    public String getstr(int id) {
        return context.getResources().getString(id);
    }

    public boolean hasPlan() {
        // A paid subscription (logged in and getFinish() equal to 0) returns true at once.
        // Otherwise the stored is_pro flag decides, and it is false when the flag is missing.
        if (!isSubscriptionPaid()) {
            return sharedPreferences.getBoolean("is_pro", false);
        }
        return true;
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentView = activity.getCurrentFocus();
        // When nothing has focus, a new View gives the call a window token to pass.
        if (currentView == null) {
            currentView = new View(activity);
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    public boolean is24HoursMode() {
        String timeFormat = sharedPreferences.getString("time_format", "12:00 pm");
        // Only the exact text "12:00 pm", which is also the default when the key is missing, means
        // 12-hour mode. Any other stored value means 24-hour mode.
        return !timeFormat.equals("12:00 pm");
    }

    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isSubscriptionPaid() {
        Utilities utilities = new Utilities(context);
        Log.i(TAG, "isSubscriptionPaid: " + utilities.getFinish());
        return utilities.isLogged() && utilities.getFinish() == 0;
    }

    public boolean isTablet() {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public boolean isTabletLandscape() {
        int orientation = context.getResources().getConfiguration().orientation;
        return context.getResources().getBoolean(R.bool.isTablet) && orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public String lengthTime7(String time) {
        if (time != null && time.length() == 7) {
            // Pads a single-digit hour such as "1:30 pm" to "01:30 pm" so fixed-position parsing
            // works.
            time = "0" + time;
        }
        return time;
    }

    public String percentDouble(double value) {
        int gravity = sharedPreferences.getInt("currency_gravity", 0);
        String moneyStr = roundDouble(value);
        // Gravity 0, the default, puts the sign first: 12.5 gives "% 12.5". Any other value gives
        // "12.5 %".
        return gravity == 0 ? "% " + moneyStr : moneyStr + " %";
    }

    public String roundDouble(double value) {
        DecimalFormatSymbols sep = new DecimalFormatSymbols();
        sep.setDecimalSeparator('.');
        // The decimal separator is always '.', whatever the locale, and there are at most two
        // fractions with no forced zeros, so 7.0 gives "7" and 3.10 gives "3.1".
        DecimalFormat df = new DecimalFormat("#.##", sep);
        return df.format(value);
    }

    public String roundString(String value) {
        return roundDouble(strToDouble(value));
    }

    public double strToDouble(String num) {
        double number = 0;
        // Empty text gives 0. Failing input is tried again with commas turned into dots, so "3,5"
        // gives 3.5. Text that still fails, or has no comma, stays 0.
        if (!num.equals("")) {
            try {
                number = Double.parseDouble(num.trim());
            } catch (NumberFormatException nfe) {
                if (num.contains(",")) {
                    num = num.replace(",", ".");
                    try {
                        number = Double.parseDouble(num);
                    } catch (NumberFormatException nfeP2) {
                        number = 0;
                    }
                }
            }
        }
        return number;
    }

    public int strToInt(String num) {
        int number = 0;
        // Empty or non-numeric text gives 0 instead of an exception. Surrounding spaces are
        // trimmed first.
        if (!num.equals("")) {
            try {
                number = Integer.parseInt(num.trim());
            } catch (NumberFormatException nfe) {
                number = 0;
            }
        }
        return number;
    }

    public String time12to24(String time) {
        Log.i(TAG, "time12to24(): " + time);
        String timeStr = "12:00";
        // Null input gives "12:00" with no hours suffix.
        if (time != null) {
            if (time.length() == 7) {
                time = "0" + time;
            }
            int hour = time.length() >= 2 ? strToInt(time.substring(0, 2)) : 12;
            // For example, "01:30 pm" gives hour 1 + 12 = 13 and shows as "13:30" followed by
            // getHrs(), while "12:15 am" gives "00:15".
            int minutes = time.length() >= 3 ? strToInt(time.substring(3, 5)) : 1;
            if (time.length() >= 8) {
                if (time.contains("am") || time.contains("pm")) {
                    String ampm = time.substring(6, 8);
                    hour = ampm.equals("am") && hour == 12 ? 0 : hour;
                    hour = ampm.equals("pm") && hour != 12 ? hour + 12 : hour;
                }
            }
            timeStr = doubleDigit(hour) + ":" + doubleDigit(minutes) + " " + getHrs();
        }
        return timeStr;
    }

    public String time24to12(String time) {
        String ampm = "";
        int hour = Integer.parseInt(time.substring(0, 2));
        int min = Integer.parseInt(time.substring(3, 5));
        // "13:05" gives "01:05 pm" and "12:00" gives "12:00 pm". Hours 0 to 11 keep their number
        // with "am", so "00:15" gives "00:15 am".
        if (hour > 12) {
            hour -= 12;
            ampm = "pm";
        } else if (hour == 12) {
            ampm = "pm";
        } else {
            ampm = "am";
        }

        return doubleDigit(hour) + ":" + doubleDigit(min) + " " + ampm;
    }

    public void toast(int id) {
        Toast.makeText(context, getstr(id), Toast.LENGTH_SHORT).show();
    }

    public String getPackageApp() {
        return "details?id=mic.app.gastosdecompras";
    }

}
