/*
 * Supplies project rows to an AdapterView, each showing the project name with an active or
 * inactive icon and the initial balance formatted by Currency. getItem returns Any, so callers
 * must cast the result back to EntityProject.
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
import mic.app.gastosdecompras.database.entity.EntityProject
import mic.app.gastosdecompras.utils.Currency

class AdapterProjectRoom(
    val context: Context,
    val list: List<EntityProject>) : BaseAdapter() {

    private val currency = Currency(context)

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {

        val project = list[position]

        // Recycled rows are reused unchanged, and new ones are inflated from row_projects without
        // a parent view.
        val itemView = convertView ?: LayoutInflater.from(context).inflate(R.layout.row_projects, null)
        val textProjectName: TextView? = itemView.findViewById(R.id.textProjectName)
        val textInitial: TextView? = itemView.findViewById(R.id.textInitialBalance)

        val projectName = project.projectName
        val selected = project.selected
        val initialBalance = project.initialBalance

        // Only selected == 1 counts as active; 0 or any other number shows the inactive icon,
        // placed to the left of the name.
        val iconSelected = if(selected == 1)
            R.drawable.active
        else
            R.drawable.inactive

        textProjectName?.setCompoundDrawablesWithIntrinsicBounds(iconSelected, 0, 0, 0)

        textProjectName?.text = projectName
        // The raw initialBalance is passed through Currency.format rather than shown directly.
        textInitial?.text = currency.format(initialBalance)

        return itemView
    }
}
