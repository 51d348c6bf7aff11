/*
 * Drives the plans list screen: it exposes the reduced list of cached plans and one-shot events
 * for opening, sharing, deleting and duplicating a plan. Each action starts an Rx chain whose
 * subscription goes into the shared subscriptions container, which is cleared when the view model
 * is cleared. Results are observed on the main thread and written to LiveData or SingleLiveEvent
 * fields for the screen to react to. getPdfInfo is the common first step for viewing and sharing a
 * PDF, and sharing generates the PDF through the sync repository when no cached file exists.
 * Delete and duplicate both refresh the list before reporting success.
 */
package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.time.OffsetDateTime
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.App
import uk.co.dalsanor.citb.cdmplanning.CdmQuestionnaireJsonAdapter
import uk.co.dalsanor.citb.cdmplanning.PlansDataSource
import uk.co.dalsanor.citb.cdmplanning.SendPlanState
import uk.co.dalsanor.citb.cdmplanning.SentAndGeneratedPlan
import uk.co.dalsanor.citb.cdmplanning.StartSendPlan
import uk.co.dalsanor.citb.cdmplanning.getPdfFile
import uk.co.dalsanor.citb.cdmplanning.login.data.LoginRepository
import uk.co.dalsanor.citb.cdmplanning.persistence.AppDatabase
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.jobName
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan
import uk.co.dalsanor.citb.cdmplanning.sync.SyncRepository

class PlansListViewModel(
    app: Application
) : AndroidViewModel(app) {

    /**
     * Holds every subscription started by the action methods, so clearing it in onCleared stops
     * their results from reaching the fields.
     */
    val subscriptions = CompositeDisposable()
    /**
     * These casts throw ClassCastException if the application object is not an App.
     */
    val syncRepository: SyncRepository = (app as App).syncRepository
    val loginRepository: LoginRepository = (app as App).loginRepository
    /**
     * Built from the same App objects as the repositories; only duplicate uses it, to send the
     * copied questionnaire.
     */
    private val plansDataSource = PlansDataSource(
        (app as App).appDatabase,
        app.apiClient,
        app.loginRepository
    )

    /**
     * Internal rather than private, so code elsewhere in the module can post load failures; the
     * screen reads it through loadListError.
     */
    internal val _loadListError = MutableLiveData<Throwable>()
    val loadListError: LiveData<Throwable> = _loadListError

    /**
     * showPdfPlan emits exactly one of these two events: the cached file's Uri, or the plan id so
     * a new PDF can be generated.
     */
    private val _showCachedPdfEvent = SingleLiveEvent<Uri>()
    val showCachedPdfEvent: SingleLiveEvent<Uri> = _showCachedPdfEvent

    private val _generateNewPdfEvent = SingleLiveEvent<Int>()
    val generateNewPdfEvent: SingleLiveEvent<Int> = _generateNewPdfEvent

    /**
     * Starts as null, and is set back to null when a share fails.
     */
    private val _shareProgress = MutableLiveData<SendPlanState>(null)
    val shareProgress: MutableLiveData<SendPlanState> = _shareProgress

    private val _shareFailedEvent = SingleLiveEvent<Throwable>()
    val shareFailedEvent: SingleLiveEvent<Throwable> = _shareFailedEvent

    private val _sharePdfEvent = SingleLiveEvent<Uri>()
    val sharePdfEvent: SingleLiveEvent<Uri> = _sharePdfEvent

    private val _deleteSuccess = SingleLiveEvent<CachedPlan>()
    val deleteSuccess: LiveData<CachedPlan> = _deleteSuccess

    private val _deleteError = SingleLiveEvent<Pair<CachedPlan, Throwable>>()
    val deleteError: LiveData<Pair<CachedPlan, Throwable>> = _deleteError

    /**
     * refreshList on this is called after a successful delete or duplicate, so the list reflects
     * the change.
     */
    private val _plansList = PlansListLiveData(app, viewModel = this)
    val plansList: LiveData<List<PlanItem>> = _plansList

    private val _duplicateSuccess = SingleLiveEvent<CachedPlan>()
    val duplicateSuccess: LiveData<CachedPlan> = _duplicateSuccess

    private val _duplicateError = SingleLiveEvent<Pair<CachedPlan, Throwable>>()
    val duplicateError: LiveData<Pair<CachedPlan, Throwable>> = _duplicateError

    /**
     * Keeps one plan per project: the highest version, with a null version counted as 0, and the
     * latest lastUpdated breaking a tie. For example, project "A" with versions 1, 2 and 2 yields
     * the version 2 plan changed most recently. An unsent plan with id 7 is keyed "local 7", so it
     * is never merged with another plan.
     */
    internal fun getAllCachedPlans(appDatabase: AppDatabase): Single<List<CachedPlan>> {
        return appDatabase.planDao().getAll()
                // for a given projectID, reduce to one plan
                .map { allPlans ->
                    // A plan not sent yet has no project, so it stands alone.
                    val byProject = allPlans.groupBy { it.projectID ?: "local ${it.id}" }
                    // Every group has at least one plan, so maxByOrNull never gets an empty list
                    // here. groupBy keeps keys in order of first appearance, so the result follows
                    // the DAO's order.
                    byProject.keys.mapNotNull { projectID ->
                        val plans = byProject[projectID]!!
                        // prefer most recent version
                        if (plans.size == 1) plans[0]
                        else plans.maxOf { it.version ?: 0 }
                                .let { maxVersion ->
                                    // if version ties, use the most recently changed
                                    plans.filter { (it.version ?: 0) == maxVersion }
                                            .maxByOrNull { it.lastUpdated }
                                }
                    }
                }
    }

    override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }

    /**
     * Failures, such as a plan without a questionnaire, are only logged, and neither event fires.
     */
    fun showPdfPlan(cachedPlan: CachedPlan) {
        subscriptions += getPdfInfo(cachedPlan)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (fileExists, fileUri) ->
                if (fileExists) {
                    _showCachedPdfEvent.value = fileUri
                } else {
                    _generateNewPdfEvent.value = cachedPlan.id
                }
            }, {
                Timber.e(it, "Unable to open PDF")
            })
    }

    // the Uri is null when no cached PDF file exists
    fun getPdfInfo(cachedPlan: CachedPlan): Single<Pair<Boolean, Uri?>> {
        // fromCallable defers the file check until subscription, so it runs on the scheduler
        // chosen by the caller; both callers here use the io scheduler.
        return Single.fromCallable {
            // A null questionnaire throws inside the callable and reaches subscribers as an error,
            // not as a thrown exception.
            val questionnaire = cachedPlan.questionnaire()!!
            val file =
                getPdfFile(questionnaire, getApplication<App>())
            if (file.exists()) {
                val uri = Uri.fromFile(
                    file
                )

                true to uri
            } else {
                false to null
            }
        }
    }

    /**
     * Looks the plan up by local id in the list currently shown. If the list is not loaded yet or
     * the id is not in it, nothing happens.
     */
    fun delete(planId: Int) {
        val plans = plansList.value ?: emptyList()
        val plan = plans.firstOrNull { it.localPlan.id == planId }?.localPlan

        plan?.let {
            subscriptions += syncRepository.deleteRemoteAndLocal(plan)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        _plansList.refreshList()
                        plan?.let {
                            _deleteSuccess.value = plan
                        }
                    }, {
                        // Logs the external id when the plan has one, and the local id otherwise.
                        Timber.e(it, "Could not delete ${plan.externalID?.toString() ?: plan.id}")
                        _deleteError.value = plan to it
                    })
        }

    }

    fun duplicate(plan: CachedPlan) {
        // A plan with null json throws here, on the calling thread, before any subscription
        // starts.
        val questionnaire = CdmQuestionnaireJsonAdapter().fromJson(plan.json!!)
        // " (copy)" is 7 characters, so a 43-character name becomes 50 characters with the suffix,
        // while a 44-character name is left unchanged.
        val name = questionnaire.jobName.let {
            // only add the suffix when the name stays within 50 characters
            if (it.length + " (copy)".length <= 50) it + " (copy)" else it
        }
        // the job name is the first answer of the first question on the first page
        val page = questionnaire.pages[0]
        // Throws if the first page has no questions or the first question has no answers.
        val question = page.questions[0]
        // Only the first answer is replaced; every other page, question and answer is kept in its
        // original order.
        val copy = questionnaire.copy(
                pages = listOf(page.copy(
                        questions = listOf(question.copy(
                                answers = listOf(question.answers[0].copy(userData1 = name)) +
                                        question.answers.subList(1, question.answers.size)
                        )) + page.questions.subList(1, page.questions.size)
                )) + questionnaire.pages.subList(1, questionnaire.pages.size)
        )
        // The copy is sent as a new report with null ids. A full sync then runs, and the send
        // result is emitted afterwards. If the send Maybe completes empty, neither the success nor
        // the error event fires.
        subscriptions += plansDataSource.sendReportToServer(copy, null, plan.templateID, null)
                .flatMap { syncRepository.syncData().andThen(Maybe.just(it)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (_, plans) ->
                    _plansList.refreshList()
                    // Built from the second element of the send result; projectID is converted to
                    // a string to match CachedPlan.
                    _duplicateSuccess.value = CachedPlan(
                            json = plans.json,
                            projectID = plans.projectID.toString(),
                            version = plans.version,
                            templateID = plans.templateID,
                            lastUpdated = OffsetDateTime.now(),
                            status = plans.status
                    )
                }, {
                    _duplicateError.value = plan to it
                    Timber.e(it, "Unable to make a duplicate of ${plan.questionnaire()?.jobName}")
                })
    }

    /**
     * Checks for the cached PDF and generates it first if the file is missing. Progress is then
     * set to SentAndGeneratedPlan, and the file is shared when a Uri is available.
     */
    fun maybeDowloadAndSharePdfPlan(cachedPlan: CachedPlan) {
        // look up the cached PDF, generating it first if it is missing
        subscriptions += getPdfInfo(cachedPlan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // make sure the PDF exists before sharing it
                .flatMap { (fileExists, uri) ->
                    if (cachedPlan.questionnaire() == null) {
                        Single.error<Pair<Boolean, Uri?>>(IllegalStateException("Questionnaire isn't added to this plan"))
                    } else if (!fileExists) {
                        // no cached PDF yet; generate it
                        Single.defer {
                            // defer builds the generation chain only when it is subscribed.
                            // doOnSubscribe therefore sets the StartSendPlan progress on the main
                            // thread just before generation starts.
                            syncRepository.generatePdf(cachedPlan)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe {
                                        _shareProgress.value =
                                                StartSendPlan(true)
                                    }
                                    .flatMap {
                                        // Checks the file again after generation to get its Uri.
                                        // If the file is still missing, the Uri is null, so
                                        // progress completes but no share event fires.
                                        getPdfInfo(cachedPlan)
                                    }
                        }
                    } else {
                        // already cached, no need to generate it
                        Single.just(true to uri)
                    }
                }
                .subscribe({ (exists, uri) ->
                    _shareProgress.value = SentAndGeneratedPlan(cachedPlan)
                    if (uri != null) {
                        _sharePdfEvent.value = uri
                    }
                }, {
                    // A null state closes the progress dialog; the failure event shows why.
                    _shareProgress.value = null
                    // The screen gets the cause here after the progress state has been cleared
                    // above.
                    _shareFailedEvent.value = it
                })
    }

}
