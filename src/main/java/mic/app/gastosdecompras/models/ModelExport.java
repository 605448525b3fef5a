/*
 * Holds one export row in one of two shapes, chosen by the constructor: a concept with an amount,
 * or a dated record with project, category, detail, income and expense. getDate turns the stored
 * date and time strings into a Date on the default Calendar.
 */
package mic.app.gastosdecompras.models;

import java.util.Calendar;
import java.util.Date;

public class ModelExport {
    private final int period;
    private String concept;
    private double amount;
    private String date;
    private String time;
    private String project;
    private String category;
    private String detail;
    private double income;
    private double expense;

    public ModelExport(int period, String concept, double amount) {
        this.period = period;
        this.concept = concept;
        this.amount = amount;
    }
    
    public ModelExport(int period, String date, String time, String project, String category,
                       String detail, double income, double expense) {
        this.period = period;
        this.date = date;
        this.time = time;
        this.project = project;
        this.category = category;
        this.detail = detail;
        this.income = income;
        this.expense = expense;
    }

    public double getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public String getConcept() {
        return concept;
    }

    /**
     * Reads fixed positions: year from characters 0-3, month from 5-6 and day from 8-9, so the
     * date must be at least ten characters laid out year, month, day. A time, if present, gives
     * the hour at 0-1, the minute at 3-4 and an am/pm marker at 6-7; for example "07:30 pm" yields
     * hour 19, minute 30.
     */
    public Date getDate() {
        // With a null time these defaults give 12:00, which is noon, because the 12 am to 0
        // conversion runs only inside the time branch.
        int hour = 12, minute = 0;
        String amPm="am";
        
        int day  = Integer.parseInt(date.substring(8, 10));
        // Calendar months count from 0, so the parsed month is reduced by one.
        int month = Integer.parseInt(date.substring(5, 7)) - 1;
        int year = Integer.parseInt(date.substring(0,4));
        
        if (time != null) {
            hour = Integer.parseInt(time.substring(0,2));
            minute = Integer.parseInt(time.substring(3,5));
            amPm = time.substring(6,8);
            if (amPm.equals("am") && hour == 12) hour = 0;
        }
        // 12 pm stays 12; 12 am is hour 0.
        if (amPm.equals("pm") && hour != 12) hour = hour + 12;

        // getInstance uses the default time zone. set does not clear milliseconds, so those carry
        // over from the current instant.
        Calendar dateTime = Calendar.getInstance();
        dateTime.set(year, month, day, hour, minute, 0);
        return dateTime.getTime();
    }

    public String getDetail() {
        return detail;
    }

    public double getExpense() {
        return expense;
    }

    public double getIncome() {
        return income;
    }

    public int getPeriod() {
        return period;
    }

    public String getProject() {
        return project;
    }

    /**
     * Returns the same combined date and time as getDate.
     */
    public Date getTime() {
        return getDate();
    }

    @Override
    public String toString() {
        return "period = " + period + " date = " + date + " time = " + time +
                " project = " + project + " category = " + category + " detail = " + detail +
                " income = " + income + " expense = " + expense + " ";
    }
}
