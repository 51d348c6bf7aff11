package uk.co.dalsanor.citb.cdmplanning

import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import timber.log.Timber

// Set the type for the message for when text is updated.
internal const val messageUpdateTextType = 1

/**
 * This sets a TextWatcher that waits for the text to stop changing
 * before calling the action.
 *
 * @param action The action to be run when the text changes and stops.
 */
internal fun EditText.addOnTextChangedWhenFinishedListener(action: (View, String) -> Unit) {

    // Get the values from the tag.
    val (existingHandler, existingUpdateTextTask, existingTextWatcher) = getTag(R.id.editBoxTextHandler) as? Triple<*, *, *>
        ?: Triple(null, null, null)

    // Get the handler for the TextWatcher if it exists and
    // use it, otherwise create a new one.
    val handler = existingHandler as? DebouncingTextHandler ?: DebouncingTextHandler()
    // The handler keeps the latest action, so a task or detach listener made by an earlier call
    // runs the action given last.
    handler.action = action

    // Get the task for when the text has finished changing if
    // it exists and use it, otherwise create it.
    val updateTextTask = existingUpdateTextTask as? Runnable ?: Runnable {
        // The text is cleared before the action runs, so a later run of this task or the detach
        // path finds null and does nothing. Each text is delivered only once.
        handler.debouncedText?.let {
            handler.debouncedText = null
            handler.action(this, it)
        }
    }

    // Get an existing TextWatcher or create one, and register it once (again, after a remove).
    val textWatcher = (existingTextWatcher as? TextWatcher ?: object : TextWatcher {
        // Each time the text changes, pass the new text to the
        // handler and restart the delay before the task runs.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = s?.toString()
            // Cancelling the pending task means each change restarts the 500ms wait. Only the last
            // change in a burst is delivered.
            handler.removeCallbacks(updateTextTask)
            // The text is sent as an immediate message, so it is queued ahead of the delayed task
            // posted below.
            handler.sendMessage(Message.obtain(handler, messageUpdateTextType, text))

            // Run the task once the text has stopped changing
            // for 500ms.
            handler.postDelayed(updateTextTask, 500)

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // NOP
        }

        override fun afterTextChanged(s: Editable?) {
            // NOP
        }
    }).also { removeTextChangedListener(it); addTextChangedListener(it) }
    // Store the handler, updateTextTask and textWatcher in the
    // view's tag.
    setTag(R.id.editBoxTextHandler, Triple(handler, updateTextTask, textWatcher))

    // If the view is detached from the window and the
    // updateTextTask is still pending, call the action that
    // would have been called when the delay had elapsed.
    // Added on the first call only, as it stays registered.
    if (existingHandler == null) addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // NOP
        }

        override fun onViewDetachedFromWindow(v: View) {
            // A pending task means text changed within the last 500ms and has not been delivered
            // yet.
            if (handler.hasCallbacks(updateTextTask)) {
                val text = handler.debouncedText
                if (text == null) {
                    Timber.d("onDetachedFromWindow text is null")
                } else {
                    // The pending text is delivered now, then the task is cancelled so it is not
                    // delivered a second time.
                    handler.action(this@addOnTextChangedWhenFinishedListener, text)
                    handler.debouncedText = null
                    handler.removeCallbacks(updateTextTask)
                }

            } else {
                Timber.w("Doesn't have callbacks")
            }

        }

    })
}

/**
 * This removes the TextWatcher set using
 * addOnTextChangedWhenFinishedListener, but leaves the handler
 * in place -- maybe it shouldn't.
 */
internal fun EditText.removeOnTextChangedWhenFinishedListener() {

    // Get an existing TextWatcher and remove it.
    val tag = getTag(R.id.editBoxTextHandler)
    // This does nothing if no listener was added. The attach-state listener stays registered.
    if (tag is Triple<*, *, *>) {
        if (tag.third is TextWatcher) {
            removeTextChangedListener(tag.third as TextWatcher)
        }

    }
}
