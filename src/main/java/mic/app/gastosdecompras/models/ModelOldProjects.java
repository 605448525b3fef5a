/*
 * Holds one project from an older layout: its name, initial balance and an activation marker
 * stored as a string, all mutable through setters.
 */
package mic.app.gastosdecompras.models;

public class ModelOldProjects {
    private String project;
    /**
     * A double given at construction and replaceable through setInitial_balance.
     */
    private double initial_balance;
    private String activate;

    public ModelOldProjects(String project, double initial_balance, String activate) {
        this.project = project;
        this.initial_balance = initial_balance;
        this.activate = activate;
    }

    public String getActivate() {
        return activate;
    }

    public double getInitial_balance() {
        return initial_balance;
    }

    public String getProject() {
        return project;
    }

    public void setActivate(String activate) {
        this.activate = activate;
    }

    public void setInitial_balance(double initial_balance) {
        this.initial_balance = initial_balance;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
