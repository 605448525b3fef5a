/*
 * Carries a project's name, initial balance and deletion flag. Depending on the constructor, it
 * also carries the project key, the subscription key or a selected flag. Every field is read-only
 * from outside.
 */
package mic.app.gastosdecompras.models;

public class ModelProjectsInfo {
    private final String project_name;
    private final double initial_balance;
    private int fk_subscription;
    private final int deleted;
    private int pk_project;
    /**
     * An int filled only by the first constructor; 0 for the others.
     */
    private int selected;

    /**
     * Sets selected instead of fk_subscription; pk_project and fk_subscription stay 0.
     */
    public ModelProjectsInfo(String project_name, double initial_balance, int selected,
                             int deleted, boolean metaData) {
        this.project_name = project_name;
        this.initial_balance = initial_balance;
        this.selected = selected;
        this.deleted = deleted;
    }

    /**
     * Leaves pk_project and selected at 0.
     */
    public ModelProjectsInfo(String project_name, double initial_balance, int fk_subscription, int deleted) {
        this.project_name = project_name;
        this.initial_balance = initial_balance;
        this.fk_subscription = fk_subscription;
        this.deleted = deleted;
    }

    /**
     * Fills the key and subscription but not selected, which stays 0.
     */
    public ModelProjectsInfo(int pk_project, String project_name, double initial_balance,
                             int fk_subscription, int deleted) {
        this.pk_project = pk_project;
        this.project_name = project_name;
        this.initial_balance = initial_balance;
        this.fk_subscription = fk_subscription;
        this.deleted = deleted;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getFk_subscription() {
        return fk_subscription;
    }

    public double getInitial_balance() {
        return initial_balance;
    }

    public int getPk_project() {
        return pk_project;
    }

    public String getProject_name() {
        return project_name;
    }

    public int getSelected() {
        return selected;
    }
}
