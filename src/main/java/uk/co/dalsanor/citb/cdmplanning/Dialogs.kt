/*
 * Extension helpers that show or dismiss fragments only when they are dialog fragments, plus
 * plain-function aliases for Java callers.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import uk.co.dalsanor.imagitechlibrary.util.DialogUtils

fun Fragment?.showAllowingStateLoss(fragmentManager: FragmentManager?, tag: String?) {
    when (this) {
        is DialogFragment -> DialogUtils.showAllowingStateLoss(this, tag, fragmentManager)
        else -> return
    }
}

fun Fragment?.dismissSafely() {
    // The isAdded check skips a dialog that was never attached or is already removed.
    if(this is DialogFragment && this.isAdded) {
        this.dismissAllowingStateLoss()
    }
}

val Fragment?.isDialogShowing
    get() = !isDialogNotShowing

val Fragment?.isDialogNotShowing
    get() = this !is DialogFragment || !(this.dialog?.isShowing ?: false)

fun DialogFragment.showIfNotAlready(fragmentManager: FragmentManager?, tag: String) {
    fragmentManager?.let {
        // Checks whatever fragment is already under this tag, so showing again with the same tag
        // while its dialog is visible does nothing.
        if(it.findFragmentByTag(tag).isDialogNotShowing) {
            show(it, tag)
        }
    }
}

/** The same as dialogFragment.showIfNotAlready(fragmentManager, tag). */
@JvmName("showDialogIfNotAlready")
fun showIfNotAlready(dialogFragment: DialogFragment, fragmentManager: FragmentManager?, tag: String) =
    dialogFragment.showIfNotAlready(fragmentManager, tag)

/** The same as fragment.dismissSafely(). */
@JvmName("dismissFragmentSafely")
fun dismissSafely(fragment: Fragment?) = fragment.dismissSafely()
