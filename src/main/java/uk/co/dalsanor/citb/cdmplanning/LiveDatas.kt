/*
 * Extension helpers that observe a LiveData for a lifecycle owner and remove the observer after
 * the first qualifying value.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            // Null values are skipped, so the observer stays attached until a non-null value
            // arrives.
            if (value != null) {
                observer(value)
                removeObserver(this)
            }
        }
    })
}

fun <T> LiveData<T>.observeOnceNullable(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer(value)
            removeObserver(this)
        }
    })
}

fun <T> LiveData<T>.observeUntil(
    lifecycleOwner: LifecycleOwner,
    observer: (T) -> Unit,
    predicate: (T) -> Boolean
) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            // Only a non-null value that passes predicate triggers the callback and the removal.
            if (value != null && predicate(value)) {
                observer(value)
                removeObserver(this)
            }
        }
    })
}
