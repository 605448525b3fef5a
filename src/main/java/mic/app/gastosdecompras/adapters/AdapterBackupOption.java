/*
 * Feeds a list of backup destinations to a list view, one row per ModelImageText showing its icon
 * and its label. The base ArrayAdapter holds the list and answers count and item lookups. getView
 * inflates row_backup_option only when no recycled row is handed in, then fills the image and text
 * from the item at that position.
 */
package mic.app.gastosdecompras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.models.ModelImageText;

public class AdapterBackupOption  extends ArrayAdapter<ModelImageText> {

    /**
     * Layout handed to the base class. getView inflates row_backup_option by name, so the two must
     * stay in step if the row layout changes.
     */
    private static final int LAYOUT_RESOURCE = R.layout.row_backup_option;
    private final Context context;

    /**
     * Adapter constructor
     */
    public AdapterBackupOption(Context context, List<ModelImageText> backupOption) {
        super(context, LAYOUT_RESOURCE, backupOption);
        this.context = context;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // requireNonNull makes a missing inflater service fail here with a
            // NullPointerException, instead of failing later at the inflate call.
            LayoutInflater inflater = Objects.requireNonNull(
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            view = inflater.inflate(R.layout.row_backup_option, null);
        }
        ImageView cloudImage = view.findViewById(R.id.imageBackup);
        TextView cloudName = view.findViewById(R.id.textBackup);

        ModelImageText modelImageText = getItem(position);
        if(modelImageText != null) {
            cloudImage.setImageResource(modelImageText.getResource());
            cloudName.setText(modelImageText.getText());
        }

        return view;
    }
}
