/*
 * Holds the state of a questionnaire wizard for an Android screen and saves or sends the plan the
 * wizard produces. The wizard model is built when wizardModel first becomes active. A stored plan,
 * a saved Bundle and a deferred prefill of login details are applied to it in a fixed order.
 * sendAndSaveToStorage chains several steps: send to the server, store locally, fall back to a
 * local-only save on failure, then fetch a PDF once the plan is completed. Each step is reported
 * through sendDataProgress and one-shot events. planId is the shared thread through these steps:
 * it is seeded from the loaded plan, replaced by each save and passed to the next send.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Bundle

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.time.OffsetDateTime

import timber.log.Timber

import uk.co.dalsanor.citb.cdmplanning.login.data.LoginRepository
import uk.co.dalsanor.citb.cdmplanning.persistence.AppDatabase
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan
import uk.co.dalsanor.citb.cdmplanning.sync.SyncRepository
import uk.co.dalsanor.citb.cdmplanning.sync.hasChangesInCachedPlan
import uk.co.dalsanor.citb.cdmplanning.web.ApiClient
import uk.co.dalsanor.citb.cdmplanning.web.model.Plans
import uk.co.dalsanor.citb.cdmplanning.web.model.planStatusCompleted

/**
 * originallyLoadedPlanId seeds planId, and when it is above -1 it selects the stored plan that
 * wizardModel restores.
 */
class QuestionnaireViewModel(
    private val loginRepository: LoginRepository,
    @VisibleForTesting
    internal val appDatabase: AppDatabase,
    private val apiClient: ApiClient,
    @VisibleForTesting
    internal val questionnaireProvider: () -> Questionnaire,
    private val syncRepository: SyncRepository,
    originallyLoadedPlanId: Int?,
    private val plansDir: File
) : ViewModel() {

    /**
     * currentPageSequence calls observeForever on this during construction, which makes it active
     * at that point. This onActive therefore runs while the ViewModel is being built, with
     * restoreState still null and deferPrefillUserFields still false. Each run builds a fresh
     * model from questionnaireProvider.
     */
    val wizardModel = object : LiveData<CdmQuestionnaireWizardModel>() {
        override fun onActive() {
            super.onActive()

            val questionnaire = questionnaireProvider()
            val wizardModel = CdmQuestionnaireWizardModel(questionnaire)

            // A null or -1 id skips the database entirely, and the model is published
            // synchronously in the run branch below.
            originallyLoadedPlanId?.takeIf { it > -1 }?.let { planId ->
                subscriptions.add(
                    appDatabase.planDao().getById(planId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ plan ->
                            Timber.d("Restoring plan: $planId")
                            // A stored plan with null json leaves the model as built. Otherwise
                            // its JSON is parsed and mapped onto the model before any Bundle state
                            // is applied.
                            plan.json?.let { planJson ->
                                val questionnaire = CdmQuestionnaireJsonAdapter().fromJson(planJson)
                                CdmWizardJsonUiDataMapper().fromJson(questionnaire, wizardModel)
                            }
                            // apply restored state if present
                            // this is sequence sensitive - order matters!
                            // 1. apply plan from database (see above)
                            // 2. apply saved state from data holder to restore
                            restoreState?.let {
                                wizardModel.load(it)
                                // Cleared so a Bundle is applied once only and a later activation
                                // does not reapply stale state.
                                restoreState = null
                            }
                            value = wizardModel

                        }, {

                            // A failed load still publishes the model, empty apart from any
                            // restored Bundle, so observers are never left waiting.
                            planLoadError.call()
                            // apply restored state even if the plan failed to load from Database
                            restoreState?.let {
                                wizardModel.load(it)
                                restoreState = null
                            }

                            value = wizardModel
                        })
                )
            } ?: run {
                // apply restored state if present
                restoreState?.let {
                    wizardModel.load(it)
                    restoreState = null
                } ?: run {
                    // Prefill only happens when there is no saved state, so a restored screen
                    // keeps the user's edits instead of login details.
                    if (deferPrefillUserFields) {
                        prefillUserFields(wizardModel)
                    }
                }

                value = wizardModel
            }
        }
    }

    /**
     * Nothing is written until the model exists. The plan id is written only when one is known, so
     * restore falls back to its -1 default.
     */
    fun save(outState: Bundle) {
        wizardModel.value?.let {
            outState.putBundle(WIZARD_MODEL_BUNDLE_KEY, it.save())
            planId?.let {
                outState.putInt(PLAN_ID_KEY, it)
            }
        }
    }

    /**
     * When the model is already built the Bundle is loaded immediately. While a stored plan is
     * still loading, the Bundle is parked in restoreState and applied after the database plan. For
     * example, a saved value of -1 or an absent key leaves planId unchanged.
     */
    fun restore(savedInstanceState: Bundle) {
        val wizardModel = wizardModel.value
        val modelSaveState = savedInstanceState.getBundle(WIZARD_MODEL_BUNDLE_KEY)
        val restoredPlanId = savedInstanceState.getInt(PLAN_ID_KEY, -1)
        restoredPlanId.takeIf { it >= 0 }?.let { planId = it }
        wizardModel?.load(modelSaveState) ?: run {
            restoreState = modelSaveState
        }
    }

    /**
     * Delegates PDF creation for a stored plan to syncRepository. The PDF step of
     * sendAndSaveToStorage goes through here.
     */
    fun generatePdf(cachedPlan: CachedPlan): Single<File> {

        return syncRepository.generatePdf(cachedPlan)
    }

    /**
     * requestGeneratePlan is the inverse of userWantsToLeave. It decides whether success is
     * reported as SentAndGeneratedPlan or SentPlan, and whether a failure after a send goes to the
     * PDF event.
     */
    fun sendAndSaveToStorage(userWantsToLeave: Boolean) {
        val requestGeneratePlan = !userWantsToLeave

        // Requires the model to be built; the non-null assertion throws if the model is not yet
        // built.
        val wizardModel = wizardModel.value!!
        val questionnaire = CdmWizardJsonUiDataMapper().toJson(wizardModel)
        val planJson = CdmQuestionnaireJsonAdapter().toJson(questionnaire)
        val time = OffsetDateTime.now()

        // Only the completed status leads to a PDF request further down.
        val plannedStatus = questionnaire.getStatus(wizardModel)

        val isConfirmationFinished = plannedStatus == planStatusCompleted

        val sendPlanObservable = sendPlan()

        subscriptions.add(sendPlanObservable
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // doOnSubscribe sits below subscribeOn, so it runs on the thread that calls this
                // method. Setting value here therefore assumes a main-thread caller.
                _sendDataProgress.value = StartSendPlan(requestGeneratePlan)
            }
            .flatMap {
                // The old PDF for this questionnaire is removed before saving so a stale file is
                // never served. The result of delete is ignored.
                Completable
                    .fromAction {
                        // remove the previously generated PDF for this plan
                        getPdfFile(questionnaire, plansDir).delete()
                    }
                    .andThen(Maybe.just(it))
            }
            .flatMap { (cachedPlan, planReceivedFromServer, remoteProjectId) ->
                plansDataSource.createOrUpdatePlan(cachedPlan, planReceivedFromServer, remoteProjectId)
            }
            .doOnSuccess {
                // Runs on the io thread, before the main-thread posts, so the new id is in place
                // for the fallback branches and the next send.
                planId = it.id
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {

                // Posts an intermediate state. The final state is posted in subscribe after the
                // PDF step.
                _sendDataProgress.value = SentPlan(
                    requestGeneratePlan = requestGeneratePlan,
                    data = it
                )
            }
            .switchIfEmpty(Maybe.defer<CachedPlan> {
                // An empty send falls back to the stored plan for planId. With no planId the chain
                // stays empty and ends in onComplete.
                planId?.let {
                    appDatabase.planDao().getById(it)
                        .subscribeOn(Schedulers.io())
                        .toMaybe()
                } ?: Maybe.empty()
            })
            .onErrorResumeNext { throwable : Throwable ->

                planId.let { planId ->
                    if (planId == null) {
                        // cache plan if locally there's no record in database
                        val plan = CachedPlan(
                            json = planJson,

                            templateID = null,
                            projectID = null,
                            version = 1,
                            externalID = null,
                            lastUpdated = time,
                            status = plannedStatus
                        )

                        // No local record exists yet, so the plan is cached with version 1 and no
                        // template, project or external id. The row id returned by add becomes
                        // planId.
                        appDatabase.planDao()
                            .add(plan)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess {
                                this@QuestionnaireViewModel.planId = it.toInt()
                            }
                            .map {
                                // The id is copied into the returned plan so the PDF step and
                                // observers get a plan carrying its database id.
                                plan.copy(id = it.toInt())
                            }
                            .doOnSuccess {
                                Timber.w(throwable, "Couldn't send plan. Creating fallback plan")
                                // Posting ErrorSendingPlan here is what the next flatMap reads to
                                // stop a completed plan from requesting a PDF.
                                _sendDataProgress.value = ErrorSendingPlan(
                                    true,
                                    requestGeneratePlan,
                                    false,
                                    false,
                                    throwable,
                                    it
                                )
                            }
                            .toMaybe()
                    } else {
                        // An existing record keeps all its fields except json and lastUpdated. If
                        // getById or update fails, that error reaches onError instead.
                        appDatabase.planDao()
                            .getById(planId)
                            .subscribeOn(Schedulers.io())
                            .flatMapMaybe {
                                val updated = it.copy(
                                    json = planJson,
                                    lastUpdated = time
                                )
                                appDatabase.planDao().update(updated).andThen(Maybe.just(updated))
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess {
                                Timber.w(throwable, "Couldn't send plan. Updating cached plan")
                                _sendDataProgress.value = ErrorSendingPlan(
                                    true,
                                    requestGeneratePlan,
                                    false,
                                    false,
                                    throwable,
                                    it
                                )
                            }
                    }
                }
            }
            .flatMap { cachedPlan ->
                val sendError = (_sendDataProgress.value as? ErrorSendingPlan)?.throwable
                // sendError comes only from the fallback branches, because a successful send
                // leaves SentPlan or StartSendPlan in progress. For example, a completed plan sent
                // while offline is stored locally, then this error reaches onError, which keeps
                // the fallback state.
                if (isConfirmationFinished && sendError != null) {
                    // The plan was only kept locally, so the server has no PDF of it to give.
                    Maybe.error(sendError)
                } else if (isConfirmationFinished) {
                    // the PDF is only requested once the plan has reached confirmation
                    generatePdf(cachedPlan)
                        .map { cachedPlan to it }
                        .toMaybe()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError {
                            // A PDF failure is recorded with the stored plan before the error
                            // reaches onError. The check in onError then keeps this state.
                            _sendDataProgress.value = ErrorSendingPlan(
                                true,
                                requestGeneratePlan,
                                true,
                                false,
                                it,
                                cachedPlan
                            )
                        }
                } else {
                    // An unfinished plan skips the PDF and carries a null file through to
                    // subscribe.
                    Maybe.just(cachedPlan to (null as File?))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (cachedPlan, file) ->

                Timber.d("onSuccess")

                // Overwrites the intermediate SentPlan posted after the server step.
                val progressToPost = if (requestGeneratePlan) {
                    SentAndGeneratedPlan(cachedPlan)
                } else {
                    SentPlan(
                        requestGeneratePlan = requestGeneratePlan,
                        data = cachedPlan
                    )
                }

                _sendDataProgress.value = progressToPost

                file?.also {
                    // The flag lets the observer know whether the user is leaving once the file is
                    // delivered.
                    _downloadPdfSuccess.value = it to userWantsToLeave
                }

            }, { throwable ->

                Timber.w(throwable, "onError")

                // A generic error is posted unless this send has already posted an error state.
                if (_sendDataProgress.value !is ErrorSendingPlan) {
                    _sendDataProgress.value = ErrorSendingPlan(
                        true,
                        requestGeneratePlan,
                        false,
                        false,
                        throwable,
                        null
                    )
                }

                // Routes the error to the PDF-failure event when the state says a plan was
                // requested and sent, and otherwise to the send-failure event. A state without a
                // throwable posts neither.
                val current = _sendDataProgress.value
                current?.throwable?.also {
                    if (current.requestGeneratePlan && current.sentPlan) {
                        _downloadPdfFailedEvent.value = it
                    } else {
                        _sendPlanFailedEvent.value = it
                    }
                }

                Timber.e(throwable, "Unable to generate plan")

            }, {
                Timber.d("onComplete")
                // Reached only when the send was empty and no stored plan could be loaded for
                // planId.
                _sendDataProgress.value = SentPlan(requestGeneratePlan, data = null)
            }))
    }

    /**
     * Disposes every chain held in subscriptions, including database loads started by the LiveData
     * objects.
     */
    override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }

    /**
     * Serialises the current model and sends it with the current planId, so a resend targets the
     * same record. The model must already be built.
     */
    fun sendPlan(): Maybe<Triple<CachedPlan?, Plans, String>> {

        return wizardModel.value!!.let {

            val json = CdmWizardJsonUiDataMapper().toJson(it)
            plansDataSource.sendReportToServer(json, planId, null, it)
        }
    }

    /**
     * Set by createNewPlan when no model exists yet and read by wizardModel's onActive.
     */
    @VisibleForTesting
    internal var deferPrefillUserFields = false

    /**
     * With a built model the fields are filled at once. Otherwise the prefill is deferred to
     * onActive, which honours it only if no saved state is restored.
     */
    fun createNewPlan() {
        wizardModel.value?.apply {
            prefillUserFields(this)
        } ?: run {
            deferPrefillUserFields = true
        }
    }

    /**
     * The first page of the full sequence must be a CdmQuestionModelPage, or the cast throws. The
     * name is written only when both parts are non-blank. notifyDataChanged runs whenever a user
     * is present, even if nothing was written.
     */
    @VisibleForTesting
    internal fun prefillUserFields(wizardModel: CdmQuestionnaireWizardModel) {
        val ageAndConsentPage =
            wizardModel.fullPageSequence[0] as CdmQuestionModelPage
        // get the fields that should be pre-populated from login results

        val user = loginRepository.user

        user?.apply {
            user.user?.apply {
                if (firstName.isNotBlank() && surname.isNotBlank())
                    ageAndConsentPage.data.putString("UserName", "$firstName $surname")
                if (email.isNotBlank())
                    ageAndConsentPage.data.putString("UserEmail", email)
            }
            company?.apply {
                if (companyName.isNotBlank()) {
                    ageAndConsentPage.data.putString("CompanyName", company.companyName)
                }
            }
            ageAndConsentPage.notifyDataChanged()
        }
    }

    /**
     * Collects every subscription this class starts so onCleared can dispose them together.
     */
    @VisibleForTesting
    val subscriptions = CompositeDisposable()

    /**
     * Fired when restoring a stored plan fails. The model is still published afterwards.
     */
    @VisibleForTesting
    val planLoadError = SingleLiveEvent<Unit>()
    /**
     * Need to reassign this after each successful request to a new plan ID. It then is used in later
     * plan send operations
     */
    @VisibleForTesting
    var planId: Int? = originallyLoadedPlanId

    /**
     * Built from the same database, client and login repository passed to the constructor. It is
     * used by sendPlan and the save step.
     */
    private val plansDataSource = PlansDataSource(appDatabase, apiClient, loginRepository)

    /**
     * Null until the first send. The send chain also reads it back to find earlier error states.
     */
    private val _sendDataProgress = MutableLiveData<SendPlanState?>(null)
    val sendDataProgress: LiveData<SendPlanState?> = _sendDataProgress

    private val _sendPlanFailedEvent = SingleLiveEvent<Throwable>()
    val sendPlanFailedEvent: LiveData<Throwable> = _sendPlanFailedEvent

    private val _downloadPdfSuccess: SingleLiveEvent<Pair<File, Boolean>> = SingleLiveEvent()
    val downloadPdfSuccess: LiveData<Pair<File, Boolean>> = _downloadPdfSuccess

    private val _downloadPdfFailedEvent: SingleLiveEvent<Throwable> = SingleLiveEvent()
    val downloadPdfFail: LiveData<Throwable> = _downloadPdfFailedEvent

    @VisibleForTesting
    var restoreState: Bundle? = null

    /**
     * The observer is never removed, so wizardModel stays active for the ViewModel's lifetime. Any
     * new model value replaces this list.
     */
    val currentPageSequence = MutableLiveData<List<CdmBasePage>>().apply {
        wizardModel.observeForever { value = it.currentPageSequence }
    }

    @VisibleForTesting
    var failSend: Boolean = false

    /**
     * Returns a new LiveData on each call. It compares the model's current JSON with the stored
     * plan. No stored plan, meaning null or an id of 0 or below, counts as changed. A failed
     * lookup reports false.
     */
    fun changesDetectedSinceLastSave(): LiveData<Boolean> {

        return object : LiveData<Boolean>() {
            override fun onActive() {
                super.onActive()

                // Requires the model to be built when an observer first attaches.
                val questionnaire = CdmWizardJsonUiDataMapper().toJson(wizardModel.value!!)
                val localPlanId = planId

                subscriptions.add(
                    Single.just(questionnaire)
                        .flatMap { questionnaireData ->
                            if (localPlanId != null && localPlanId > 0) {
                                appDatabase.planDao().getById(localPlanId)
                                    .flatMap {
                                        hasChangesInCachedPlan(
                                            cachedPlan = it,
                                            questionnaireData = questionnaireData
                                        )
                                    }
                            } else {
                                Single.just(true)
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            value = it
                        }, {
                            Timber.e(it, "Cannot detect if there were changes. Defauling to false")
                            value = false
                        })
                )
            }
        }
    }

    /**
     * Keys shared by save and restore for the model Bundle and the plan id.
     */
    companion object {
        private const val WIZARD_MODEL_BUNDLE_KEY = "wizardModel"
        private const val PLAN_ID_KEY = "planId"
    }
}
