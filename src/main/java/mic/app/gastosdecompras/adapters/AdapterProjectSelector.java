/*
 * Lists projects by name in row_simple_text rows and marks each selected one with a check drawable
 * on the right. getView reuses a recycled row when it gets one and either sets or clears the
 * drawable each time, so a mark never carries over from the item the row showed before.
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
import mic.app.gastosdecompras.models.ModelProjectSelector;

public class AdapterProjectSelector extends ArrayAdapter<ModelProjectSelector> {

    private final Context context;

    /**
     * Adapter constructor
     */
    public AdapterProjectSelector(Context context, List<ModelProjectSelector> listSimpleText){
        // The layout is given inline here, and getView inflates the same row_simple_text. The base
        // class also keeps this id for drop-down rows unless another layout is set.
        super(context, R.layout.row_simple_text, listSimpleText);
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

        ModelProjectSelector modelProjectSelector = getItem(position);
        if(modelProjectSelector != null) {
            textSimple.setText(modelProjectSelector.getName());
            if (modelProjectSelector.isSelected()) {
                textSimple.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_ok, 0);
            } else {
                textSimple.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return view;
    }
}
