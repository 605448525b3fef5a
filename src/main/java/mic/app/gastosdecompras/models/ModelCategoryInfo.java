/*
 * Carries a category's name, sign, deletion flag, subscription key and primary key as mutable
 * fields. Three constructors fill progressively more of them, and any field a constructor skips
 * keeps its default of 0.
 */
package mic.app.gastosdecompras.models;

public class ModelCategoryInfo {
    private String category_name;
    private String sign;
    /**
     * Stays 0 unless the five-argument constructor or setPk_category supplies it.
     */
    private int pk_category;
    /**
     * Held as an int rather than a boolean; the class places no limit on its values.
     */
    private int deleted;
    private int fk_subscription;

    /**
     * Leaves pk_category and fk_subscription at 0.
     */
    public ModelCategoryInfo(String category_name, String sign, int deleted) {
        this.category_name = category_name;
        this.sign = sign;
        this.deleted = deleted;
    }

    /**
     * Leaves pk_category at 0.
     */
    public ModelCategoryInfo(String category_name, String sign, int deleted, int fk_subscription) {
        this.category_name = category_name;
        this.sign = sign;
        this.deleted = deleted;
        this.fk_subscription = fk_subscription;
    }

    /**
     * Fills every field, with the primary key given first.
     */
    public ModelCategoryInfo(int pk_category, String category_name, String sign,
                             int deleted, int fk_subscription) {
        this.pk_category = pk_category;
        this.category_name = category_name;
        this.sign = sign;
        this.deleted = deleted;
        this.fk_subscription = fk_subscription;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getFk_subscription() {
        return fk_subscription;
    }

    public int getPk_category() {
        return pk_category;
    }

    public String getSign() {
        return sign;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setFk_subscription(int fk_subscription) {
        this.fk_subscription = fk_subscription;
    }

    public void setPk_category(int pk_category) {
        this.pk_category = pk_category;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
