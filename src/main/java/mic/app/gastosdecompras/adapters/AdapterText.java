/*
 * Displays plain strings one per row in row_simple_text, with no icons or check marks. The strings
 * come straight from the list held by the base ArrayAdapter.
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

public class AdapterText extends ArrayAdapter<String> {

    private static final int LAYOUT_RESOURCE = R.layout.row_simple_text;
    private final Context context;

    /**
     * Adapter constructor
     */
    public AdapterText(Context context, List<String> listSimpleText){
        super(context, LAYOUT_RESOURCE, listSimpleText);
        this.context = context;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_simple_text, null);
        }
        TextView textSimple = view.findViewById(R.id.textSimple);
        // A null element needs no check, because TextView shows null text as an empty label.
        textSimple.setText(getItem(position));
        return view;
    }

}
