/*
 * Pairs a text with an image resource id and a checked flag for list items; only the flag changes
 * after construction.
 */
package mic.app.gastosdecompras.models;

/**
 * Model to create image string lists
 */
public class ModelImageText {
    private int resource;
    private int string;
    private final String text;
    private boolean isChecked;

    public ModelImageText(String text, int idImage, int idString) {
        this.text = text;
        this.resource = idImage;
    }

    public ModelImageText(String text, int idImage, boolean isChecked) {
        this.text = text;
        this.resource = idImage;
        this.isChecked = isChecked;
    }

    /**
     * Same as the constructor that takes a flag, with the flag false.
     */
    public ModelImageText(String text, int idImage) {
        this.text = text;
        this.resource = idImage;
        isChecked = false;
    }

    public int getResource() {
        return resource;
    }

    public int getString() {
        return string;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The only setter, so the checked state is the one part a caller can toggle.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
