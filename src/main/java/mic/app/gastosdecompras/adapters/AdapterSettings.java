/*
 * Builds settings rows from ModelSettings items, each with an icon, a title and an explanation
 * line. After the icon resource is set, changeDrawableColor repaints it in grey_800, so the icon's
 * own colors are replaced while its shape is kept. The tint has to follow setImageResource,
 * because it acts on whatever drawable the ImageView holds at that moment.
 */
package mic.app.gastosdecompras.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.models.ModelSettings;

public class AdapterSettings extends ArrayAdapter<ModelSettings> {

    private static final int LAYOUT_RESOURCE = R.layout.row_settings;
    private final Context context;

    public AdapterSettings(Context context, List<ModelSettings> listSettings){
        super(context, LAYOUT_RESOURCE, listSettings);
        this.context = context;
    }

    /**
     * Change Icon color
     *
     * @param imageViewIcon Icon to have its color change
     */
    private void changeDrawableColor(ImageView imageViewIcon){
        // SRC_ATOP paints the color only over the icon's opaque pixels, so the outline and
        // transparent areas stay and the visible parts become flat grey.
        int color = ContextCompat.getColor(context, R.color.grey_800);
        Drawable iconDraw = imageViewIcon.getDrawable();
        iconDraw.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        imageViewIcon.setImageDrawable(iconDraw);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_settings, null);
        }

        ImageView imageIcon = view.findViewById(R.id.imageIcon);
        TextView textTitle = view.findViewById(R.id.textTitle);
        TextView textExplanation = view.findViewById(R.id.textExplanation);

        ModelSettings modelSettings = getItem(position);
        if(modelSettings != null) {
            imageIcon.setImageResource(modelSettings.getIcon());
            textTitle.setText(modelSettings.getTitle());
            textExplanation.setText(modelSettings.getExplanation());

            // Runs after setImageResource because the filter is applied to the drawable just
            // loaded; tinting first would act on the previous image.
            changeDrawableColor(imageIcon);
        }

        return view;
    }
}
