/*
 * Holds the views of one plan row, found by id once when the holder is created, so
 * PlansListAdapter can fill them on every bind without searching the layout again.
 */
package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import uk.co.dalsanor.citb.cdmplanning.R

class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val editButton: ImageButton = view.findViewById(R.id.actionEdit)
    val menuButton: ImageButton = view.findViewById(R.id.actionMenu)
    val icon: ImageView = view.findViewById(R.id.planIcon)
    val name: TextView = view.findViewById(R.id.name)
    val lastUpdated: TextView = view.findViewById(R.id.lastUpdated)
}
