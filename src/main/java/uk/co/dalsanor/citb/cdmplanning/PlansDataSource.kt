/*
 * Sends a filled-in questionnaire to the server, mirrors server plans into the local plan table,
 * and deletes plans locally or on both sides. sendReportToServer first works out which local plan
 * and remote project a report belongs to, creating a remote project when none is known. It then
 * either updates the existing remote plan or creates a new one from a template. It emits the local
 * plan, the server's plan and the project id. Callers pass that triple to createOrUpdatePlan to
 * write the server's view into the local database. All remote calls are wrapped in the login-retry
 * helpers.
 */
package uk.co.dalsanor.citb.cdmplanning

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.login.data.LoginRepository
import uk.co.dalsanor.citb.cdmplanning.login.data.retryLoginWithTokenMaybe
import uk.co.dalsanor.citb.cdmplanning.login.data.retryLoginWithTokenObservable
import uk.co.dalsanor.citb.cdmplanning.login.data.retryLoginWithTokenSingle
import uk.co.dalsanor.citb.cdmplanning.persistence.AppDatabase
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.jobName
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan
import uk.co.dalsanor.citb.cdmplanning.sync.checkForChangesInCachedPlan
import uk.co.dalsanor.citb.cdmplanning.web.ApiClient
import uk.co.dalsanor.citb.cdmplanning.web.client.PlansApi
import uk.co.dalsanor.citb.cdmplanning.web.client.ProjectApi
import uk.co.dalsanor.citb.cdmplanning.web.client.TemplateApi
import uk.co.dalsanor.citb.cdmplanning.web.model.Plans
import uk.co.dalsanor.citb.cdmplanning.web.model.Projects
import uk.co.dalsanor.citb.cdmplanning.web.model.SimplePlanModel
import uk.co.dalsanor.citb.cdmplanning.web.model.TemplateModel

class PlansDataSource(
        val appDatabase: AppDatabase,
        private val apiClient: ApiClient,
        private val loginRepository: LoginRepository
) {
    /**
     * Both services are built once per instance and reused; TemplateApi, by contrast, is built
     * afresh on each call that needs it.
     */
    val plansApi = apiClient.createService(PlansApi::class.java)
    val projectsApi = apiClient.createService(ProjectApi::class.java)

    /**
     * When true, each successful plan update is turned into an HTTP 400 error, which the next step
     * maps to PlanDataNotValidException. Creating a new plan is not affected.
     */
    var failSend = false

    fun sendReportToServer(
            questionnaireData: Questionnaire,
            cachedPlanId: Int?,
            templateId: Int? = null,
            wizardModel: CdmQuestionnaireWizardModel?
    ): Maybe<Triple<CachedPlan?, Plans, String>> {
        // The questionnaire is serialised once, and the same string is sent as questionnaireJson
        // whether the plan is updated or created.
        val adapter = CdmQuestionnaireJsonAdapter()
        val jsonString = adapter.toJson(questionnaireData)

        val projectName = questionnaireData.jobName
        val status = questionnaireData.getStatus(wizardModel)
        Timber.d("plan status: $status")

        Timber.d("planId: $cachedPlanId")
        // Resolves the pair (local plan or null, remote project id). With no cachedPlanId a new
        // project is always created, so a null first element later leads to creating a new plan.
        val projectOrCachedPair: Maybe<Pair<CachedPlan?, String>> =
                if (cachedPlanId == null) {
                    projectsApi.projectsPost(Projects().projectName(projectName)).firstOrError()
                            .retryLoginWithTokenSingle(loginRepository)
                            .map<Pair<CachedPlan?, String>> { project -> null to project.externalID.toString() }
                            .toMaybe()
                } else {
                    // A stored projectID is handed to checkForChangesInCachedPlan. If that Maybe
                    // completes empty, no request is sent and the returned Maybe is empty. Without
                    // a projectID a project is created but the local plan is kept, so its
                    // externalID can still choose the update path.
                    appDatabase.planDao().getById(cachedPlanId).flatMapMaybe<Pair<CachedPlan?, String>> { cachedPlan ->
                        Timber.d("cachedPlan: $cachedPlan")
                        if (cachedPlan.projectID != null) {
                            checkForChangesInCachedPlan(cachedPlan, questionnaireData, cachedPlan.projectID)
                        } else {
                            projectsApi.projectsPost(Projects().projectName(projectName)).firstOrError()
                                    .retryLoginWithTokenSingle(loginRepository)
                                    .map { project -> cachedPlan to project.externalID.toString() }
                                    .toMaybe()
                        }
                    }.onErrorResumeNext { t: Throwable ->
                        Timber.w(t, "Couldn't get project or plan")
                        // This catches any failure above it: a missing row, a failed project
                        // creation or a failed change check. It then falls back to a new project
                        // with no local plan, which forces the create-plan branch.
                        projectsApi.projectsPost(Projects().projectName(projectName)).firstOrError()
                                .retryLoginWithTokenSingle(loginRepository)
                                .map<Pair<CachedPlan?, String>> { project -> null to project.externalID.toString() }
                                .toMaybe()
                    }
                }

        // An existing remote plan id means the server copy is replaced in place; otherwise a new
        // plan is posted under projectId.
        return projectOrCachedPair.flatMapObservable { (cachedPlan, projectId) ->
            if (cachedPlan?.externalID != null) {
                plansApi.plansExternalPlanIdJsonPut(
                        cachedPlan.externalID.toString(),
                        SimplePlanModel()
                                .projectName(projectName)
                                .status(status)
                                .questionnaireJson(jsonString)
                )
                        .flatMap {
                            // The server's response is kept unless failSend is set, and in that
                            // case it is swapped for a synthetic 400 response.
                            if (failSend) {
                                Observable.error(HttpException(Response.error<Any>(400, "invalid plan".toResponseBody())))
                            } else {
                                Observable.just(it)
                            }
                        }
                        .onErrorResumeNext { it: Throwable ->
                            if (it is HttpException && it.code() == 400) {
                                // A 400 from the server is surfaced as PlanDataNotValidException
                                // so callers can tell rejected data apart from other failures;
                                // other errors pass through unchanged.
                                Observable.error(PlanDataNotValidException())
                            } else {
                                Observable.error(it)
                            }
                        }
                        .retryLoginWithTokenObservable(loginRepository)
                        // map the result so we can tag the source data along with the server response
                        .map { Triple(cachedPlan, it, projectId) }
            } else {
                // The template is chosen by the explicit templateId when it matches one in the
                // list. Otherwise the highest version among relevantTemplates is used, for example
                // versions 2 and 5 give 5. The non-null assertion requires one of these to exist,
                // or the stream fails.
                apiClient.createService(TemplateApi::class.java).templatesGet()
                        .flatMap { templates ->
                            val template = templateId?.let { id -> templates.find { it.templateId == id } }
                                    ?: relevantTemplates(templates).maxBy { it.version }
                            // if cached plan has external plan id use plansexternalid otherwise create plan
                            projectsApi.projectsExternalProjectIdPlansPost(
                                    projectId,
                                    SimplePlanModel().projectName(projectName).templateId(template!!.templateId).status(status).questionnaireJson(jsonString)
                            )
                                    .onErrorResumeNext { it: Throwable ->
                                        if (it is HttpException && it.code() == 400) {
                                            Observable.error(PlanDataNotValidException())
                                        } else {
                                            Observable.error(it)
                                        }
                                    }
                                    .retryLoginWithTokenObservable(loginRepository)
                        }
                        // map the result so we can tag the source data along with the server response
                        .map { Triple(cachedPlan, it, projectId) }
            }
        }
                .firstElement()
                .subscribeOn(Schedulers.io())
                .retryLoginWithTokenMaybe(loginRepository)
    }

    /**
     * Keeps only enabled templates whose templateType equals 1; this list is used only as the
     * fallback when no templateId matches.
     */
    private fun relevantTemplates(templates: List<TemplateModel>): List<TemplateModel> {
        return templates.filter { it.templateType == 1 && it.isEnabled }
    }


    fun clearAllData(): Completable = appDatabase.planDao().deleteAll()

    fun deleteRemoteAndLocal(cachedPlan: CachedPlan): Completable {
        // Remote deletion is skipped when projectID is null or blank, or when externalID is null.
        // For example, a plan with projectID "" and externalID 7 is deleted only locally.
        val deleteRemote =
                if (cachedPlan.projectID?.isBlank() != false || cachedPlan.externalID == null)
                    Completable.complete()
                else {
                    projectsApi.externalProjectIdProjectDelete(cachedPlan.projectID)
                            .onErrorResumeNext {
                                // A 404 means the project is already gone remotely, so it counts
                                // as success and the local delete still happens.
                                if (it is HttpException && it.code() == 404)
                                    Single.just("")
                                else
                                    Single.error(it)
                            }
                            .retryLoginWithTokenSingle(loginRepository)
                            .ignoreElement()
                }
        // The local row is removed only after the remote delete completes, so a failed remote
        // delete leaves the local plan in place.
        return deleteRemote
                .andThen(appDatabase.planDao().delete(cachedPlan))
                .subscribeOn(Schedulers.io())
    }

    fun deleteLocalOnly(cachedPlan: CachedPlan): Completable {
        return appDatabase.planDao().delete(cachedPlan)
                .subscribeOn(Schedulers.io())
    }

    fun createOrUpdatePlan(
        cachedPlan: CachedPlan?,
        planReceivedFromServer: Plans,
        remoteProjectId: String?
    ): Maybe<CachedPlan> {
        // With no local plan a fresh row is inserted. Otherwise the existing row is overwritten
        // with the server's fields, and its local id is kept.
        return if (cachedPlan == null) {

            Timber.d("Adding new plan ID: ${planReceivedFromServer.externalID}")

            val plan = CachedPlan(
                json = planReceivedFromServer.json,
                projectID = remoteProjectId,
                version = planReceivedFromServer.version,
                externalID = planReceivedFromServer.externalID,
                templateID = planReceivedFromServer.templateID,
                lastUpdated = planReceivedFromServer.lastUpdatedDate,
                status = planReceivedFromServer.status
            )

            // The DAO's insert result is used as the new row id. For example, an insert returning
            // 12 yields the plan copied with id = 12, so callers get a row they can update or
            // delete later.
            appDatabase.planDao().add(plan)
                .flatMapMaybe { Maybe.just(plan.copy(id = it.toInt())) }

        } else {

            Timber.d("Updating plan ID: ${planReceivedFromServer.externalID} lastUpated: ${planReceivedFromServer.lastUpdatedDate}")

            val updatedPlan = cachedPlan.copy(
                json = planReceivedFromServer.json,
                projectID = remoteProjectId,
                version = planReceivedFromServer.version,
                templateID = planReceivedFromServer.templateID,
                externalID = planReceivedFromServer.externalID,
                lastUpdated = planReceivedFromServer.lastUpdatedDate,
                status = planReceivedFromServer.status
            )
            // The update completes first, and only then is the same updated copy emitted. If the
            // update fails, nothing is emitted.
            appDatabase.planDao().update(updatedPlan).andThen(Maybe.just(updatedPlan))
        }
    }
}
