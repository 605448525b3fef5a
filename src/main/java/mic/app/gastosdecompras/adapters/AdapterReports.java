/*
 * Shows per-category report totals. Each row gives the category with its entry count in
 * parentheses and the amount formatted by Currency, followed by an expense or income icon. One
 * Currency instance is built from the context in the constructor and reused for every row, and the
 * item's sign string decides which icon is shown.
 */
package mic.app.gastosdecompras.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.models.ModelCategory;
import mic.app.gastosdecompras.utils.Currency;

public class AdapterReports extends ArrayAdapter<ModelCategory> {

    private static final int LAYOUT_RESOURCE = R.layout.row_reports;
    private final Currency currency;
    private final Context context;

    /**
     * Adapter constructor
     */
    public AdapterReports(Context context, List<ModelCategory> listModelCategoryStat) {
        super(context, LAYOUT_RESOURCE, listModelCategoryStat);

        this.context = context;
        this.currency = new Currency(context);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view =  convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_reports, null);
        }

        ModelCategory item = getItem(position);
        TextView textCategory = view.findViewById(R.id.textCategory);
        TextView textAmount = view.findViewById(R.id.textAmount);

        if(item != null) {
            // For category Food with a counter of 3 the label reads "Food (3)".
            textCategory.setText((String.format("%s (%s)", item.getCategory(), item.getCounter())));
            textAmount.setText(currency.format(item.getAmount()));
        }
        // Only the exact string "-" selects the expense icon; any other sign, such as "+", gets
        // the income icon.
        if(item != null)
            textAmount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        (item.getSign().equals("-")) ?  context.getDrawable(R.drawable.small_expense) : context.getDrawable(R.drawable.small_income), null);

        return view;
    }
}
