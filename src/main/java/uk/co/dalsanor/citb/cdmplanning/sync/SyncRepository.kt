/*
 * Keeps the local plan cache and the server in step and fetches files that go with plans. syncData
 * runs one pass in order: it loads the server's plan list and the local rows together, downloads
 * plans that are missing or older locally, uploads local edits newer than the server copy, removes
 * local rows whose plan is no longer listed, sends rows never sent, then downloads the signature
 * and logo images. getAllRemotePlans turns the project listing into CachedPlan rows without JSON,
 * and generatePdf fetches a plan's PDF and writes it under plansDir.
 */
package uk.co.dalsanor.citb.cdmplanning.sync

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import kotlin.Pair
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.buffer
import okio.sink
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.CdmQuestionnaireJsonAdapter
import uk.co.dalsanor.citb.cdmplanning.PlanDataNotValidException
import uk.co.dalsanor.citb.cdmplanning.PlansDataSource
import uk.co.dalsanor.citb.cdmplanning.getPdfFile
import uk.co.dalsanor.citb.cdmplanning.login.data.LoginRepository
import uk.co.dalsanor.citb.cdmplanning.login.data.retryLoginWithTokenCompletable
import uk.co.dalsanor.citb.cdmplanning.login.data.retryLoginWithTokenObservable
import uk.co.dalsanor.citb.cdmplanning.login.data.retryLoginWithTokenSingle
import uk.co.dalsanor.citb.cdmplanning.persistence.AppDatabase
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.jobName
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan
import uk.co.dalsanor.citb.cdmplanning.web.ApiClient
import uk.co.dalsanor.citb.cdmplanning.web.client.PlansApi
import uk.co.dalsanor.citb.cdmplanning.web.client.ProjectApi
import uk.co.dalsanor.citb.cdmplanning.web.model.Plans
import uk.co.dalsanor.citb.cdmplanning.web.model.SimplePlanModel

/**
 * Emits the plan paired with projectID only when hasChangesInCachedPlan reports a difference and
 * completes empty otherwise, so callers can test for change with isEmpty().
 */
fun checkForChangesInCachedPlan(cachedPlan: CachedPlan, questionnaireData: Questionnaire, projectID: String): Maybe<Pair<CachedPlan, String>> =
        hasChangesInCachedPlan(cachedPlan, questionnaireData).flatMapMaybe { dirty ->
            if (dirty) Maybe.just(Pair(cachedPlan, projectID)) else Maybe.empty()
        }

/**
 * Reports unchanged only when the row has non-empty json that parses to a questionnaire equal to
 * questionnaireData; null or empty json counts as changed. Parsing runs on subscription, so a
 * parse error arrives as the Single's error.
 */
fun hasChangesInCachedPlan(cachedPlan: CachedPlan, questionnaireData: Questionnaire): Single<Boolean> =
        Single.fromCallable {
            !(!cachedPlan.json.isNullOrEmpty()
                    && questionnaireData == CdmQuestionnaireJsonAdapter().fromJson(cachedPlan.json))
        }

class SyncRepository(
    val appDatabase: AppDatabase,
    val apiClient: ApiClient,
    val loginRepository: LoginRepository,
    val plansDir: File
) {

    /**
     * Read and cleared by generatePdf; while true, the next PDF response is replaced by an HTTP
     * 400 error.
     */
    private var failSend: Boolean = false

    private val plansDataSource: PlansDataSource = PlansDataSource(
        appDatabase, apiClient, loginRepository
    )

    /**
     * getAllRemotePlans(true) passes server errors on, so a failed listing fails the whole sync
     * instead of looking like an empty server, which would make the deletion pass below remove
     * every sent local plan.
     */
    fun syncData(): Completable = retryLoginWithTokenSingle(getAllRemotePlans(true), loginRepository)
        .subscribeOn(Schedulers.io())
        .zipWith(
            appDatabase.planDao().getAll().subscribeOn(Schedulers.io()),
            BiFunction { remotePlans: List<CachedPlan>, localPlans: List<CachedPlan> -> remotePlans to localPlans }
        )
        .flatMapCompletable { (remotePlans, localPlans) ->
            // First check for remote plans, and compare if they are newer than the ones we have
            Observable.fromIterable(remotePlans)
                .flatMapCompletable { remotePlan ->

                    val localCachedPlan = localPlans.firstOrNull {
                        // Rows are matched by server id alone, never by local id or project.
                        it.externalID == remotePlan.externalID
                    }

                    val api = apiClient.createService(PlansApi::class.java)

                    Timber.d("Checking ${remotePlan.externalID}")
                    Timber.d("Last updated remote: ${remotePlan.lastUpdated}, local: ${localCachedPlan?.lastUpdated}")

                    // Not cached yet: fetch its JSON and insert the remote row with it; that row's
                    // id is 0, so Room assigns a new local id.
                    if (localCachedPlan == null) {
                        // Local doesn't currently have this plan so download it
                        retryLoginWithTokenObservable(
                            api.plansExternalPlanIdJsonGet(remotePlan.externalID.toString()),
                            loginRepository
                        )
                            .flatMapCompletable { json ->
                                appDatabase.planDao().add(remotePlan.copy(json = json)).ignoreElement()
                            }
                    } else if (!isRemoteLatest(remotePlan, localCachedPlan) && remotePlan.status == localCachedPlan.status) {

                        // Reached when statuses match and the timestamps are equal or local is at
                        // least one second newer. Only local strictly more than one second newer
                        // counts as a local edit to upload: remote 10:00:00 with local 10:00:03
                        // uploads, equal times do nothing.
                        if (isLocalLatest(remotePlan, localCachedPlan)) {
                            // Has this local plan been modified from its server state? Check by server lastUpdatedDate

                            val json = localCachedPlan.json

                            // A row with no json has nothing to upload, so it is left unchanged.
                            if (!json.isNullOrEmpty())  {

                                val jsonAdapter = CdmQuestionnaireJsonAdapter()
                                val questionnaire: Questionnaire = jsonAdapter.fromJson(json)

                                // Job name and status are derived from the local questionnaire, so
                                // the upload carries locally computed values rather than the
                                // server's.
                                val jobName = questionnaire.jobName
                                val status = questionnaire.getStatus(null)

                                when {
                                    // The PUT is addressed by server id; a listed plan without one
                                    // fails this plan's branch with an error.
                                    remotePlan.externalID != null -> {

                                        // isEmpty() turns the Maybe into true when no change is
                                        // found, choosing between a metadata refresh and an
                                        // upload.
                                        checkForChangesInCachedPlan(
                                            remotePlan,
                                            questionnaire,
                                            remotePlan.externalID.toString()
                                        )
                                            .isEmpty()
                                            .flatMapCompletable { noChanges ->
                                                when {
                                                    noChanges -> {
                                                        // Unchanged: refresh the row from the server
                                                        // listing, keeping the existing local id.
                                                        appDatabase.planDao().update(
                                                            remotePlan.copy(id = localCachedPlan.id)
                                                        )
                                                    }
                                                    else -> {

                                                        Completable.fromAction {
                                                            Timber.d("Plan sent with lastUpdated: ${localCachedPlan.lastUpdated}")
                                                        }

                                                        // Uploads the whole local JSON together with the
                                                        // status and job name parsed from it.
                                                        val putObs = api.plansExternalPlanIdJsonPut(
                                                            remotePlan.externalID.toString(),
                                                            SimplePlanModel()
                                                                .status(status)
                                                                .projectName(jobName)
                                                                .questionnaireJson(json)
                                                        )
                                                        // After the PUT the row takes the json, version,
                                                        // template, server id and lastUpdatedDate the server
                                                        // returned, so the local timestamp matches the
                                                        // server's.
                                                        retryLoginWithTokenCompletable(
                                                            putObs.flatMapCompletable { updatedRemotePlan: Plans ->
                                                                appDatabase.planDao()
                                                                    .update(
                                                                        remotePlan.copy(
                                                                            id = localCachedPlan.id,
                                                                            json = updatedRemotePlan.json,
                                                                            version = updatedRemotePlan.version,
                                                                            templateID = updatedRemotePlan.templateID,
                                                                            externalID = updatedRemotePlan.externalID,
                                                                            lastUpdated = updatedRemotePlan.lastUpdatedDate
                                                                        )
                                                                    )
                                                            },
                                                            loginRepository
                                                        )
                                                    }
                                                }
                                            }
                                    }
                                    else -> {
                                        Completable.error(
                                            IllegalStateException("Remote ID is empty yet was returned by server")
                                        )
                                            .doOnError { Timber.wtf(it) }
                                    }
                                }
                            }
                            else {
                                Completable.complete()
                            }
                        }
                        else {
                            Completable.complete()
                        }
                            .observeOn(AndroidSchedulers.mainThread())
                    }
                    else {
                        // Remote is newer so download
                        Timber.d("Server version more recent than local cached: remote ${remotePlan.lastUpdated}, local: ${localCachedPlan.lastUpdated}")

                        // Remote newer, or statuses differ: overwrite the row with the server copy
                        // under the same local id, then re-read it only to log the stored
                        // timestamp.
                        retryLoginWithTokenObservable(
                            api.plansExternalPlanIdJsonGet(remotePlan.externalID.toString()),
                            loginRepository
                        )
                            .flatMapCompletable { json ->
                                appDatabase.planDao().update(
                                    remotePlan.copy(id = localCachedPlan.id, json = json)
                                )
                            }
                            .andThen(
                                appDatabase.planDao().getById(localCachedPlan.id).flatMapCompletable { updatedLocalPlan ->
                                    Completable.fromAction {
                                        Timber.d("New cached date: ${updatedLocalPlan.lastUpdated}")
                                    }
                                }
                            )
                    }
                }
                .andThen(
                    // Plans not sent yet (no externalID) are left to the pass below.
                    Observable.fromIterable(localPlans.filter { it.externalID != null })
                        .flatMapCompletable { localPlan ->
                            Completable.defer {
                                // Every local row with a server id but no match in the listing is
                                // deleted from the local cache only, never from the server.
                                val foundRemote = remotePlans.firstOrNull { remotePlan ->
                                    remotePlan.externalID == localPlan.externalID
                                }

                                when (foundRemote) {
                                    null -> {
                                        // Delete locally as not found remotely
                                        deleteLocalOnly(localPlan)
                                    }
                                    else -> {
                                        // Don't delete
                                        Completable.complete()
                                    }
                                }
                            }
                        }
                )
        }
        // Now deal with cached plans not yet sent
        .andThen(
            appDatabase.planDao().getAllNotSent().subscribeOn(Schedulers.io())
                .flatMapCompletable { allNotSentYet ->
                    Observable.fromIterable(allNotSentYet)
                        .flatMapMaybe { cachedPlanNotSentYet ->
                            val json = cachedPlanNotSentYet.json
                            when {
                                json.isNullOrBlank() -> {
                                    // An unsent row with blank json has nothing to send, so it is
                                    // deleted instead.
                                    appDatabase.planDao().delete(cachedPlanNotSentYet).subscribeOn(Schedulers.io()).toMaybe()
                                }
                                else -> {

                                    val jsonAdapter = CdmQuestionnaireJsonAdapter()
                                    val questionnaire: Questionnaire = jsonAdapter.fromJson(json)

                                    // The row id is passed along so sendReportToServer and
                                    // createOrUpdatePlan act on this same cached row; the project
                                    // id comes from the send result.
                                    plansDataSource.sendReportToServer(
                                        questionnaire,
                                        cachedPlanNotSentYet.id,
                                        wizardModel = null
                                    ).flatMap { (_, sent, projectID) ->
                                        // The row takes the server's ids, so it is not sent again.
                                        plansDataSource.createOrUpdatePlan(cachedPlanNotSentYet, sent, projectID)
                                    }
                                }
                            }
                        }
                        .ignoreElements()
                }
        )
        // Now download any images
        .andThen(downloadImages().onErrorComplete())
        .let {
            // The whole pass, not only the listing, goes through retryLoginWithTokenCompletable;
            // image errors were already turned into completion above, so they never fail the sync.
            retryLoginWithTokenCompletable(it, loginRepository)
        }

    /**
     * Signature first, then logo: the logo request starts only after the signature Completable
     * finishes, and a signature error skips it.
     */
    fun downloadImages(overwriteExisting: Boolean = false): Completable = loginRepository.getSignatureImage(overwriteExisting)
        .andThen(loginRepository.getLogoImage(overwriteExisting))

    /**
     * True when the instants differ and local is earlier than remote plus one second, meaning
     * remote is newer or local leads by under a second. Remote 10:00:00 against local 09:59:00 or
     * 10:00:00.5 gives true; local 10:00:01 gives false.
     */
    private fun isRemoteLatest(
        remotePlan: CachedPlan,
        localPlan: CachedPlan
    ): Boolean = !remotePlan.lastUpdated.isEqual(localPlan.lastUpdated) &&
            remotePlan.lastUpdated.plusSeconds(1).isAfter(localPlan.lastUpdated) &&
            !remotePlan.lastUpdated.plusSeconds(1).isBefore(localPlan.lastUpdated)

    /**
     * True only when local is more than one second after remote, compared as instants so offsets
     * do not matter: remote 10:00:00 with local 10:00:01.2 is true, local 10:00:01 is false.
     */
    private fun isLocalLatest(
        remotePlan: CachedPlan,
        localPlan: CachedPlan
    ): Boolean = !remotePlan.lastUpdated.isEqual(localPlan.lastUpdated) &&
            remotePlan.lastUpdated.plusSeconds(1).isBefore(localPlan.lastUpdated) &&
            !remotePlan.lastUpdated.plusSeconds(1).isAfter(localPlan.lastUpdated)

    /**
     * Yields one CachedPlan per plan across all projects, each with id 0, no json and its
     * project's id. Without failIfError a failed request yields an empty list.
     */
    fun getAllRemotePlans(failIfError: Boolean = false): Single<List<CachedPlan>> = apiClient.createService(ProjectApi::class.java)
        .projectsGet()
        .onErrorResumeNext { e: Throwable ->
            when {
                // The error goes on as it is (thrown from onErrorReturn it would come out wrapped
                // in a CompositeException, hiding a 401 from the token retry and an IOException
                // from the caller).
                failIfError -> Observable.error(e)
                else -> {
                    // Assume no projects & continue
                    Observable.just(listOf())
                }
            }
        }
        // Flatten the plans into the list of cached plans
        .flatMapIterable {
            it
        }
        .flatMapMaybe {
            when {
                // Projects with a null or empty plan list contribute nothing.
                !it.plans.isNullOrEmpty() -> {
                    Observable.fromIterable(it.plans)
                        .map { planExternal ->
                            CachedPlan(
                                projectID = it.projectExternalId.toString(),
                                externalID = planExternal.planExternalId,
                                version = planExternal.version,
                                lastUpdated = planExternal.lastUpdatedDate,
                                templateID = planExternal.templateId,
                                status = planExternal.status
                            )
                        }.toList().toMaybe()
                }
                else -> {
                    Maybe.empty<List<CachedPlan>>()
                }
            }
        }
        .flatMap {
            Observable.fromIterable(it)
        }
        .toList()

    /**
     * Database rows are cleared first; the plans directory is deleted only if that succeeds.
     */
    fun clearAllData() : Completable = plansDataSource.clearAllData()
        .andThen(
            Completable.fromAction {
                plansDir.deleteRecursively()
            }
        )

    /**
     * Unlike deleteLocalOnly this involves the server, so it goes through the login retry.
     */
    fun deleteRemoteAndLocal(cachedPlan: CachedPlan): Completable = retryLoginWithTokenCompletable(
        plansDataSource.deleteRemoteAndLocal(cachedPlan),
        loginRepository
    )

    fun deleteLocalOnly(cachedPlan: CachedPlan): Completable = plansDataSource.deleteLocalOnly(
        cachedPlan
    )

    /**
     * Only the first response is used; it is written to disk and the saved file becomes the
     * Single's value.
     */
    fun generatePdf(cachedPlan: CachedPlan): Single<File> = apiClient.createService(PlansApi::class.java)
        .plansExternalPlanIdPdfGet(cachedPlan.externalID.toString())
        .subscribeOn(Schedulers.io())
        .flatMap {
            when {
                // Clearing the flag first means one call is forced to fail; the 400 built here
                // then goes through the same mapping below.
                failSend -> {
                    failSend = false
                    Timber.w("DEBUG Forcing a fail")
                    Observable.error<ResponseBody>(HttpException(Response.error<Any>(400, "invalid plan".toResponseBody())))
                }
                else -> {
                    Observable.just(it)
                }
            }
        }
        .onErrorResumeNext(Function { t: Throwable ->
            when {
                // A 400 means the server rejected the plan data itself, so it becomes
                // PlanDataNotValidException; every other error passes through unchanged.
                t is HttpException && t.code() == 400 -> {
                    // Plan data not valid even online
                    Observable.error<ResponseBody>(PlanDataNotValidException())
                }
                else -> {
                    Observable.error<ResponseBody>(t)
                }
            }
        })
        .let {
            retryLoginWithTokenObservable(it, loginRepository)
        }
        .firstOrError()
        .flatMap {
            savePdfToFile(cachedPlan, it)
        }

    private fun savePdfToFile(
        cachedPlan: CachedPlan,
        pdfData: ResponseBody
    ): Single<File> = Single.create { subscriber ->
        val talplanReader = CdmQuestionnaireJsonAdapter()
        // Requires non-null json, because the PDF file name is derived from the parsed
        // questionnaire; a null json fails the Single before anything is written.
        val talplanQuestionnaire: Questionnaire = talplanReader.fromJson(cachedPlan.json!!)

        try {
            plansDir.mkdirs()
            val targetFile = getPdfFile(talplanQuestionnaire, plansDir)
            if (targetFile.exists()) targetFile.delete()
            // Both sink layers are closed by use, flushing buffered bytes before onSuccess reports
            // the file.
            targetFile.sink().use { fileSink ->
                fileSink.buffer().use { sink ->
                    sink.writeAll(pdfData.source())
                }
            }
            subscriber.onSuccess(targetFile)
        } catch (e: IOException) {
            subscriber.onError(e)
        }
    }

}
