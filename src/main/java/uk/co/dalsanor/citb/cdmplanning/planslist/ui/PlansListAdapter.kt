/*
 * Renders a fixed list of PlanItem rows and sends taps to the callbacks passed in. Each bind
 * parses the local plan's JSON for a job name, shows its last-updated date, picks a status icon
 * and wires the popup menu, edit button and row click. Whether the plan is completed decides which
 * actions appear and whether a row tap edits or views it. The list is taken once at construction.
 */
package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import uk.co.dalsanor.citb.cdmplanning.CdmQuestionnaireJsonAdapter
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.jobName
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

class PlansListAdapter(
    private val planItems: List<PlanItem>,
    val onEdit: (Int) -> Unit,
    val onDelete: (CachedPlan) -> Boolean,
    val onView: (CachedPlan) -> Unit,
    val onDuplicate: (CachedPlan) -> Unit,
    val onShare: (CachedPlan) -> Unit
) : RecyclerView.Adapter<PlanViewHolder>() {

    /**
     * Worked out once when the adapter is built: midnight today, minus six months, plus one week.
     * Built on 20 July, the threshold is 27 January, and plans last updated before it get the red
     * warning icon.
     */
    private val deletionWarningThreshold =
        OffsetDateTime.now().truncatedTo(ChronoUnit.DAYS).minusMonths(6).plusWeeks(1)

    /**
     * The date style is short and the time style is null, so lastUpdated shows a localized date
     * without a time.
     */
    private val dateTimeFormatter = DateTimeFormatterBuilder()
        .appendLocalized(FormatStyle.SHORT, null)
        .toFormatter()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_plan, parent, false)
        return PlanViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val planItem = planItems[position]
        val localPlan = planItem.localPlan
        val json = localPlan.json
        // A plan with no JSON, or with a blank job name, shows the placeholder "Job name". The
        // JSON is parsed again on every bind.
        if (json != null) {
            val cdmQuestionnaire = CdmQuestionnaireJsonAdapter().fromJson(json)
            val jobName = cdmQuestionnaire.jobName
            holder.name.text = jobName.ifBlank { "Job name" }
        } else {
            holder.name.text = "Job name"
        }
        holder.lastUpdated.text = "Last updated ${localPlan.lastUpdated.format(dateTimeFormatter)}"

        // Worked out once per bind and captured by the listeners below, so the share item, the
        // edit button and the row click all agree.
        val completed = localPlan.completed(null)
        val iconRes = when {
            // Staleness is checked first, so an old plan shows red even when completed. A
            // completed plan shows a tick only once a PDF uri exists, and any other plan is
            // orange.
            localPlan.lastUpdated.isBefore(deletionWarningThreshold) -> R.drawable.ic_circle_red_with_exclamation_mark
            completed -> {
                when {
                    planItem.pdfUri != null -> R.drawable.ic_circle_green_with_tick
                    else -> R.drawable.ic_circle_green
                }
            }

            else -> R.drawable.ic_circle_orange
        }

        holder.menuButton.setOnClickListener {
            val menu = PopupMenu(it.context, it)
            menu.inflate(R.menu.plan)
            // Share is offered only for completed plans.
            menu.menu.findItem(R.id.menu_share).isVisible = completed
            menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    when {
                        item?.itemId == R.id.menu_delete -> {
                            onDelete(localPlan)
                            return true
                        }

                        item?.itemId == R.id.menu_duplicate -> {
                            onDuplicate(localPlan)
                            return true
                        }

                        item?.itemId == R.id.menu_share -> {
                            onShare(localPlan)
                            return true
                        }

                        else -> return false
                    }
                }
            })
            menu.show()
        }

        // Both branches set the visibility because holders are recycled and would otherwise keep
        // the previous row's state.
        if (completed) {
            holder.editButton.visibility = View.VISIBLE
            holder.editButton.setOnClickListener {
                onEdit(localPlan.id)
            }
        } else {
            holder.editButton.visibility = View.GONE
        }
        holder.icon.setImageResource(iconRes)

        // An incomplete plan opens for editing by its id, and a completed one opens the viewer
        // with the whole plan.
        holder.itemView.setOnClickListener {
            if (!completed) {
                onEdit(localPlan.id)
            } else {
                onView(localPlan)
            }
        }
    }

    override fun getItemCount() = planItems.size
}
