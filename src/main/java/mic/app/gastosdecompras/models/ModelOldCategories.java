/*
 * Holds one category from an older layout as four mutable strings: its project, name, sign and
 * selected marker, the last kept as text rather than a boolean.
 */
package mic.app.gastosdecompras.models;

public class ModelOldCategories {
    private String project;
    private String name;
    private String sign;
    private String selected;

    /**
     * Stores the values as given; any of them can be replaced later through its setter.
     */
    public ModelOldCategories(String project, String name, String sign, String selected) {
        this.project = project;
        this.name = name;
        this.sign = sign;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getProject() {
        return project;
    }

    public String getSelected() {
        return selected;
    }

    public String getSign() {
        return sign;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
