/*
 * Binds ModelImageText items to rows with an icon and a label, and adds a small check drawable at
 * the end of the label for checked items. The label comes from the item's text or, when that is
 * null, from the string resource id the item carries. The check mark is set or cleared on each
 * bind, because rows are recycled and would otherwise keep the mark of an earlier item.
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

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.models.ModelImageText;

public class AdapterImageText extends ArrayAdapter<ModelImageText> {

    private static final int LAYOUT_RESOURCE = R.layout.row_image_text;
    private final Context context;

    /**
     * Adapter constructor
     */
    public AdapterImageText(Context context, List<ModelImageText> listImageText){
        super(context, LAYOUT_RESOURCE, listImageText);
        this.context = context;
    }

    @Override
    @NonNull
    public View getView (int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_image_text, null);
        }
        ImageView imageSimple = view.findViewById(R.id.imageSimple);
        TextView textSimple = view.findViewById(R.id.textSimple);

        ModelImageText modelImageText = getItem(position);
        if(modelImageText != null) {

            String text = modelImageText.getText();
            // Only null triggers the lookup of getString as a resource id; an empty text is shown
            // as empty.
            if(text == null){
                text = context.getResources().getString(modelImageText.getString());
            }
            textSimple.setText(text);
            imageSimple.setImageResource(modelImageText.getResource());
            if(modelImageText.isChecked()){
                textSimple.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.small_ok, 0);
            }else{
                textSimple.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        return view;
    }
}
