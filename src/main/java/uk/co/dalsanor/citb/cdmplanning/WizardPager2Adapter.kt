package uk.co.dalsanor.citb.cdmplanning

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.android.wizardpager.wizard.model.ModelCallbacks
import kotlin.math.min

/**
 * Implementation of [FragmentStateAdapter] that returns a fragment corresponding to one of the
 * pages in the CDM Questionnaire.
 *
 * <p> This adapter extends ViewPager2 features to support the changes of the [ModelCallbacks] and
 * maintain cut-off page mechanism from the ViewPager.
 */
class WizardPager2Adapter(
    activity: QuestionnaireActivity,
    private val wizardModel: CdmQuestionnaireWizardModel
) : FragmentStateAdapter(activity), ModelCallbacks<CdmBasePage> {

    /**
     * The page sequence currently attached to the adapter; refreshed whenever the model tree changes.
     */
    private var attachedPageSequence: List<CdmBasePage>
    /**
     * Set while a refresh runs, so callbacks fired during it do not start another.
     */
    private var notifyDataSetChangedInProgress: Boolean

    init {
        attachedPageSequence = getAttachedPageSequence()
        notifyDataSetChangedInProgress = false
    }

    override fun createFragment(position: Int): Fragment {
        // Position is always below getItemCount, so it falls within the attached sequence.
        val page = attachedPageSequence[position]
        return when (page) {
            is CdmQuestionModelPage -> {
                QuestionnaireFragment.newInstance(page)
            }
            else -> {
                throw IllegalStateException("$page not supported")
            }
        }
    }

    /**
     * Refreshes the adapter when a required page changes while the cut-off page is changing.
     */
    override fun onPageDataChanged(page: CdmBasePage) {
        // Other page edits leave the adapter as it is.
        if (page.isRequired && wizardModel.isCutOffPageChanging && !notifyDataSetChangedInProgress) {
            notifyDataSetChangedInternal()
        }
    }

    /**
     * If the model tree changes, rebuild the page sequence for the adapter to have same values in it
     */
    override fun onPageTreeChanged() {
        // Rebuilt even during a refresh, so the count and createFragment read the current tree.
        this.attachedPageSequence = getAttachedPageSequence()
        if (!notifyDataSetChangedInProgress) {
            notifyDataSetChangedInternal()
        }
    }

    override fun getItemCount(): Int {
        // Pages past the cut-off are hidden. For example, cutOffPage 2 with 5 pages shows 3.
        return min(wizardModel.cutOffPage + 1, attachedPageSequence.size)
    }

    /**
     * A page's id is its place among all the pages, so its fragment stays with it when pages
     * before it appear or disappear.
     */
    override fun getItemId(position: Int): Long = wizardModel.fullPageSequence.indexOf(attachedPageSequence[position]).toLong()

    override fun containsItem(itemId: Long): Boolean = (0 until itemCount).any { getItemId(it) == itemId }

    /**
     * Wraps [notifyDataSetChanged] and flags the change as in progress so that nested
     * callbacks do not trigger another refresh.
     */
    fun notifyDataSetChangedInternal() {
        notifyDataSetChangedInProgress = true
        super.notifyDataSetChanged()
        notifyDataSetChangedInProgress = false
    }

    private fun getAttachedPageSequence() = wizardModel.currentPageSequence
}
