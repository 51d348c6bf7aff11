/*
 * Loads the plans list whenever the LiveData gains an active observer. It runs a sync, then reads
 * locally cached plans and remote plans together, pairs each local plan with the remote plan that
 * has the same externalID, and attaches PDF info to each item. Work runs on the IO scheduler and
 * results are posted on the main thread. The subscription is added to the view model's
 * subscriptions, and errors go to the view model's load-error LiveData.
 */
package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.app.Application
import androidx.lifecycle.LiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.App
import uk.co.dalsanor.citb.cdmplanning.login.data.retryLoginWithTokenSingle
import uk.co.dalsanor.citb.cdmplanning.persistence.AppDatabase
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

class PlansListLiveData(private val app: Application,
        private val appDatabase: AppDatabase = (app as App).appDatabase,
        private val viewModel: PlansListViewModel) : LiveData<List<PlanItem>>() {
    /**
     * Runs each time the observer count goes from zero to one, so returning to the screen reloads
     * the list.
     */
    override fun onActive() {
        super.onActive()
        refreshList()
    }

    fun refreshList() {
        // The zip emits only after both the local and the remote lists arrive, and andThen starts
        // those reads only after syncData completes.
        viewModel.subscriptions.add(retryLoginWithTokenSingle(viewModel.syncRepository.syncData()
                .andThen(viewModel.getAllCachedPlans(appDatabase).zipWith(viewModel.syncRepository.getAllRemotePlans(), BiFunction { localPlans: List<CachedPlan>, remotePlans: List<CachedPlan> -> Pair(localPlans, remotePlans) }))
                // On failure, go on with the locally cached plans and no remote plans
                .onErrorResumeNext { _: Throwable ->
                    viewModel.getAllCachedPlans(appDatabase).subscribeOn(Schedulers.io()).map { Pair(it, emptyList<CachedPlan>()) }
                }
                .map { (localPlans, remotePlans) -> localPlans.map { PlanItem(it, remotePlans.find { remotePlan -> remotePlan.externalID == it.externalID }) } }
                .flatMap { planItems ->
                    Observable.fromIterable(planItems)
                            .flatMap { item ->
                                val (plan, remotePlan) = item
                                // Because flatMap does not keep order, the finished list may not
                                // follow the cached plans' order; copy keeps the plan and remote
                                // plan and takes the second value of the PDF info.
                                viewModel.getPdfInfo(plan)
                                        .map { info ->
                                            item.copy(plan, remotePlan, info.second)
                                        }
                                        .toObservable()
                            }
                            .toList()
                }, viewModel.loginRepository)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Setting value directly needs the main thread, which observeOn guarantees
                    // here.
                    value = it
                }, {
                    Timber.e(it, "Unable to retrieve plans list")
                    // Errors not caught by the cached-only fallback, such as a failed PDF lookup,
                    // end up here.
                    viewModel._loadListError.value = it
                }))
    }
}
