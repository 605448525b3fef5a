/*
 * Lists sub-users by the text of each ModelSubuser, written into the textEmail field of a
 * row_subuser row. It keeps no context field of its own and inflates through getContext(), the
 * context the base ArrayAdapter stored in the constructor.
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
import mic.app.gastosdecompras.models.ModelSubuser;

public class AdapterSubUsers extends ArrayAdapter<ModelSubuser> {

    private static final int LAYOUT_RESOURCE = R.layout.row_subuser;

    public AdapterSubUsers(Context context, List<ModelSubuser> list) {
        super(context, LAYOUT_RESOURCE, list);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_subuser, null);
        }
        ModelSubuser modelSubuser = getItem(position);
        TextView textEmail = view.findViewById(R.id.textEmail);

        // A null item leaves the field as the recycled row had it.
        if(modelSubuser != null) {
            textEmail.setText(modelSubuser.getText());
        }

        return view;
    }
}
