package mic.app.gastosdecompras.models;

/**
 * Toolbar title of a fragment with its tag.
 */
public class ModelFragment {
    private final int title;
    private final String tag;

    /**
     * Both values are fixed here and never change afterwards.
     */
    public ModelFragment(int title, String tag) {
        this.title = title;
        this.tag = tag;
    }

    public int getTitle() {
        return title;
    }
}
