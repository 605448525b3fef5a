/*
 * Lists currencies as check boxes, each labelled with its ISO code followed by its symbol and
 * ticked from the model's checked flag. Taps are not handled here: each row's click goes by
 * position to the ClickList given through setClickList, and that listener updates the models and
 * refreshes the list. setClickList has to be called before any row is tapped, because the listener
 * field starts unset.
 */
package mic.app.gastosdecompras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.models.ModelCurrencies;

public class AdapterCurrencyFormat extends ArrayAdapter<ModelCurrencies> {

    private static final String TAG = "ACTIVITY_CURRENCY";
    private static final int LAYOUT_RESOURCE = R.layout.row_currency_format;
    private final Context context;

    /**
     * Adapter constructor
     */
    public AdapterCurrencyFormat(Context context, List<ModelCurrencies> listCurrencies) {
        super(context, LAYOUT_RESOURCE, listCurrencies);
        this.context = context;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_currency_format, null);
        }

        /* Detects clicks on the list*/
        view.setOnClickListener(v -> listenerClick.click(position));


        CheckBox active = view.findViewById(R.id.checkbox);

        ModelCurrencies item = getItem(position);
        if(item != null) {
            // For ISO code USD and symbol $ the label becomes "USD( $)".
            active.setText(item.getIsoCode() + "( " + item.getSymbol()+ ")");
            active.setChecked(item.isChecked());
        }

        return view;
    }

    //Set a interface to detect when item is clicked
    private ClickList listenerClick;
    public interface ClickList {
        void click(int position);
    }
    public void setClickList(ClickList click){
        listenerClick = click;
    }

}
