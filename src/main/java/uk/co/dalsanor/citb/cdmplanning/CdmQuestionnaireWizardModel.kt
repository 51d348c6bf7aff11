/*
 * Builds one question page per questionnaire page and keeps their fulfilled ids consistent as
 * answers change. When a page's data changes, its own fulfilled ids are recomputed and mirrored
 * into every other page that depends on them, then the base model is notified. Only at the
 * outermost call is each affected page notified again in turn and the page tree rebuilt once.
 * currentPageDataChangeSet records the pages being processed so that none is re-entered, and
 * pageTreeIsChanging carries a pending rebuild from nested calls up to the outermost one.
 */
package uk.co.dalsanor.citb.cdmplanning

import com.example.android.wizardpager.wizard.model.AbstractWizardModel
import com.example.android.wizardpager.wizard.model.PageList
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire

class CdmQuestionnaireWizardModel(internal val data: Questionnaire) : AbstractWizardModel<CdmBasePage, PageList<CdmBasePage>>(true) {

    private var pageTreeIsChanging = false
    private val currentPageDataChangeSet = mutableListOf<String>()

    override fun onNewRootPageList(): PageList<CdmBasePage> {
        // Each page gets this model as its callbacks, so its data changes come back through
        // onPageDataChanged.
        return PageList<CdmBasePage>().apply { addAll(data.pages.map { CdmQuestionModelPage(it, this@CdmQuestionnaireWizardModel) }) }
    }

    override fun onPageDataChanged(changedPage: CdmBasePage?) {
        Timber.d("onPageDataChanged: $changedPage")
        // Empty only when no other page is being processed, which marks the outermost call; only
        // that call cascades to dependents and rebuilds the tree.
        val dataChangeSetWasEmpty = currentPageDataChangeSet.isEmpty()
        if (changedPage != null) {
            currentPageDataChangeSet += changedPage.key
        }
        (changedPage as? CdmQuestionModelPage)?.let { page ->
            workOutFulfilledIds(page)
            Timber.d("fulfilledIds in ${page.key}: ${page.fulfilledIds}")
            val changedDependentIds = mutableSetOf<String>()
            val treeChanged = findAndUpdateStateOfDependentPages(page, changedDependentIds)
            // Runs after fulfilled ids are updated on this page and its dependents, so listeners
            // see the new state.
            super.onPageDataChanged(changedPage)
            if (treeChanged) {
                Timber.d("Page tree is marked to change")
                pageTreeIsChanging = true
            }
            if (dataChangeSetWasEmpty) {
                // Pages already in progress are skipped, which stops the recursion from looping
                // back to them.
                changedDependentIds.forEach { key ->
                    if (key !in currentPageDataChangeSet) {
                        findByKey(key)?.let {
                            onPageDataChanged(it)
                        } ?: Timber.wtf("Unable to find page: $key in ${fullPageSequence}")
                    }
                }
                if (pageTreeIsChanging) {
                    Timber.d("Page tree is changing")
                    onPageTreeChanged()
                    pageTreeIsChanging = false
                }
            }
            // Removing the key lets later changes to this page be processed again.
            currentPageDataChangeSet.remove(page.key)
        }
    }

    /**
     * Scans every page in the full sequence for any id the changed page supplies, copying that
     * id's fulfilled state across; pages not already in progress are added to changedPageIds when
     * their set actually changes. Returns true when a matched id is a page-level requirement,
     * since that can change which pages flattenCurrentPageSequence includes. Example: page B
     * requires answer a1 on page A; once a1 is fulfilled, B gains a1, B is queued and true is
     * returned.
     */
    private fun findAndUpdateStateOfDependentPages(changedPage: CdmQuestionModelPage, changedPageIds: MutableSet<String>): Boolean {

        val allIds = changedPage.allIds
        Timber.d("${changedPage.key}: all IDs: $allIds")
        // Local flag; the caller copies it into the field of the same name.
        var pageTreeIsChanging = false
        fullPageSequence.forEach { page ->
            if (page is CdmQuestionModelPage) {
                Timber.d("${page.key} dependant IDs: ${page.allDependentIds}")
            }
            allIds.forEach { id ->
                if (changedPage != page && page is CdmQuestionModelPage && id in page.allDependentIds) {
                    val changedPageRelevantIdIsFulfilled = id in changedPage.fulfilledIds
                    when {
                        changedPageRelevantIdIsFulfilled && id !in page.fulfilledIds -> {
                            page.fulfilledIds += id
                            if (page.key !in currentPageDataChangeSet) {
                                changedPageIds += page.key
                            }
                        }
                        !changedPageRelevantIdIsFulfilled && id in page.fulfilledIds -> {
                            page.fulfilledIds -= id
                            if (page.key !in currentPageDataChangeSet) {
                                changedPageIds += page.key
                            }
                        }
                    }
                    // The flag is set even when the fulfilled state did not change, so any match
                    // on a page requirement requests a tree rebuild.
                    if (id in page.page.requiresIDs) {
                        when {
                            id in changedPage.fulfilledIds -> {
                                page.fulfilledIds += id
                            }
                            id !in changedPage.fulfilledIds -> {
                                page.fulfilledIds -= id
                            }
                            else -> return@forEach
                        }
                        pageTreeIsChanging = true
                    }
                }
            }
        }
        return pageTreeIsChanging
    }

    override fun onPageTreeChanged() {
        // Fulfilled ids are refreshed before the base rebuild so page visibility uses current
        // answers; ids copied from other pages stay, since only each page's own ids are touched.
        currentPageSequence.filterIsInstance<CdmQuestionModelPage>().forEach { page ->
            workOutFulfilledIds(page)
        }
        super.onPageTreeChanged()
    }

    /**
     * Each question is judged on its full answer list, not just the visible answers, so answers
     * that are hidden still count.
     */
    private fun workOutFulfilledIds(page: CdmQuestionModelPage) {
        page.page.questions.forEach { question ->
            if (page.hasQuestionBeenAnsweredFully(question)) {
                page.fulfilledIds += question.questionID
            } else {
                page.fulfilledIds -= question.questionID
            }
            question.answers.forEach { answer ->
                if (page.hasAnswerBeenAnsweredFully(answer)) {
                    page.fulfilledIds += answer.answerID
                } else {
                    page.fulfilledIds -= answer.answerID
                }
            }
        }
    }

}
