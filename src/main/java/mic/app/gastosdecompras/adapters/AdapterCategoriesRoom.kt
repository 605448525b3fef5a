/*
 * Supplies one row per category to an AdapterView, showing only the category name, with the row
 * position used as the item id.
 */
package mic.app.gastosdecompras.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import mic.app.gastosdecompras.R
import mic.app.gastosdecompras.database.entity.EntityCategory

class AdapterCategoriesRoom(
    val context: Context,
    val list: List<EntityCategory>
) : BaseAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): EntityCategory {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        // A recycled row is reused as it is, while a new one is inflated from row_simple_text
        // without a parent, so its root layout parameters are not applied; only the textSimple
        // view is filled in.
        val itemView = convertView ?: LayoutInflater.from(context).inflate(R.layout.row_simple_text, null)
        val textView: TextView? = itemView.findViewById(R.id.textSimple)

        textView?.text = getItem(position).categoryName

        return itemView
    }
}
