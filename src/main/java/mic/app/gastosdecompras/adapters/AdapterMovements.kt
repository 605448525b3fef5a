/*
 * Builds list rows for movement records by looking up each movement's category name in
 * listCategory and formatting its date with Functions. The sizeText value decides both the row
 * layout and how much of the date and time is shown. The layout is chosen only when a row is first
 * inflated, and a recycled convertView is reused whatever layout it came from.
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
import mic.app.gastosdecompras.database.entity.EntityMovement
import mic.app.gastosdecompras.utils.Functions

class AdapterMovements(
    val context: Context,
    val list: List<EntityMovement>,
    var sizeText: Int,
    private val listCategory: List<EntityCategory>
) : BaseAdapter() {

    /**
     * Date and time formatting helpers, built from the same context that the adapter inflates
     * with.
     */
    private val functions = Functions(context)
    /**
     * SMALL (0) and NORMAL (1) are the codes compared with sizeText; any other value gets the full
     * layout and an empty date.
     */
    private var SMALL = 0
    private val NORMAL = 1

    /**
     * Takes the first category whose pkCategory equals fkCategory. Kotlin's first throws
     * NoSuchElementException when nothing matches, so every movement shown must reference a
     * category in listCategory.
     */
    fun getCategory(fkCategory: Int): EntityCategory {
        return listCategory.first { it.pkCategory == fkCategory }
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): EntityMovement {
        // A position past the end gives a blank EntityMovement instead of throwing; within
        // getCount the real record is returned.
        return if(position < list.size)
            list[position]
        else
            EntityMovement()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {

        val movement = getItem(position)

        // Example: sizeText 0 with no recycled view inflates row_records_small, while 1 or any
        // other value inflates row_records.
        val itemView = if (convertView == null) {
            if (sizeText == SMALL) {
                LayoutInflater.from(context).inflate(R.layout.row_records_small, null)
            } else {
                LayoutInflater.from(context).inflate(R.layout.row_records, null)
            }
        } else {
            convertView
        }

        val textDate: TextView? = itemView.findViewById(R.id.textDate)
        val textCategory: TextView? = itemView.findViewById(R.id.textCategory)
        val textAmount: TextView? = itemView.findViewById(R.id.textAmount)
        val textDetail: TextView? = itemView.findViewById(R.id.textDetail)

        val date = movement.date
        val category = getCategory(movement.fkCategory).categoryName
        val detail = movement.detail
        val amount = movement.amount
        val sign = movement.sign

        // For NORMAL the text is the complete date, then " - ", then the display time, for example
        // date plus hour; SMALL shows only the short display date.
        val finalDate: String = when (sizeText) {
            NORMAL -> {
                val hour = movement.hour
                functions.getCompleteDate(date) + " - " + functions.getTimeToDisplay(hour)
            }
            SMALL -> {
                functions.getDateToDisplay(date)
            }
            else -> ""
        }

        textDate?.text = finalDate
        textCategory?.text = category
        textAmount?.text = "$amount"
        textDetail?.text = detail

        // Only the exact string "+" gets the income icon, and any other sign, including an empty
        // one, gets the expense icon, drawn to the right of the amount.
        val drawable = if(sign == "+")
            R.drawable.small_income
        else
            R.drawable.small_expense

        textAmount?.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)

        return itemView
    }
}
