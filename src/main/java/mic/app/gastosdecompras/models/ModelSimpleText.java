package mic.app.gastosdecompras.models;

/**
 * A text with a check mark, for the simple text lists.
 */
public class ModelSimpleText {
    private final String text;
    private boolean checked;

    /**
     * The text is fixed. Only the check mark changes, through setChecked.
     */
    public ModelSimpleText(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
