package uk.co.dalsanor.citb.cdmplanning

import android.annotation.SuppressLint
import android.view.View

const val tagDateOtherEdit = "edit_date_other"
const val tagDateOtherAdd = "add_date_other"

const val tagCompanyEdit = "edit_company"

@SuppressLint("WrongConstant")
fun QuestionnaireFormAdapter.OtherViewHolder.applyOtherCheckboxView(state: Boolean) {
    // GONE rather than INVISIBLE, so the hidden box takes no layout space.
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
 * Whitespace-only fields count as empty.
 */
fun Address.isEmpty() = line1.isNullOrBlank() && line2.isNullOrBlank()
        && locality.isNullOrBlank() && province.isNullOrBlank() && postcode.isNullOrBlank()
        && country.isNullOrBlank()

/**
 * Drops blank lines and trims the rest. For example, "1 High St\n \n Leeds " becomes "1 High
 * St,Leeds".
 */
fun Address.toShortString(): String = toString().split("\n").mapNotNull { if (it.isNotBlank()) it.trim() else null }.joinToString(",")

/**
 * Like getOrNull but returns blank string instead.
 */
internal fun List<String>.getOrBlank(index: Int): String {
    // A negative or past-end index gives "".
    return if (index in 0..lastIndex)
        this[index]
    else
        ""
}

/**
 * A question is "mutex" if it is only possible for one response to be true.
 */
fun AnswerItem.isMutex(): Boolean = answer.answerType.equals("tickBox", ignoreCase = true)
