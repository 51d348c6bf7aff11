/*
 * Filter whose every query returns one shared empty result and publishes nothing, so adapter items
 * stay unchanged.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.widget.Filter

class NoOpFilter : Filter() {
    private val noOpResult = FilterResults()
    override fun performFiltering(constraint: CharSequence?): FilterResults = noOpResult
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        // Nothing to do
    }
}
