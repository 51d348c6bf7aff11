/*
 * Turns an activity into a no-argument function returning its ViewModel store.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** Supplies the activity's [ViewModelStore]. */
class SecondaryStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * The store is fetched when called, not at construction.
     */
    override fun invoke(): ViewModelStore { return activity.viewModelStore }
}
