/*
 * Shows one page of a shared wizard model as a list and refreshes that list when the page's data
 * changes. The page key comes from the arguments that newInstance sets. The page itself is looked
 * up each time the activity-scoped model is emitted, and an adapter is built around it. The
 * fragment registers as a model listener on each emission and on start, and unregisters on stop,
 * so data-change callbacks only arrive while it is started. A counting idling resource covers the
 * scroll to the first required-but-incomplete question, so Espresso tests wait until that scroll
 * has finished.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.idling.CountingIdlingResource
import com.example.android.wizardpager.wizard.model.ModelCallbacks
import java.time.Instant
import java.time.ZoneId
import timber.log.Timber

class QuestionnaireFragment : Fragment(R.layout.fragment_questionaire), ModelCallbacks<CdmBasePage> {

    private lateinit var recyclerView: RecyclerView
    /**
     * Scoped to the activity, so other fragments of the same activity see the same model instance.
     */
    private val viewModel: QuestionnaireViewModel by activityViewModels()
    private val dateViewModel: DateOtherViewModel by activityViewModels()
    private val companyViewModel: CompanyViewModel by activityViewModels()

    private var adapter: QuestionnaireFormAdapter? = null

    /**
     * Stays null until the model is first observed, and onPageDataChanged ignores every change
     * before then.
     */
    private var page: CdmQuestionModelPage? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.list)

        viewModel.wizardModel.observe(viewLifecycleOwner) { model ->
            model.registerListener(this)
            // The cast throws if the key resolves to a page that is not a CdmQuestionModelPage.
            val page = model.findByKey(requireArguments().getString("pageKey")) as CdmQuestionModelPage
            this.page = page

            adapter = QuestionnaireFormAdapter(page,
                parentFragmentManager,
                { answer, date ->
                    Timber.d("Selected ${Instant.ofEpochMilli(date).atZone(ZoneId.systemDefault()).toLocalDate()} for ${answer.answerID}")
                },
                { answer, other, text ->
                    Timber.d("other: $other $text for ${answer.answerID}")
                },
                { answer, other, address ->
                    Timber.d("other address: $other $address for ${answer.answerID}")
                },
                { answer, text ->
                    Timber.d("text: $text for ${answer.answerID}")
                },
                { answer, checked ->
                    Timber.d("tickBox: $checked for ${answer.answerID}")
                },
                {
                    // Reads the flag from the page data on every call, so later changes to it are
                    // picked up.
                    page.data.getBoolean("showRequiredAndIncomplete")
                },
                dateViewModel.result,
                dateViewModel.deleteDate,
                companyViewModel.result,
                companyViewModel.deleteCompany,
                this)
            // Each model emission replaces the adapter and discards the old one.
            recyclerView.adapter = adapter
        }
    }

    override fun onStart() {
        super.onStart()
        // Listens again when visible once more; the model observer above only runs for a new model.
        viewModel.wizardModel.value?.registerListener(this)
    }

    override fun onStop() {
        super.onStop()
        // Balances the registration made in onStart, so a stopped fragment gets no callbacks.
        viewModel.wizardModel.value?.unregisterListener(this)
    }

    override fun onPageDataChanged(page: CdmBasePage?) {
        // Changes to other pages are ignored, because only this fragment's own page updates its
        // list.
        if (page == this.page) {
            Timber.d("onPageDataChanged: this page so update list")
            // Nothing happens if no adapter exists yet, that is, before the model has been
            // observed.
            this.adapter?.let { adapter ->
                adapter.updateList {

                    //handle the scrolling if required.
                    //Only do this if we are the current page and it is setup to show required and incomplete questions
                    if (page?.isRequired == true && !page.isCompleted && page is CdmQuestionModelPage && page.isShowingRequiredAndIncomplete()) {
                        // A fresh resource is created for each scroll, so counts from earlier
                        // scrolls cannot carry over.
                        val scrollingIdlingResource =
                            CountingIdlingResource("jumpToIncompleteScroller")

                        val smoothScroller: RecyclerView.SmoothScroller =
                            object : LinearSmoothScroller(context) {
                                override fun onStop() {
                                    super.onStop()
                                    // Balances the increment made after the scroll starts, so
                                    // Espresso treats the app as idle once scrolling ends.
                                    scrollingIdlingResource.decrement()
                                    IdlingRegistry.getInstance()
                                        .unregister(scrollingIdlingResource)
                                }

                                override fun getVerticalSnapPreference(): Int {
                                    // Aligns the top of the target item with the top of the list.
                                    return SNAP_TO_START
                                }
                            }

                        // Registering before the scroll starts lets Espresso track it from its
                        // first frame.
                        IdlingRegistry.getInstance().register(scrollingIdlingResource)

                        //now find the index of the question title which is required but incomplete - to scroll to that
                        smoothScroller.targetPosition =
                            adapter.currentItemList.indexOfFirst { questionnaireItem ->
                                questionnaireItem is QuestionTitleItem && questionnaireItem.showAsRequiredAndIncomplete
                            }
                        recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
                        // Marks the resource busy until the scroller's onStop decrements it.
                        scrollingIdlingResource.increment()
                    }
                }
            }

        }
    }

    /**
     * The callback has an empty body, so changes to the page tree do not affect this fragment.
     */
    override fun onPageTreeChanged() {
        //not used
    }

    companion object {
        /**
         * Stores only the page key, which onViewCreated uses to look the page up again in the
         * current model.
         */
        fun newInstance(page: CdmQuestionModelPage) = QuestionnaireFragment().apply {
            arguments = Bundle().apply {
                putString("pageKey", page.key)
            }
        }
    }
}
