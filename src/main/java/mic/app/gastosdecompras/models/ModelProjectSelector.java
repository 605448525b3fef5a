/*
 * Immutable list item for picking a project: its key, its name and whether it is the selected one,
 * all fixed at construction.
 */
package mic.app.gastosdecompras.models;

/**
 * To handle and get all the attributes of the projects list
 */

public class ModelProjectSelector {
    private final boolean selected;
    private final int pkProject;
    private final String name;

    public ModelProjectSelector(int pkProject, String name, boolean selected) {
        this.selected = selected;
        this.pkProject = pkProject;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getPkProject() {
        return pkProject;
    }

    public boolean isSelected() {
        return selected;
    }
}
