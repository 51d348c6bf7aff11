/*
 * Turns a TextView into a tappable link by making it clickable and focusable, and sets
 * LinkMovementMethod so taps reach the span attached to the matching text or the whole text.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView

fun TextView.toLinkifiedButton(clickSpan: ClickableSpan, linkText: String? = null) {
    isClickable = true
    isFocusable = true
    movementMethod = LinkMovementMethod.getInstance()

    // The cast throws ClassCastException unless the text is already a Spannable.
    val linkableSpan = text as Spannable

    // Only the link text is made clickable when present, otherwise the whole text is.
    if (linkText != null && linkableSpan.contains(linkText, ignoreCase = true)) {
        val index = linkableSpan.indexOf(linkText, ignoreCase = true)
        linkableSpan.setSpan(clickSpan, index, linkText.length + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return
    }
    linkableSpan.setSpan(clickSpan, 0, linkableSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
