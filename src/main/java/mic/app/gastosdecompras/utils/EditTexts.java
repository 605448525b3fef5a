package mic.app.gastosdecompras.utils;

import android.widget.EditText;

/**
 * Outlined helper: the text of a field, untrimmed.
 */
public final class EditTexts {
    /**
     * Not trimmed, so leading and trailing spaces are kept.
     */
    public static String text(EditText editText) {
        return editText.getText().toString();
    }
}
