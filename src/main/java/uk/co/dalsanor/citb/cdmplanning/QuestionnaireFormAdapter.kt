/*
 * Turns one questionnaire page into RecyclerView rows and writes the user's answers into the
 * page's data. Every possible row is built once into fullItemList, hidden ones included.
 * computeList rewrites each row's visible flag from the page's current questions, stored answers
 * and dependencies, and updateList passes the visible rows to an AsyncListDiffer that diffs on a
 * background executor. Input comes from tick boxes, text fields, and date and company dialog
 * results delivered through LiveData. Each input stores values under keys built from the answer
 * id, calls the matching callback and page.notifyDataChanged, recomputes the list, then notifies
 * rows whose shown content changed. Holder positions index currentItemList, the list the differ
 * last committed.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.test.espresso.idling.concurrent.IdlingThreadPoolExecutor
import java.time.LocalDate
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.hasNoDependencies

/**
 * tagDateOtherEdit is used for both kinds of date row, the plain one included.
 */
const val tagDateOtherEdit = "edit_date_other"
const val tagDateOtherAdd = "add_date_other"

const val tagCompanyEdit = "edit_company"

@SuppressLint("WrongConstant")
fun QuestionnaireFormAdapter.OtherViewHolder.applyOtherCheckboxView(state: Boolean) {
    editBox.visibility = if (state) View.VISIBLE else View.GONE
}

@SuppressLint("WrongConstant")
fun QuestionnaireFormAdapter.OtherAddressViewHolder.applyOtherCheckboxView(state: Boolean) {
    val visibility = if (state) View.VISIBLE else View.GONE
    listOf(
        line1,
        line2,
        locality,
        province,
        postcode,
        country
    ).forEach {
        it.visibility = visibility
    }
}

/**
 * True only when all six parts are null or blank.
 */
fun Address.isEmpty() = line1.isNullOrBlank() && line2.isNullOrBlank()
        && locality.isNullOrBlank() && province.isNullOrBlank() && postcode.isNullOrBlank()
        && country.isNullOrBlank()

/**
 * Example: the lines "1 High St", "" and " Leeds " become "1 High St,Leeds". Blank lines are
 * dropped and the rest are trimmed and joined with a comma and no space.
 */
fun Address.toShortString(): String = toString().split("\n").mapNotNull { if (it.isNotBlank()) it.trim() else null }.joinToString(",")

/**
 * Like getOrNull but returns blank string instead.
 */
internal fun List<String>.getOrBlank(index: Int): String {
    // For an empty list lastIndex is -1, so the range is empty and every index gives "".
    return if (index in 0..lastIndex)
        this[index]
    else
        ""
}

/**
 * A question is "mutex" if it is only possible for one response to be true.
 */
fun AnswerItem.isMutex(): Boolean = answer.answerType.equals("tickBox", ignoreCase = true)

/**
 * The LiveData parameters carry dialog results. changeDate sends (answerID, (date, name,
 * unknown)), addCompany sends (answerID, (name, address)), and deleteOtherDate and deleteCompany
 * send an answerID. They are observed with the fragment's view lifecycle owner, so the fragment's
 * view must exist when the adapter is built.
 */
class QuestionnaireFormAdapter(
    val page: CdmQuestionModelPage,
    private val supportFragmentManager: FragmentManager,
    private val onDateSet: (Answer, epochDay: Long) -> Unit,
    private val onOtherChanged: (Answer, checked: Boolean, text: String?) -> Unit,
    private val onOtherAddressChanged: (Answer, checked: Boolean, address: Address?) -> Unit,
    val onTextChanged: (Answer, text: String) -> Unit,
    private val onTickBoxChanged: (Answer, checked: Boolean) -> Unit,
    private val onGetRequiredQuestions: () -> Boolean,
    changeDate: MutableLiveData<Pair<String, Triple<LocalDate?, String?, Boolean>>>,
    deleteOtherDate: LiveData<String>,
    addCompany: LiveData<Pair<String, Pair<String, Address>>>,
    deleteCompany: LiveData<String>,
    fragment: Fragment
) : RecyclerView.Adapter<QuestionnaireFormAdapter.QuestionnaireViewHolder>() {

    // Diffing runs on two background threads. Under Robolectric an IdlingThreadPoolExecutor is
    // used so that tests can wait until diffs finish.
    val executor: Executor =
        if (isRanByRobolectric()) IdlingThreadPoolExecutor(
            "asynclistdiffer", 2, 2,
            0L, TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(),
            Executors.defaultThreadFactory()
        )
        else Executors.newFixedThreadPool(2)
    // Rows count as the same row when view type, question id and extra match, and as the same
    // content when the items are equal. A value written only to page data leaves the item equal,
    // so the handlers below notify those rows themselves.
    val differ = AsyncListDiffer(
        AdapterListUpdateCallback(this),
        AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<QuestionnaireItem<*>>() {
            override fun areItemsTheSame(
                oldItem: QuestionnaireItem<*>,
                newItem: QuestionnaireItem<*>
            ): Boolean =
                oldItem.viewType == newItem.viewType &&
                        oldItem.question.questionID == newItem.question.questionID &&
                        oldItem.extra == newItem.extra

            override fun areContentsTheSame(
                oldItem: QuestionnaireItem<*>,
                newItem: QuestionnaireItem<*>
            ): Boolean = oldItem == newItem
        })
            .setBackgroundThreadExecutor(executor)
            .build()
    )
    // Short localized date pattern widened to four-digit years and two-digit months and days
    private val localDateFormatter = DateTimeFormatterBuilder()
        .appendPattern(
            DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                FormatStyle.SHORT,
                null,
                IsoChronology.INSTANCE,
                Locale.getDefault(Locale.Category.FORMAT)
            )
                .replaceFirst("y+".toRegex(), "yyyy")
                .replaceFirst("M+".toRegex(), "MM")
                .replaceFirst("d+".toRegex(), "dd")
        )
        .toFormatter()
    // The list the differ last committed. Adapter positions index this list, not fullItemList.
    val currentItemList: List<QuestionnaireItem<*>>
        get() = differ.currentList

    // Every row of the page in display order, hidden ones included. It must be initialized before
    // init because updateList reads it, and computeList replaces its entries in place.
    val fullItemList = createNewList()

    init {
        // Nothing is shown yet, so the differ takes this first list without a background diff.
        updateList()

        // A date result for an answer. With unknown = true it stores <id>_date_unknown and removes
        // the date. Otherwise it removes the flag and stores date.toString(), the ISO form that
        // getDatePrompt parses back.
        changeDate.observe(fragment.viewLifecycleOwner) { (dateOtherAnswerId, value) ->
            val (date, name, unknown) = value
            val item = fullItemList.mapNotNull { it as? AnswerItem }
                .firstOrNull { it.answer.answerID == dateOtherAnswerId }
            if (item == null) {
                Timber.w("No date or dateOther item found")
                return@observe
            }
            // A result must carry a date or say unknown; anything else is logged and dropped.
            if (date == null && !unknown) {
                Timber.wtf("Date or dateOther is neither specified nor unknown")
                return@observe
            }
            // The named date row is marked shown in fullItemList before the list is recomputed.
            if (item is AnswerDateOtherItem) {
                val index = fullItemList.indexOf(item)
                fullItemList[index] = item.copy(visible = true)
            }
            val answer = item.answer

            // The name is stored only when one is given, so a result without a name keeps the
            // stored one.
            if (!name.isNullOrEmpty())
                page.data.putString(answer.answerID + "_date_name", name)
            val unknownKey = "${answer.answerID}_date_unknown"
            if (unknown) {
                page.data.putBoolean(unknownKey, true)
                page.data.remove(answer.answerID)
            } else {
                page.data.remove(unknownKey)
                page.data.putString(answer.answerID, date.toString())
            }
            // onDateSet receives days since the epoch; an unknown date does not call it.
            if (date != null)
                onDateSet(answer, date.toEpochDay())
            page.notifyDataChanged()
            // The changed row is looked up in the committed list. A named date row also refreshes
            // the row after it, unless it is the last row.
            updateList {
                val itemIndex = currentItemList.indexOf(item)
                if (itemIndex > -1)
                    handler.post {
                        if (item is AnswerDateOtherItem)
                            notifyItemRangeChanged(
                                itemIndex,
                                if (itemIndex + 1 < itemCount) 2 else 1
                            )
                        else
                            notifyItemChanged(itemIndex)
                    }
            }
        }

        // Clears the date, name and unknown flag for the answer. Visibility then comes from
        // computeList, which shows a named date row only while it is answered fully.
        deleteOtherDate.observe(fragment.viewLifecycleOwner) { dateOtherAnswerId ->
            val item = fullItemList.firstOrNull {
                it is AnswerDateOtherItem &&
                        it.answer.answerID == dateOtherAnswerId
            }
            page.data.remove(dateOtherAnswerId)
            page.data.remove("${dateOtherAnswerId}_date_name")
            page.data.remove("${dateOtherAnswerId}_date_unknown")
            updateList {
                val itemIndex = currentItemList.indexOf(item)
                if (item != null && itemIndex > -1)
                    handler.post {
                        notifyItemRemoved(itemIndex)
                    }
            }
        }

        // Payload is (answerID, (name, address)): a company added, or one edited.
        addCompany.observe(fragment.viewLifecycleOwner) { (companyAnswerId, value) ->
            val (name, address) = value
            val item = fullItemList.mapNotNull { it as? AnswerCompanyItem }
                .firstOrNull { companyAnswerId == it.answer.answerID }
            if (item == null) {
                Timber.w("No editboxCompany item found")
                return@observe
            }
            // The company row is marked shown in fullItemList before the list is recomputed.
            val index = fullItemList.indexOf(item)
            fullItemList[index] = item.copy(visible = true)
            val answer = item.answer

            // Only non-blank parts are written, so a blank part leaves any earlier stored value
            // under that key.
            if (name.isNotBlank())
                page.data.putString(answer.answerID + "_company_name", name)
            if (!address.line1.isNullOrBlank())
                page.data.putString(
                    companyAnswerId + "_company_addressLine1",
                    address.line1
                )
            if (!address.line2.isNullOrBlank())
                page.data.putString(
                    companyAnswerId + "_company_addressLine2",
                    address.line2
                )
            if (!address.locality.isNullOrBlank())
                page.data.putString(
                    companyAnswerId + "_company_addressLocality",
                    address.locality
                )
            if (!address.province.isNullOrBlank())
                page.data.putString(
                    companyAnswerId + "_company_addressProvince",
                    address.province
                )
            if (!address.postcode.isNullOrBlank())
                page.data.putString(
                    companyAnswerId + "_company_addressPostcode",
                    address.postcode
                )
            if (!address.country.isNullOrBlank())
                page.data.putString(
                    companyAnswerId + "_company_addressCountry",
                    address.country
                )

            page.notifyDataChanged()
            updateList {
                val itemIndex = currentItemList.indexOf(item)
                // When an add-company row is shown, the refreshed range also covers the row after
                // the company row.
                val extraItem = currentItemList.filterIsInstance<AddCompanyItem>().firstOrNull()
                if (itemIndex > -1)
                    handler.post {
                        // Tick boxes named after this company show its new name too.
                        if (page.allDependentIds.contains(companyAnswerId))
                            notifyDataSetChanged()
                        else
                            notifyItemRangeChanged(
                                itemIndex,
                                if (extraItem != null) 2 else 1
                            )
                    }
            }
        }

        // Clears the name and all six address keys; computeList shows a company row only while it
        // is answered fully and its question is visible.
        deleteCompany.observe(fragment.viewLifecycleOwner) { companyAnswerId ->
            val item = fullItemList.firstOrNull {
                it is AnswerCompanyItem &&
                        it.answer.answerID == companyAnswerId
            }
            page.data.remove(companyAnswerId + "_company_name")
            page.data.remove(companyAnswerId + "_company_addressLine1")
            page.data.remove(companyAnswerId + "_company_addressLine2")
            page.data.remove(companyAnswerId + "_company_addressLocality")
            page.data.remove(companyAnswerId + "_company_addressProvince")
            page.data.remove(companyAnswerId + "_company_addressPostcode")
            page.data.remove(companyAnswerId + "_company_addressCountry")
            updateList {
                val itemIndex = currentItemList.indexOf(item)
                if (item != null && itemIndex > -1)
                    handler.post {
                        notifyItemRemoved(itemIndex)
                    }
            }
        }
    }

    // Posts notify calls to the main thread from the differ's commit callbacks.
    private val handler = Handler(Looper.getMainLooper())

    // First hidden named date row on the page, in list order, whose answer belongs to its own
    // question; null when every such row is shown. The add row points at this answer.
    private fun findNextHiddenDateOtherItem(): AnswerDateOtherItem? =
        fullItemList.filterIsInstance<AnswerDateOtherItem>()
            .firstOrNull { !it.visible && it.question.answers.any { a -> a.answerID == it.answer.answerID } }

    // Same search for company rows; the add-company row points at the result.
    private fun findNextHiddenCompanyItem(): AnswerCompanyItem? =
        fullItemList.filterIsInstance<AnswerCompanyItem>()
            .firstOrNull { !it.visible && it.question.answers.any { a -> a.answerID == it.answer.answerID } }

    // Builds the full row list once. For each question it adds a title row, one row per supported
    // answer, then an add row when the question has a named date or company answer. Example: a
    // question with answers [date, dateOther, dateOther] gives title, date, dateOther, dateOther,
    // add-date-other.
    private fun createNewList(): MutableList<QuestionnaireItem<*>> {
        val fullItemList: MutableList<QuestionnaireItem<*>> = mutableListOf()
        // True when unanswered required questions should be shown in red.
        val isContinuePressed = onGetRequiredQuestions()
        val dependentQuestions = page.currentQuestions
        page.page.questions.forEach { question ->
            val questionAnswered =
                isContinuePressed && !question.optional && page.hasQuestionBeenAnsweredFully(
                    question
                )
            // This question's entry in page.currentQuestions, if any; a question has it when it is
            // visible.
            val dependentQuestion = dependentQuestions.firstOrNull { it.questionID == question.questionID }
            val isVisible = dependentQuestion != null
            // Always add the question title item.
            fullItemList.add(
                QuestionTitleItem(
                    question,
                    showAsRequiredAndIncomplete = questionAnswered,
                    visible = isVisible
                )
            )

            // These flags are set on the first named date or company answer. Each question
            // therefore gets at most one add row of each kind.
            var needsNewDateOtherItem = false
            var needsNewEditBoxCompanyItem = false
            question.answers.forEach { answer ->
                val wasDependentQuestion =
                    dependentQuestion?.answers?.any { it.answerID == answer.answerID } != null
                when (findViewTypeByAnswer(answer, question)) {
                    R.id.questionnaireViewTypeDateOther -> {
                        fullItemList.add(AnswerDateOtherItem(question, answer, wasDependentQuestion))
                        needsNewDateOtherItem = true
                    }
                    R.id.questionnaireViewTypeOther ->
                        fullItemList.add(AnswerOtherItem(question, answer, wasDependentQuestion))
                    R.id.questionnaireViewTypeTickBox ->
                        fullItemList.add(AnswerTickBoxItem(question, answer, wasDependentQuestion))
                    R.id.questionnaireViewTypeEditBoxAddress ->
                        fullItemList.add(AnswerAddressItem(question, answer, wasDependentQuestion))
                    R.id.questionnaireViewTypeEditBoxCompany ->
                        fullItemList.add(
                            AnswerCompanyItem(
                                question,
                                answer,
                                wasDependentQuestion
                            )
                        )
                            .also {
                                needsNewEditBoxCompanyItem = true
                            }
                    R.id.questionnaireViewTypeOtherAddress ->
                        fullItemList.add(
                            AnswerOtherAddressItem(
                                question,
                                answer,
                                wasDependentQuestion
                            )
                        )
                    R.id.questionnaireViewTypeTitle -> {
                        // Unsupported answer types get no item.
                    }
                    else ->
                        fullItemList.add(
                            AnswerNormalItem(
                                findViewTypeByAnswer(answer, question),
                                question, answer, wasDependentQuestion
                            )
                        )
                }
            }
            // Add an "Add date other" button when the question has a date other answer
            if (needsNewDateOtherItem) {
                // The add row starts at the question's first answer row; computeList later points
                // it at the next hidden one.
                val answerItem =
                    fullItemList.filterIsInstance<AnswerItem>()
                        .first { it.question.questionID == question.questionID }
                Timber.d("Checking to add AddDateOtherItem. fullItemList: $fullItemList")
                fullItemList.add(AddDateOtherItem(question, answerItem.answer))
            }
            // Add an "Add company" button when the question has a company answer
            if (needsNewEditBoxCompanyItem) {
                val answerItem =
                    fullItemList.filterIsInstance<AnswerItem>()
                        .first { it.question.questionID == question.questionID }
                Timber.d("Checking to add AddDateOtherItem. fullItemList: $fullItemList")
                fullItemList.add(AddCompanyItem(question, answerItem.answer))
            }
        }
        return fullItemList
    }

    // Recomputes each row's visibility and red marking into fullItemList and returns the visible
    // rows in order. It iterates a copy while replacing entries in fullItemList. Unchanged entries
    // are left as they are, so they stay equal and the differ keeps their rows.
    private fun computeList(): List<QuestionnaireItem<*>> {
        val isContinuePressed = onGetRequiredQuestions()
        if (isContinuePressed)
            Timber.d("Showing required questions as red")
        val dependentQuestions = page.currentQuestions
        val itemsToProcess = mutableListOf<QuestionnaireItem<*>>()
        itemsToProcess.addAll(fullItemList)
        itemsToProcess.forEach { item ->
            Timber.d("checking item: $item")
            // A question with no dependencies is always visible; otherwise it must be among
            // page.currentQuestions.
            val isNoDependencies = item.question.hasNoDependencies()
            val isVisible = if (isNoDependencies) {
                true // Always visible
            } else {
                // Find the dependency that prompted this
                dependentQuestions.firstOrNull { it.questionID == item.question.questionID } != null
            }

            // The visibility for this pass; newItem below copies it into the item.
            val shouldBeVisible = when (item) {
                is QuestionTitleItem -> isVisible
                is AddDateOtherItem -> {
                    // Like findNextHiddenCompanyItem below, this reads fullItemList, which already
                    // holds this pass's updates to the answer rows before this one.
                    val nextHiddenItem = findNextHiddenDateOtherItem()
                    Timber.d("Add item: Date other item found: $nextHiddenItem")
                    isVisible && nextHiddenItem != null
                }
                is AddCompanyItem -> {
                    val nextHiddenItem = findNextHiddenCompanyItem()
                    Timber.d("Add item: Company item found: $nextHiddenItem")
                    isVisible && nextHiddenItem != null
                }
                is AnswerItem -> {
                    when (item) {
                        is AnswerDateOtherItem -> {
                            // Named date rows show only once answered fully, whatever the
                            // question's visibility.
                            val isAnswered = page.hasAnswerBeenAnsweredFully(item.answer)
                            Timber.d("Checking AnswerDateOtherItem[${item.answer.answerID}] has been answered? $isAnswered")
                            isAnswered
                        }
                        is AnswerCompanyItem -> {
                            // Company rows need both a full answer and a visible question.
                            val isAnswered = page.hasAnswerBeenAnsweredFully(item.answer)
                            Timber.d("Checking AnswerCompanyItem[${item.answer.answerID}] has been answered? $isAnswered")
                            isAnswered && isVisible
                        }
                        else -> {
                            // An answer that requires another shows only if some current question
                            // holds the required answer. When that question is optional or has a
                            // company answer, the required answer must also be answered fully.
                            // Example: a tick box requiring company C shows only once C has been
                            // filled in.
                            val dependenciesMet = if (!item.answer.hasNoDependencies())
                            // If the dependent question is answered (not referring to this
                            // item but evaluating the whole question), make this visible
                                dependentQuestions.any {
                                    val previousItem =
                                        it.answers.find { a -> a.answerID == item.answer.requiresID }
                                            ?: return@any false
                                    if (it.optional || it.answers.any { a -> a.answerType.equals("editboxCompany", true) })
                                        page.hasAnswerBeenAnsweredFully(previousItem)
                                    else
                                        true
                                }
                            else
                                true
                            dependenciesMet && isVisible
                        }
                    }
                }
            }

            val newItem = when {
                item is QuestionTitleItem -> {
                    // Red only after Continue was pressed, and only for required questions that
                    // are not answered fully.
                    val showAsRequiredAndIncomplete = if (isContinuePressed) {
                        val questionAnswered = page.hasQuestionBeenAnsweredFully(item.question)
                        if (questionAnswered)
                            Timber.d("$item is answered fully")
                        isContinuePressed &&
                                !item.question.optional &&
                                !questionAnswered
                    } else false
                    if (showAsRequiredAndIncomplete != item.showAsRequiredAndIncomplete) {
                        Timber.d("Setting $item as showing incomplete: $showAsRequiredAndIncomplete")
                        item.copy(
                            showAsRequiredAndIncomplete = showAsRequiredAndIncomplete,
                            visible = shouldBeVisible
                        )
                    } else
                        item.copy(visible = shouldBeVisible)
                }
                // The add rows point at the next hidden answer of their kind, and hide when none is
                // left.
                item is AddDateOtherItem -> {
                    // With no hidden answer left, the row keeps its old answer and shouldBeVisible
                    // hides it.
                    val nextHiddenItem = findNextHiddenDateOtherItem()
                    Timber.d("computeList: finds answer item")
                    (nextHiddenItem?.let { item.copy(answer = nextHiddenItem.answer) } ?: item)
                        .copy(visible = shouldBeVisible)
                }
                item is AddCompanyItem -> {
                    val nextHiddenItem = findNextHiddenCompanyItem()
                    Timber.d("computeList: finds answer item ${nextHiddenItem?.answer?.answerID}")
                    (nextHiddenItem?.let { item.copy(answer = nextHiddenItem.answer) } ?: item)
                        .copy(visible = shouldBeVisible)
                }
                item is AnswerAddressItem ->
                    item.copy(visible = shouldBeVisible)
                item is AnswerNormalItem ->
                    item.copy(visible = shouldBeVisible)
                item is AnswerOtherItem ->
                    item.copy(visible = shouldBeVisible)
                item is AnswerOtherAddressItem ->
                    item.copy(visible = shouldBeVisible)
                item is AnswerTickBoxItem ->
                    item.copy(visible = shouldBeVisible)
                item is AnswerDateOtherItem ->
                    item.copy(visible = shouldBeVisible)
                item is AnswerCompanyItem ->
                    item.copy(visible = shouldBeVisible)
                else -> item
            }
            // Looked up by equality in fullItemList; the replacement keeps the row's position.
            if (newItem.visible != item.visible || newItem != item) {
                Timber.i("list item is changing. visible: ${newItem.visible} $newItem")
                fullItemList[fullItemList.indexOf(item)] = newItem
            }
        }
        // Hidden rows stay in fullItemList but never reach the differ.
        return fullItemList.filter { it.visible }.toMutableList()
    }

    // The checks run in order, so any type containing editBox is resolved first. Example:
    // editBoxEmail gives the plain edit box. An "other" answer on the question "Site address?"
    // gives the other-address row, because the question without '?' ends with "address". Unknown
    // types give the title type, which createNewList skips.
    private fun findViewTypeByAnswer(answer: Answer, question: Question): Int =
        when {
            answer.answerType.contains("editBox", true) -> {
                when {
                    answer.answerType.equals(
                        "editBoxAddress",
                        true
                    ) -> R.id.questionnaireViewTypeEditBoxAddress
                    answer.answerType.equals(
                        "editboxCompany",
                        true
                    ) -> R.id.questionnaireViewTypeEditBoxCompany
                    else -> R.id.questionnaireViewTypeEditBox
                }
            }
            answer.answerType.equals("other", true) -> {
                if (question.question.replace("?", "").endsWith("address", true))
                    R.id.questionnaireViewTypeOtherAddress
                else
                    R.id.questionnaireViewTypeOther
            }
            answer.answerType.contains("tickBox", true) -> R.id.questionnaireViewTypeTickBox
            answer.answerType.equals("date", true) -> R.id.questionnaireViewTypeDate
            answer.answerType.equals("dateOther", true) -> R.id.questionnaireViewTypeDateOther
            else -> {
                Timber.w("answer type ${answer.answerType} is not supported")
                R.id.questionnaireViewTypeTitle
            }
        }

    // Inflates the layout and holder for each view type. Tick-box holders get callbacks keyed by
    // position, and the also block attaches text listeners that write to page data. Any view type
    // not listed, including the title type, inflates the title layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionnaireViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return (when (viewType) {
            R.id.questionnaireViewTypeEditBox -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_edit_box,
                    parent, false
                )
                EditBoxViewHolder(view)
            }
            R.id.questionnaireViewTypeEditBoxCompany -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_company,
                    parent, false
                )
                CompanyViewHolder(view)
            }
            R.id.questionnaireViewTypeEditBoxAddress -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_edit_box_address,
                    parent, false
                )
                AddressViewHolder(view)
            }
            R.id.questionnaireViewTypeOther -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_other,
                    parent, false
                )
                // Ticking "other" stores <id>_other_checked and unticks the question's checked
                // mutex tick boxes. It then shows or hides the text field, reports the stored text
                // and recomputes the list.
                OtherViewHolder(view, onCheckedChanged = { position, isChecked, holder ->
                    val item = currentItemList[position]
                    if (item is AnswerOtherItem) {
                        val answerID = item.answer.answerID
                        val text = page.data.getString("${answerID}_other_text")
                        page.data.putBoolean("${answerID}_other_checked", isChecked)
                        val itemsToRefresh = mutableListOf<AnswerItem>()
                        var otherAnswerItems =
                            currentItemList.filterIsInstance<AnswerItem>()
                                .filter {
                                    it.question == item.question &&
                                            it != item
                                }
                        // Untick the checked mutex tick boxes of this question
                        // when this is checked
                        if (isChecked) {
                            otherAnswerItems
                                .filter {
                                    it is AnswerTickBoxItem &&
                                            it.isMutex() &&
                                            page.data.getBoolean(it.answer.answerID)
                                }
                                .forEach {
                                    itemsToRefresh.add(it)
                                    page.data.putBoolean(it.answer.answerID, false)
                                }
                        }
                        // The field is shown or hidden at once, before the list is recomputed.
                        holder.applyOtherCheckboxView(isChecked)
                        // The text passed on is the one already stored under <id>_other_text.
                        onOtherChanged(item.answer, isChecked, text)
                        page.notifyDataChanged()
                        updateList {
                            // Only rows unticked by this change are refreshed.
                            if (itemsToRefresh.isNotEmpty()) {
                                val first = currentItemList.indexOf(itemsToRefresh.first())
                                val last = currentItemList.indexOf(itemsToRefresh.last())
                                if (first > -1 && last > -1)
                                    handler.post { notifyItemRangeChanged(first, last) }
                            }
                        }
                    }
                })
            }
            R.id.questionnaireViewTypeTickBox -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_tick_box,
                    parent, false
                )
                // A tick box change stores the value, applies the mutex rules within the question,
                // reports the change and recomputes the list. Example: ticking mutex box A while B
                // and "other" are ticked clears both. Ticking non-mutex B while mutex A is ticked
                // clears A.
                TickBoxViewHolder(view, onCheckedChanged = { position, isChecked, _ ->
                    val item = currentItemList[position]
                    if (item is AnswerItem) {
                        var otherAnswerItems =
                            currentItemList.filterIsInstance<AnswerItem>()
                                .filter {
                                    it.question == item.question &&
                                            it != item
                                }
                        // The new state is stored before the mutex rules run, so it is already in
                        // page data when the list is recomputed.
                        page.data.putBoolean(item.answer.answerID, isChecked)
                        val itemsToRefresh = mutableListOf<AnswerItem>()
                        if (isChecked) {
                            // A checked mutex answer unticks every other checked
                            // answer of the question
                            if (item.isMutex())
                                otherAnswerItems
                                    .forEach {
                                        when {
                                            it is AnswerTickBoxItem ->
                                                if (page.data.getBoolean(it.answer.answerID)) {
                                                    itemsToRefresh.add(it)
                                                    page.data.putBoolean(it.answer.answerID, false)
                                                }
                                            it is AnswerOtherItem || it is AnswerOtherAddressItem ->
                                                if (page.data.getBoolean("${it.answer.answerID}_other_checked")) {
                                                    itemsToRefresh.add(it)
                                                    page.data.putBoolean(
                                                        "${it.answer.answerID}_other_checked",
                                                        false
                                                    )
                                                }
                                        }
                                    }
                            else
                            // A checked non-mutex answer unticks the checked
                            // mutex tick boxes of the question
                                otherAnswerItems
                                    .filter {
                                        it is AnswerTickBoxItem &&
                                                it.isMutex() &&
                                                page.data.getBoolean(it.answer.answerID)
                                    }
                                    .forEach {
                                        itemsToRefresh.add(it)
                                        page.data.putBoolean(it.answer.answerID, false)
                                    }
                        }

                        page.notifyDataChanged()
                        onTickBoxChanged(item.answer, isChecked)
                        updateList {
                            // When other rows depend on this answer or its question, every row is
                            // rebound, since their visibility or labels may change. Otherwise only
                            // this row and the unticked rows are refreshed.
                            if (page.allDependentIds.contains(item.answer.answerID) ||
                                page.allDependentIds.contains(item.question.questionID)
                            )
                                handler.post {
                                    notifyDataSetChanged()
                                }
                            else {
                                // A row with conditional text is rebound so its info text shows or
                                // hides.
                                if (!item.answer.conditionalText.isNullOrBlank())
                                    handler.post {
                                        notifyItemChanged(position)
                                    }
                                if (itemsToRefresh.isNotEmpty()) {
                                    val first = currentItemList.indexOf(itemsToRefresh.first())
                                    val last = currentItemList.indexOf(itemsToRefresh.last())
                                    if (first > -1 && last > -1)
                                        handler.post { notifyItemRangeChanged(first, last) }
                                }
                            }
                        }
                    }
                })
            }
            R.id.questionnaireViewTypeOtherAddress -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_other_address,
                    parent, false
                )
                // Same steps as the "other" tick box, except that it reports an address instead of
                // text.
                OtherAddressViewHolder(view, onCheckedChanged = { position, isChecked, holder ->
                    val item = currentItemList[position]
                    if (item is AnswerItem) {
                        val answerID = item.answer.answerID
                        val line1 = page.data.getString("${answerID}_other_addressLine1")
                        val line2 = page.data.getString("${answerID}_other_addressLine2")
                        val locality = page.data.getString("${answerID}_other_addressLocality")
                        val province = page.data.getString("${answerID}_other_addressProvince")
                        val postcode = page.data.getString("${answerID}_other_addressPostcode")
                        val country = page.data.getString("${answerID}_other_addressCountry")
                        page.data.putBoolean("${answerID}_other_checked", isChecked)
                        val itemsToRefresh = mutableListOf<AnswerItem>()
                        var otherAnswerItems =
                            currentItemList.filterIsInstance<AnswerItem>()
                                .filter {
                                    it.question == item.question &&
                                            it != item
                                }
                        // Untick the checked mutex tick boxes of this question
                        // when this is checked
                        if (isChecked) {
                            otherAnswerItems
                                .filter {
                                    it is AnswerTickBoxItem &&
                                            it.isMutex() &&
                                            page.data.getBoolean(it.answer.answerID)
                                }
                                .forEach {
                                    itemsToRefresh.add(it)
                                    page.data.putBoolean(it.answer.answerID, false)
                                }
                        }
                        holder.applyOtherCheckboxView(isChecked)
                        // Built from the _other_address keys as they stood before this change.
                        val address = Address(
                            line1, line2,
                            locality, province, postcode, country
                        )
                        onOtherAddressChanged(item.answer, isChecked, address)
                        page.notifyDataChanged()
                        updateList {
                            if (itemsToRefresh.isNotEmpty()) {
                                val first = currentItemList.indexOf(itemsToRefresh.first())
                                val last = currentItemList.indexOf(itemsToRefresh.last())
                                if (first > -1 && last > -1)
                                    handler.post { notifyItemRangeChanged(first, last) }
                            }
                        }
                    }
                })
            }
            R.id.questionnaireViewTypeDate -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_date,
                    parent, false
                )
                DateOrUnknownViewHolder(view)
            }
            R.id.questionnaireViewTypeDateOther -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_named_date,
                    parent, false
                )
                NamedDateViewHolder(view)
            }
            R.id.questionnaireViewTypeAddDateOther -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_add_date_other,
                    parent, false
                )
                AddDateOtherViewHolder(view)
            }
            R.id.questionnaireViewTypeAddCompany -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_add_company,
                    parent, false
                )
                AddCompanyViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(
                    R.layout.item_questionnaire_title,
                    parent, false
                )
                QuestionTitleViewHolder(view)
            }
        })
            .also {
                // Text listeners look the row up by holder position when the text changes, so a
                // recycled holder writes to the row it currently shows. Plain edit boxes write
                // under the answer id, "other" boxes under <id>_other_text, and address fields
                // under their own address keys.
                when (it) {
                    is SingleEditBoxProvider ->
                        it.editBox.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            if (item is AnswerOtherItem) "${item.answer.answerID}_other_text"
                            else item.answer.answerID
                        }
                    is AddressViewHolder -> {
                        it.line1.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_addressLine1"
                        }
                        it.line2.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_addressLine2"
                        }
                        it.locality.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_addressLocality"
                        }
                        it.province.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_addressProvince"
                        }
                        it.postcode.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_addressPostcode"
                        }
                        it.country.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_addressCountry"
                        }
                    }
                    is OtherAddressViewHolder -> {
                        it.line1.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_other_addressLine1"
                        }
                        it.line2.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_other_addressLine2"
                        }
                        it.locality.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_other_addressLocality"
                        }
                        it.province.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_other_addressProvince"
                        }
                        it.postcode.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_other_addressPostcode"
                        }
                        it.country.addOnTextChangedWhenFinishedListenerForHolder(it) { item ->
                            "${item.answer.answerID}_other_addressCountry"
                        }
                    }
                    else -> {}
                }
            }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the item and matches the ids handled in onCreateViewHolder.
        val item = currentItemList[position]
        return item.viewType
    }

    override fun getItemCount(): Int = currentItemList.size

    // Each holder type has its own binder, and both date holders go through bindDateHolder.
    override fun onBindViewHolder(holder: QuestionnaireViewHolder, position: Int) {
        val item = currentItemList[position]
        val question = item.question
        when (holder) {
            is QuestionTitleViewHolder -> bindQuestionTitleHolder(holder, question, item)
            is EditBoxViewHolder -> bindEditBoxHolder(item, holder)
            is AddressViewHolder -> bindAddressHolder(item, holder)
            is OtherAddressViewHolder -> bindOtherAddressHolder(item, holder)
            is TickBoxViewHolder -> bindTickBoxHolder(item, holder)
            is DateViewHolder -> bindDateHolder(item, holder)
            is AddDateOtherViewHolder -> bindAddDateOtherHolder(item, holder)
            is CompanyViewHolder -> bindCompanyHolder(item, holder)
            is AddCompanyViewHolder -> bindAddCompanyHolder(item, holder)
            is OtherViewHolder -> bindOtherHolder(item, holder)
        }
    }

    // Shows the stored company name and its address on one line; tapping the row opens the edit
    // dialog for that answer.
    private fun bindCompanyHolder(
        item: QuestionnaireItem<*>,
        holder: CompanyViewHolder
    ) {
        if (item is AnswerCompanyItem) {
            holder.nameView.text = page.data.getString(item.answer.answerID + "_company_name")
            holder.address.text = (
                Address(
                    page.data.getString(item.answer.answerID + "_company_addressLine1"),
                    page.data.getString(item.answer.answerID + "_company_addressLine2"),
                    page.data.getString(item.answer.answerID + "_company_addressLocality"),
                    page.data.getString(item.answer.answerID + "_company_addressProvince"),
                    page.data.getString(item.answer.answerID + "_company_addressPostcode"),
                    page.data.getString(item.answer.answerID + "_company_addressCountry")
                )
            ).toShortString()
            // A new listener is set on each bind, so it always refers to the row bound now.
            holder.itemView.setOnClickListener {
                showIfNotAlready(
                    AddCompanyDialogFrament.newInstanceEdit(item.question, item.answer),
                    supportFragmentManager,
                    tagCompanyEdit
                )
            }
        }
    }

    private fun bindQuestionTitleHolder(
        holder: QuestionTitleViewHolder,
        question: Question,
        item: QuestionnaireItem<*>
    ) {
        holder.title.text = question.question
        // Red for a required, incomplete question; otherwise black at 87% opacity. The float form
        // of argb needs API 26, so older devices get the int form: 0.87 × 255 ≈ 222.
        holder.title.setTextColor(
            if (item is QuestionTitleItem && item.showAsRequiredAndIncomplete)
                ContextCompat.getColor(holder.itemView.context, R.color.mark_wrong)
            else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    Color.argb(0.87F, 0F, 0F, 0F)
                else
                    Color.argb(222, 0, 0, 0)
        )
    }

    private fun bindEditBoxHolder(
        item: QuestionnaireItem<*>,
        holder: EditBoxViewHolder
    ) {
        if (item is AnswerItem) {
            val answer = item.answer
            holder.editBox.hint = answer.answer
            // Matched case-sensitively, so only the exact type editBoxEmail gets the email
            // keyboard.
            when (answer.answerType) {
                "editBoxEmail" ->
                    holder.editBox.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                else ->
                    holder.editBox.inputType = InputType.TYPE_CLASS_TEXT
            }
            // The limit is set before the stored text is put back into the field.
            holder.textLimiter?.maxChars = getAnswerMaxChars(answer, item)
            holder.editBox.setText(page.data.getString(answer.answerID) ?: "")
        }
    }

    // Example: an email answer gets 70 whatever its question. A question titled exactly Company
    // gets 100 and Job name gets 50; any other gets 320.
    private fun getAnswerMaxChars(answer: Answer, item: QuestionnaireItem<*>) = when {
        answer.answerType == "editBoxEmail" -> 70
        item.question.question == "Company" -> 100
        item.question.question == "Job name" -> 50
        else -> 320
    }

    private fun bindAddressHolder(
        item: QuestionnaireItem<*>,
        holder: AddressViewHolder
    ) {
        // The fields are filled from the <id>_address keys that the text listeners write.
        if (item is AnswerAddressItem) {
            val answer = item.answer
            holder.line1.setText(page.data.getString(answer.answerID + "_addressLine1"))
            holder.line2.setText(page.data.getString(answer.answerID + "_addressLine2"))
            holder.locality.setText(page.data.getString(answer.answerID + "_addressLocality"))
            holder.province.setText(page.data.getString(answer.answerID + "_addressProvince"))
            holder.postcode.setText(page.data.getString(answer.answerID + "_addressPostcode"))
            holder.country.setText(page.data.getString(answer.answerID + "_addressCountry"))
        }
    }

    private fun bindOtherAddressHolder(
        item: QuestionnaireItem<*>,
        holder: OtherAddressViewHolder
    ) {
        if (item is AnswerOtherAddressItem) {
            val answer = item.answer

            holder.line1.setText(page.data.getString(answer.answerID + "_addressLine1"))
            holder.line2.setText(page.data.getString(answer.answerID + "_addressLine2"))
            holder.locality.setText(page.data.getString(answer.answerID + "_addressLocality"))
            holder.province.setText(page.data.getString(answer.answerID + "_addressProvince"))
            holder.postcode.setText(page.data.getString(answer.answerID + "_addressPostcode"))
            holder.country.setText(page.data.getString(answer.answerID + "_addressCountry"))

            val isChecked = page.data.getBoolean("${answer.answerID}_other_checked")
            // The box is set with its listener detached, so binding is not reported as a user
            // change.
            holder.setInitialChecked(isChecked)
            val line1 = page.data.getString("${answer.answerID}_other_addressLine1")
            val line2 = page.data.getString("${answer.answerID}_other_addressLine2")
            val locality = page.data.getString("${answer.answerID}_other_addressLocality")
            val province = page.data.getString("${answer.answerID}_other_addressProvince")
            val postcode = page.data.getString("${answer.answerID}_other_addressPostcode")
            val country = page.data.getString("${answer.answerID}_other_addressCountry")

            // The field visibility follows the stored tick state.
            holder.applyOtherCheckboxView(isChecked)
            // These later calls decide what the fields show: the values stored under the
            // _other_address keys.
            holder.line1.setText(line1)
            holder.line2.setText(line2)
            holder.locality.setText(locality)
            holder.province.setText(province)
            holder.postcode.setText(postcode)
            holder.country.setText(country)
        }
    }

    private fun bindTickBoxHolder(
        item: QuestionnaireItem<*>,
        holder: TickBoxViewHolder
    ) {
        val answer = (item as AnswerItem).answer
        val isChecked = page.data.getBoolean(answer.answerID)
        holder.setInitialChecked(isChecked)
        // A blank label is replaced by the name of the company this answer requires, once that
        // company is answered fully; otherwise the label is null.
        holder.tickBox.text =
            answer.answer.ifBlank {
                // Get dependency's answer
                val dependencyAnswer =
                    page.currentQuestions
                        .flatMap { it.answers }
                        .firstOrNull {
                            it.answerType == "editboxCompany" &&
                                    page.hasAnswerBeenAnsweredFully(it) &&
                                    it.answerID == answer.requiresID
                        }
                if (dependencyAnswer != null)
                    page.data.getString(dependencyAnswer.answerID + "_company_name")
                else null
            }
        // The conditional text shows only while the box is ticked.
        if (isChecked && !answer.conditionalText.isNullOrBlank()) {
            holder.infoText.text = answer.conditionalText
            holder.infoText.visibility = View.VISIBLE
        } else holder.infoText.visibility = View.GONE
    }

    private fun bindDateHolder(item: QuestionnaireItem<*>, holder: DateViewHolder) {
        // Date rows carry their answer in extra.
        val answer = item.extra as Answer
        if (item is AnswerItem) {
            val isUnknown = page.data.getBoolean("${item.answer.answerID}_date_unknown")
            if (holder is DateOrUnknownViewHolder) {
                val datePrompt =
                    if (isUnknown) holder.itemView.context.getString(R.string.unknown)
                    else getDatePrompt(answer)
                // An unknown date shows the unknown string; otherwise the row shows the stored
                // date or the answer's prompt.
                holder.date.text = datePrompt
                holder.date.setOnClickListener {
                    showIfNotAlready(
                        DateDialogFrament.newInstanceNormalAdd(item.question, item.answer),
                        supportFragmentManager,
                        tagDateOtherEdit
                    )
                }
            } else
                if (holder is NamedDateViewHolder) {
                    val datePrompt =
                        if (isUnknown) holder.itemView.context.getString(R.string.unknown)
                        else getDatePrompt(answer)
                    val otherDateName = page.data.getString("${item.answer.answerID}_date_name")
                    // The label joins the stored name and the date prompt through the
                    // other_date_template string.
                    holder.date.text =
                        holder.date.context.getString(
                            R.string.other_date_template,
                            otherDateName,
                            datePrompt
                        )
                    // The whole named date row is clickable, while a plain date row only reacts on
                    // its date view.
                    holder.itemView.setOnClickListener {
                        showIfNotAlready(
                            DateDialogFrament.newInstanceOtherEdit(item.question, item.answer),
                            supportFragmentManager,
                            tagDateOtherEdit
                        )
                    }
                }
        }
    }

    // Stored dates are ISO strings, shown with the widened short pattern. When no date is stored,
    // the answer's own text is shown, or Select date when that text is empty.
    private fun getDatePrompt(answer: Answer) =
        if (page.data.containsKey(answer.answerID)) {
            val localDate = LocalDate.parse(page.data.getString(answer.answerID))
            localDateFormatter.format(localDate)
        } else {
            answer.answer.ifEmpty { "Select date" }
        }

    private fun bindAddDateOtherHolder(
        item: QuestionnaireItem<*>,
        holder: AddDateOtherViewHolder
    ) {
        if (item is AddDateOtherItem)
            // Opens the add dialog for the answer the row currently points at, which computeList
            // sets.
            holder.button.setOnClickListener {
                showIfNotAlready(
                    DateDialogFrament.newInstanceOtherAdd(item.question, item.answer),
                    supportFragmentManager,
                    tagDateOtherAdd
                )
            }
    }

    private fun bindAddCompanyHolder(
        item: QuestionnaireItem<*>,
        holder: AddCompanyViewHolder
    ) {
        if (item is AddCompanyItem)
            // Opens the add-company dialog for the answer the row points at, under the tag
            // add_company.
            holder.button.setOnClickListener {
                showIfNotAlready(
                    AddCompanyDialogFrament.newInstance(item.question, item.answer),
                    supportFragmentManager,
                    "add_company"
                )
            }
    }

    private fun bindOtherHolder(
        item: QuestionnaireItem<*>,
        holder: OtherViewHolder
    ) {
        if (item is AnswerOtherItem) {
            val answer = item.answer
            val isChecked = page.data.getBoolean("${answer.answerID}_other_checked")
            holder.setInitialChecked(isChecked)
            val text = page.data.getString("${answer.answerID}_other_text")
            // The field shows only while ticked; the stored text and the answer's hint are
            // restored either way.
            holder.applyOtherCheckboxView(isChecked)
            holder.editBox.setText(text ?: "")
            holder.editBox.hint = answer.answer
        }
    }
    // Recomputes visibility on the calling thread, then diffs on the executor. commitCallback runs
    // once currentItemList holds the new list, which is why the handlers look indices up there.
    fun updateList(commitCallback: Runnable? = null) {
        differ.submitList(computeList(), commitCallback)
    }

    sealed class QuestionnaireViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class QuestionTitleViewHolder(view: View) : QuestionnaireViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
    }

    // Holders with one text field and an optional length limiter; onCreateViewHolder attaches the
    // text listener through this interface.
    interface SingleEditBoxProvider {
        val editBox: EditText
        val textLimiter: LimitingTextWatcher?
    }

    class EditBoxViewHolder(
        view: View,
        override val textLimiter: LimitingTextWatcher? = LimitingTextWatcher()
    ) : QuestionnaireViewHolder(view),
        SingleEditBoxProvider {
        override val editBox: EditText = view.findViewById(R.id.editBox)

        init {
            // The limiter watches the field from construction on.
            editBox.addTextChangedListener(textLimiter)
        }
    }

    class CompanyViewHolder(view: View) : QuestionnaireViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.nameView)
        val address: TextView = view.findViewById(R.id.address)
    }

    class AddCompanyViewHolder(view: View) : QuestionnaireViewHolder(view) {
        val button: Button = view.findViewById<Button>(R.id.add)
    }

    class OtherViewHolder(
        view: View,
        override val onCheckedChanged: (Int, Boolean, OtherViewHolder) -> Unit,
        override var textLimiter: LimitingTextWatcher? = LimitingTextWatcher()
    ) : QuestionnaireViewHolder(view), SingleEditBoxProvider,
        SingleTickBoxProvidingViewHolder<OtherViewHolder> {
        override val editBox: EditText = view.findViewById(R.id.editBox)
        override val tickBox: CheckBox = view.findViewById(R.id.tickBox)

        /**
         * Checked changes go through the delegate, which reports the adapter position.
         */
        private val delegate = TickBoxViewHolderDelegate(this, tickBox,
            onCheckedChanged = onCheckedChanged)

        init {
            editBox.addTextChangedListener(textLimiter)
        }

        override fun attachCheckedChangedListener() {
            delegate.attachCheckedChangedListener()
        }

        override fun detachCheckedChangedListener() {
            delegate.detachCheckedChangedListener()
        }

        override fun setInitialChecked(isChecked: Boolean) {
            delegate.setInitialChecked(isChecked)
        }
    }

    class AddDateOtherViewHolder(view: View) : QuestionnaireViewHolder(view) {
        val button: Button = view.findViewById(R.id.add)
    }

    abstract class DateViewHolder(view: View) : QuestionnaireViewHolder(view) {
        val date: TextView = view.findViewById(R.id.date)
    }

    class DateOrUnknownViewHolder(view: View) : DateViewHolder(view)

    class NamedDateViewHolder(view: View) : DateViewHolder(view)

    // Writes the field's text to page data, under keyGetter's key, for the row at the holder's
    // current position. A holder with no position (-1) is ignored. It does not call updateList, so
    // typing never changes row visibility.
    private fun EditText.addOnTextChangedWhenFinishedListenerForHolder(
        holder: QuestionnaireViewHolder,
        keyGetter: (AnswerItem) -> String
    ) {
        addOnTextChangedWhenFinishedListener { _, _ ->
            val position = holder.adapterPosition
            if (position >= 0) {
                val item = currentItemList[position]
                if (item is AnswerItem) {
                    val newText = this@addOnTextChangedWhenFinishedListenerForHolder.text.toString()
                    page.data.putString(keyGetter(item), newText)
                    onTextChanged(item.answer, newText)
                    page.notifyDataChanged()
                }
            }
        }
    }

    class AddressViewHolder(view: View) : QuestionnaireViewHolder(view) {
        private val addressHelper = AddressViewHolderHelper(view)

        val line1: EditText = addressHelper.line1
        val line2: EditText = addressHelper.line2
        val locality: EditText = addressHelper.locality
        val province: EditText = addressHelper.province
        val postcode: EditText = addressHelper.postcode
        val country: EditText = addressHelper.country
    }

    // Contract for rows with one tick box. The callback receives the position, the new state and
    // the holder, and setInitialChecked sets the box without reporting it.
    interface SingleTickBoxProvidingViewHolder<VH: RecyclerView.ViewHolder> {
        val tickBox: CheckBox
        val onCheckedChanged: (Int, Boolean, VH) -> Unit

        fun attachCheckedChangedListener()
        fun detachCheckedChangedListener()
        fun setInitialChecked(isChecked: Boolean)
    }

    class TickBoxViewHolder(
        view: View,
        override val onCheckedChanged: (Int, Boolean, TickBoxViewHolder) -> Unit
    ) : QuestionnaireViewHolder(view), SingleTickBoxProvidingViewHolder<TickBoxViewHolder> {
        override val tickBox: CheckBox = view.findViewById(R.id.tickBox)
        val infoText: TextView = view.findViewById(R.id.infoText)

        private val delegate = TickBoxViewHolderDelegate(this, tickBox,
            onCheckedChanged = onCheckedChanged)

        override fun attachCheckedChangedListener() {
            delegate.attachCheckedChangedListener()
        }

        override fun detachCheckedChangedListener() {
            delegate.detachCheckedChangedListener()
        }

        override fun setInitialChecked(isChecked: Boolean) {
            delegate.setInitialChecked(isChecked)
        }
    }

    // Owns a holder's tick box listener. It reports only while the holder has an adapter position,
    // and init attaches it at construction.
    class TickBoxViewHolderDelegate<VH>(
        val holder: VH,
        val tickBox: CheckBox,
        val onCheckedChanged: (Int, Boolean, VH) -> Unit
    ) where VH: RecyclerView.ViewHolder, VH: SingleTickBoxProvidingViewHolder<VH> {
        private val onCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                if (holder.adapterPosition >= 0)
                    onCheckedChanged(holder.adapterPosition, isChecked, holder)
            }

        init {
            attachCheckedChangedListener()
        }

        fun attachCheckedChangedListener() {
            tickBox.setOnCheckedChangeListener(onCheckedChangeListener)
        }

        fun detachCheckedChangedListener() {
            tickBox.setOnCheckedChangeListener(null)
        }

        /**
         * Detach, set, then reattach, so a change made during binding never reaches
         * onCheckedChanged.
         */
        fun setInitialChecked(isChecked: Boolean) {
            detachCheckedChangedListener()
            tickBox.isChecked = isChecked
            attachCheckedChangedListener()
        }
    }

    class OtherAddressViewHolder(
        view: View,
        override val onCheckedChanged: (Int, Boolean, OtherAddressViewHolder) -> Unit
    ) : QuestionnaireViewHolder(view),
        SingleTickBoxProvidingViewHolder<OtherAddressViewHolder> {
        private val addressHelper = AddressViewHolderHelper(view)

        val line1: EditText = addressHelper.line1
        val line2: EditText = addressHelper.line2
        val locality: EditText = addressHelper.locality
        val province: EditText = addressHelper.province
        val postcode: EditText = addressHelper.postcode
        val country: EditText = addressHelper.country
        /**
         * Same address fields as AddressViewHolder, plus the tick box that shows or hides them.
         */
        override val tickBox: CheckBox = view.findViewById(R.id.tickBox)

        private val delegate =
            TickBoxViewHolderDelegate(this, tickBox, onCheckedChanged)

        override fun attachCheckedChangedListener() {
            delegate.attachCheckedChangedListener()
        }

        override fun detachCheckedChangedListener() {
            delegate.detachCheckedChangedListener()
        }

        override fun setInitialChecked(isChecked: Boolean) {
            delegate.setInitialChecked(isChecked)
        }
    }
}
