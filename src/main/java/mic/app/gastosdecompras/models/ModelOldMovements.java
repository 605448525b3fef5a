/*
 * Holds one movement from an older layout, tied to its project and category by name rather than by
 * numeric key. It also carries the amount, sign, detail and the date split into string parts.
 * Every field is mutable through its own getter and setter pair.
 */
package mic.app.gastosdecompras.models;

public class ModelOldMovements {
    /**
     * Project and category are names here, unlike the numeric keys used in ModelMovementsInfo.
     */
    private String project;
    private String category;
    private String sign;
    private String detail;
    /**
     * date_idx, date, hour, day, week, fortnight, month and year are independent strings; changing
     * one through its setter does not update the others.
     */
    private String date_idx;
    private String date;
    private String hour;
    private String day;
    private String week;
    private String fortnight;
    private String month;
    private String year;
    private double amount;

    /**
     * The amount comes third in the argument list, ahead of sign and detail, unlike the field
     * order. The ten String arguments after it can be swapped without a compile error, so calls
     * must follow this order exactly.
     */
    public ModelOldMovements(String project, String category, double amount, String sign, String detail,
                             String date_idx, String date, String hour, String day, String week, String fortnight,
                             String month, String year) {
        this.project = project;
        this.category = category;
        this.amount = amount;
        this.sign = sign;
        this.detail = detail;
        this.date_idx = date_idx;
        this.date = date;
        this.hour = hour;
        this.day = day;
        this.week = week;
        this.fortnight = fortnight;
        this.month = month;
        this.year = year;
    }

    public double getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public String getDate_idx() {
        return date_idx;
    }

    public String getDay() {
        return day;
    }

    public String getDetail() {
        return detail;
    }

    public String getFortnight() {
        return fortnight;
    }

    public String getHour() {
        return hour;
    }

    public String getMonth() {
        return month;
    }

    public String getProject() {
        return project;
    }

    public String getSign() {
        return sign;
    }

    public String getWeek() {
        return week;
    }

    public String getYear() {
        return year;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate_idx(String date_idx) {
        this.date_idx = date_idx;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFortnight(String fortnight) {
        this.fortnight = fortnight;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
