package com.google.android.gms.measurement.internal;

import android.widget.EditText;

/**
 * Outlined helper: the text of a field, untrimmed.
 */
public final class a_2 {
    public static String l(EditText editText) {
        return editText.getText().toString();
    }
}
