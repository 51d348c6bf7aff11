package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import uk.co.dalsanor.citb.cdmplanning.web.model.Plans;
import uk.co.dalsanor.citb.cdmplanning.web.model.SimplePlanModel;

public interface PlansApi {
  /**
   * Plans
   * A plan details e.g. the questionnaire
  
   * @param externalProjectId  (required)
   * @param externalPlanId  (required)
   * @return Observable&lt;String&gt;
   */
  @GET("{externalProjectId}/details/{externalPlanId}")
  Observable<String> externalProjectIdDetailsExternalPlanIdGet(
    @Path("externalProjectId") String externalProjectId, 
    @Path("externalPlanId") String externalPlanId);

  /**
   * Plan Document
   * Returns a plan document
  
   * @param externalProjectId  (required)
   * @param externalPlanId  (required)
   * @return Observable&lt;Plans&gt;
   */
  @GET("{externalProjectId}/document/{externalPlanId}")
  Observable<Plans> externalProjectIdDocumentExternalPlanIdGet(
    @Path("externalProjectId") String externalProjectId, 
    @Path("externalPlanId") String externalPlanId);

  /**
   * Deletes a plan within a project
   * Delete a plan and documents
  
   * @param externalProjectId  (required)
   * @param externalPlanId  (required)
   * @return Single&lt;String&gt;
   */
  @DELETE("{externalProjectId}/Plan/{externalPlanId}")
  Single<String> externalProjectIdPlanExternalPlanIdDelete(
    @Path("externalProjectId") String externalProjectId, 
    @Path("externalPlanId") String externalPlanId);

  /**
   * List Plans
   * Returns the plans belonging to the current user and project
  
   * @param externalProjectId  (required)
   * @return Observable&lt;Plans&gt;
   */
  @GET("{externalProjectId}/Plan")
  Observable<Plans> externalProjectIdPlanGet(
    @Path("externalProjectId") String externalProjectId);

  /**
   * Plans
   * Plan Details
  
   * @param externalProjectId  (required)
   * @param plan Details of a plan (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("{externalProjectId}/Plan")
  Observable<String> externalProjectIdPlanPut(
    @Path("externalProjectId") String externalProjectId, 
    @Body Plans plan);

  /**
   * Plan Details
   * Deletes a plan
  
   * @param externalPlanId Id of the plan (required)
   * @return Observable&lt;String&gt;
   */
  @DELETE("Plan/{externalPlanId}")
  Observable<String> planExternalPlanIdDelete(
    @Path("externalPlanId") String externalPlanId);

  /**
   * Plan Details
   * Returns the details of a specific project
  
   * @param externalProjectId Id of the project (required)
   * @return Observable&lt;Plans&gt;
   */
  @GET("Plan/{externalProjectId}")
  Observable<Plans> planExternalProjectIdGet(
    @Path("externalProjectId") String externalProjectId);

  /**
   * Plan Details
   * Updates the details of a plan
  
   * @param externalProjectId Id of the project (required)
   * @param plan Details of plan (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("Plan/{externalProjectId}")
  Observable<String> planExternalProjectIdPut(
    @Path("externalProjectId") String externalProjectId, 
    @Body Plans plan);

  /**
   * Plan Details
   * Creates a new plan
  
   * @param payload Details of plan (required)
   * @return Observable&lt;Plans&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("Plan")
  Observable<Plans> planPost(
    @Body Plans payload);

  /**
   * Plans
   * Return the HTML representation of the plan document
  
   * @param externalPlanId Plan being viewed (required)
   * @return Observable&lt;String&gt;
   */
  @GET("plans/{externalPlanId}/html")
  Observable<String> plansExternalPlanIdHtmlGet(
    @Path("externalPlanId") String externalPlanId);

  /**
   * Plans
   * Returns a jsonlyfied plan document
  
   * @param externalPlanId Id of the plan to be called (required)
   * @return Observable&lt;String&gt;
   */
  @GET("plans/{externalPlanId}/json")
  Observable<String> plansExternalPlanIdJsonGet(
    @Path("externalPlanId") String externalPlanId);

  /**
   * Plans
   * Updates a plan
  
   * @param externalPlanId Id of the plan (required)
   * @param plan Plan details with JSON questionnaire model included (required)
   * @return Observable&lt;Plans&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("plans/{externalPlanId}/json")
  Observable<Plans> plansExternalPlanIdJsonPut(
    @Path("externalPlanId") String externalPlanId, 
    @Body SimplePlanModel plan);

  /**
   * Plan Document
   * Returns a plan of the given id as a PDF document
  
   * @param externalPlanId Id of the plan (required)
   * @return Observable&lt;ResponseBody&gt;
   */
  @GET("plans/{externalPlanId}/pdf")
  Observable<ResponseBody> plansExternalPlanIdPdfGet(
    @Path("externalPlanId") String externalPlanId);

}
