/*
 * Backs a dropdown with list_item_dropdown rows and a filter that does nothing, so typed text
 * never narrows the list.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.widget.ArrayAdapter
import android.widget.Filter
import uk.co.dalsanor.citb.cdmplanning.R

class DropdownAdapter(
    activity: LoginActivity,
    list: List<String?>
) : ArrayAdapter<String?>(activity, R.layout.list_item_dropdown, list) {
    private val noOpFilter = NoOpFilter()
    override fun getFilter(): Filter {
        return noOpFilter
    }
}
