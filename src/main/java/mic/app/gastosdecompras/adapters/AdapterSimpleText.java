/*
 * Shows ModelSimpleText items as single-text rows and adds a check drawable on the right for
 * checked items. getView reuses a recycled row if one is given, then sets the text and either sets
 * or clears the drawable, so a check never lingers from the item the row showed earlier.
 */
package mic.app.gastosdecompras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.models.ModelSimpleText;

public class AdapterSimpleText extends ArrayAdapter<ModelSimpleText> {

    private static final int LAYOUT_RESOURCE = R.layout.row_simple_text;
    private final Context context;

    /**
     * Adapter constructor
     */
    public AdapterSimpleText(Context context, List<ModelSimpleText> listSimpleText){
        super(context, LAYOUT_RESOURCE, listSimpleText);
        this.context = context;
    }

    @Override
    @NonNull
    public View getView (int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_simple_text, null);
        }
        TextView textSimple = view.findViewById(R.id.textSimple);

        ModelSimpleText modelSimpleText = getItem(position);
        if(modelSimpleText != null) {
            textSimple.setText(modelSimpleText.getText());
            // All four drawable slots take resource ids and 0 means no drawable, so the else
            // branch removes any check left on a recycled row.
            if (modelSimpleText.isChecked()) {
                textSimple.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_ok, 0);
            } else {
                textSimple.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return view;
    }
}
