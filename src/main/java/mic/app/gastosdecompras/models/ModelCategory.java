/*
 * Holds one category row together with a running amount and a counter as plain mutable state read
 * through getters. Only the counter is fixed once the object is built. The two constructors differ
 * only in whether the category key is given.
 */
package mic.app.gastosdecompras.models;

public class ModelCategory {
    private double amount;
    private String category;        // category name
    /**
     * Final, so it is set once by either constructor, and no setter can change it.
     */
    private final int counter;
    /**
     * Stays 0 when the four-argument constructor is used, until setFkCategory is called.
     */
    private int fkCategory;

    private String sign;

    public ModelCategory(String category, double amount, int counter, String sign) {
        this.category = category;
        this.amount = amount;
        this.counter = counter;
        this.sign = sign;
    }

    public ModelCategory(String category, double amount, int counter, String sign, int fkCategory) {
        this.category = category;
        this.amount = amount;
        this.counter = counter;
        this.sign = sign;
        this.fkCategory = fkCategory;
    }

    public double getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public int getCounter() {
        return counter;
    }

    public int getFkCategory() {
        return fkCategory;
    }

    public String getSign() {
        return sign;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFkCategory(int fkCategory) {
        this.fkCategory = fkCategory;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
