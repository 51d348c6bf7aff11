/*
 * Text watcher that cuts edited text down to maxChars characters, 320 by default.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.text.Editable
import android.text.TextWatcher

class LimitingTextWatcher(
    var maxChars: Int = 320
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        /* no-op - not required */
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        /* no-op - not required */
    }

    /**
     * Trims after every edit, pastes included: with maxChars 320 and 330 characters, delete(320,
     * 330) removes the last 10.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length > maxChars) {
            s.delete(maxChars, s.length)
        }
    }
}
