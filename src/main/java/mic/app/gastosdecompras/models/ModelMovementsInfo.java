/*
 * Carries one movement record: amount, sign, detail, the date split into several string parts, and
 * keys to category, project, user and sub user. Four constructors serve different sources. The
 * date parts, sign, detail and amount are final and set by every constructor. Keys and names are
 * filled only by the constructors that take them; otherwise they stay 0 or null. There are no
 * setters, so an instance is fixed once built.
 */
package mic.app.gastosdecompras.models;

public class ModelMovementsInfo {
    /**
     * Set only by the constructor that takes it as its first argument; 0 otherwise.
     */
    private int pk_movement;
    private int fk_category;
    private int fk_project;
    private int fk_user;
    /**
     * Set only by the constructor that takes both fk_user and sub_user; 0 elsewhere.
     */
    private int sub_user;
    private final String hour;
    private final String week;
    private final String detail;
    private final String sign;
    /**
     * category_name and project_name are filled only by the constructor that takes them and stay
     * null otherwise.
     */
    private String category_name;
    private String project_name;
    private final String date;
    private final String day;
    private final String fortnight;
    private final String month;
    private final String year;
    /**
     * The date parts are stored exactly as given; nothing here checks that they agree with one
     * another.
     */
    private final String date_idx;
    private final double amount;

    /**
     * Leaves pk_movement, sub_user and both names at their defaults.
     */
    public ModelMovementsInfo(String hour, String week, int fk_category, int fk_project, String sign,
                              String detail, String date_idx, String month, String fortnight, String date,
                              String day, String year, int fk_user, double amount) {
        this.hour = hour;
        this.week = week;
        this.fk_category = fk_category;
        this.fk_project = fk_project;
        this.sign = sign;
        this.detail = detail;
        this.date_idx = date_idx;
        this.month = month;
        this.fortnight = fortnight;
        this.date = date;
        this.day = day;
        this.year = year;
        this.fk_user = fk_user;
        this.amount = amount;
    }

    /**
     * Same as the previous constructor plus sub_user; pk_movement and the names keep their
     * defaults.
     */
    public ModelMovementsInfo(String hour, String week, int fk_category, int fk_project, String sign,
                              String detail, String date_idx, String month, String fortnight, String date,
                              String day, String year, int fk_user, int sub_user, double amount) {
        this.hour = hour;
        this.week = week;
        this.fk_category = fk_category;
        this.fk_project = fk_project;
        this.sign = sign;
        this.detail = detail;
        this.date_idx = date_idx;
        this.month = month;
        this.fortnight = fortnight;
        this.date = date;
        this.day = day;
        this.year = year;
        this.fk_user = fk_user;
        this.sub_user = sub_user;
        this.amount = amount;
    }

    /**
     * Takes the category and project names alongside their keys, but no user keys, so fk_user and
     * sub_user stay 0.
     */
    public ModelMovementsInfo(String hour, String week, int fk_category, String category_name,
                              int fk_project, String project_name, String sign, String detail, String date_idx,
                              String month, String fortnight, String date, String day, String year, double amount) {
        this.hour = hour;
        this.week = week;
        this.fk_category = fk_category;
        this.category_name = category_name;
        this.fk_project = fk_project;
        this.project_name = project_name;
        this.sign = sign;
        this.detail = detail;
        this.date_idx = date_idx;
        this.month = month;
        this.fortnight = fortnight;
        this.date = date;
        this.day = day;
        this.year = year;
        this.amount = amount;
    }

    /**
     * Takes the primary key but no project or user keys, so fk_project, fk_user and sub_user are 0
     * and both names are null.
     */
    public ModelMovementsInfo(int pk_movement, String hour, String week, int fk_category, String sign,
                              String detail, String date_idx, String month, String fortnight, String date,
                              String day, String year, double amount) {
        this.pk_movement = pk_movement;
        this.hour = hour;
        this.week = week;
        this.fk_category = fk_category;
        this.sign = sign;
        this.detail = detail;
        this.date_idx = date_idx;
        this.month = month;
        this.fortnight = fortnight;
        this.date = date;
        this.day = day;
        this.year = year;
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public String getCategory_name() {
        return category_name;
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

    public int getFk_category() {
        return fk_category;
    }

    public int getFk_project() {
        return fk_project;
    }

    public int getFk_user() {
        return fk_user;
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

    public int getPk_movement() {
        return pk_movement;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getSign() {
        return sign;
    }

    public int getSub_user() {
        return sub_user;
    }

    public String getWeek() {
        return week;
    }

    public String getYear() {
        return year;
    }
}
