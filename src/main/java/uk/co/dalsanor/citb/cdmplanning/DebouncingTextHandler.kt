/*
 * Runs on the main looper and stores each handled message's object, as text, in debouncedText,
 * replacing the previous value.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

class DebouncingTextHandler : Handler(Looper.getMainLooper()) {
    var debouncedText: String? = null
    lateinit var action: (View, String) -> Unit

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        debouncedText = msg.obj?.toString()
    }
}
