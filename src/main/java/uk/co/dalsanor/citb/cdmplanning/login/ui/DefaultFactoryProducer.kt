/*
 * Wraps an activity as a no-argument function that yields its ViewModel factory when called.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** Supplies the activity's default ViewModel factory. */
class DefaultFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    /**
     * The factory is read from the activity at each call, not held here.
     */
    override fun invoke(): ViewModelProvider.Factory { return activity.defaultViewModelProviderFactory }
}
