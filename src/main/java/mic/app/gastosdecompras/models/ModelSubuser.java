/*
 * Mutable list row for a sub user: its key, display text and a deleted flag, each with a getter
 * and setter.
 */
package mic.app.gastosdecompras.models;

/**
 * Handle and get attributes for the sub user recycler list
 */
public class ModelSubuser {
    private String text;
    private int pk;
    private boolean deleted;

    public ModelSubuser(int pk, String text, boolean deleted) {
        this.text = text;
        this.deleted = deleted;
        this.pk = pk;
    }

    /**
     * Named get rather than is, so callers read this boolean through getDeleted.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public int getPk() {
        return pk;
    }

    public String getText() {
        return text;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public void setText(String text) {
        this.text = text;
    }
}
