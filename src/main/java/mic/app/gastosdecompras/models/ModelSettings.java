/*
 * Holds three int ids for a settings submenu entry: icon, title and explanation, fixed at
 * construction.
 */
package mic.app.gastosdecompras.models;

/**
 * Model for the settings component submenu layout
 */
public class ModelSettings {
    private final int icon;
    private final int title;
    private final int explanation;

    /**
     * The third argument is stored as explanation and returned by getExplanation.
     */
    public ModelSettings(int icon, int title, int stringResId) {
        this.icon = icon;
        this.title = title;
        this.explanation = stringResId;
    }

    public int getExplanation() {
        return explanation;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }
}
