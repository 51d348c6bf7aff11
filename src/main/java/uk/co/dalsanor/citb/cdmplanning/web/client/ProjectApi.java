package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import uk.co.dalsanor.citb.cdmplanning.web.model.Plans;
import uk.co.dalsanor.citb.cdmplanning.web.model.ProjectModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.Projects;
import uk.co.dalsanor.citb.cdmplanning.web.model.SimplePlanModel;

/**
 * Retrofit definitions for projects. A project can be created by three routes,
 * {externalCompanyId}/Project, Project and projects, all answering with Projects. It can be
 * deleted by two: {externalProjectId}/Project gives a Single that emits one value or an error, and
 * projects/{externalProjectId} gives an Observable. projectsGet returns ProjectModel items, not
 * Projects. The new name for projectsExternalProjectIdProjectNamePut is a bare String body,
 * labelled JSON by the declared Content-Type header whatever converter serializes it. Path casing
 * is sent as written.
 */
public interface ProjectApi {
  /**
   * Projects
   * Creates a new project for a company
  
   * @param externalCompanyId  (required)
   * @param project Project details (required)
   * @return Observable&lt;Projects&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("{externalCompanyId}/Project")
  Observable<Projects> externalCompanyIdProjectPost(
    @Path("externalCompanyId") String externalCompanyId, 
    @Body Projects project);

  /**
   * Deletes a project
   * delete a project
  
   * @param externalProjectId  (required)
   * @return Single&lt;String&gt;
   */
  @DELETE("{externalProjectId}/Project")
  Single<String> externalProjectIdProjectDelete(
    @Path("externalProjectId") String externalProjectId);

  /**
   * Project details
   * Returns a project
  
   * @param externalProjectId  (required)
   * @return Observable&lt;Projects&gt;
   */
  @GET("{externalProjectId}/Project")
  Observable<Projects> externalProjectIdProjectGet(
    @Path("externalProjectId") String externalProjectId);

  /**
   * Projects
   * Creates a new project
  
   * @param project Project details (required)
   * @return Observable&lt;Projects&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("Project")
  Observable<Projects> projectPost(
    @Body Projects project);

  /**
   * Projects
   * Update General Project Information
  
   * @param project Details of an project (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("Project")
  Observable<String> projectPut(
    @Body Projects project);

  /**
   * Deletes a specific project
   * Deletes a specific project
  
   * @param externalProjectId Id of the project (required)
   * @return Observable&lt;String&gt;
   */
  @DELETE("projects/{externalProjectId}")
  Observable<String> projectsExternalProjectIdDelete(
    @Path("externalProjectId") String externalProjectId);

  /**
   * Projects
   * Creates a new plan within a project
  
   * @param externalProjectId Id of the project (required)
   * @param payload Details for a new plan (required)
   * @return Observable&lt;Plans&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("projects/{externalProjectId}/plans")
  Observable<Plans> projectsExternalProjectIdPlansPost(
    @Path("externalProjectId") String externalProjectId, 
    @Body SimplePlanModel payload);

  /**
   * Projects
   * Updates the project name
  
   * @param externalProjectId Id of the project (required)
   * @param project New project name (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("projects/{externalProjectId}/projectName")
  Observable<String> projectsExternalProjectIdProjectNamePut(
    @Path("externalProjectId") String externalProjectId, 
    @Body String project);

  /**
   * List all projects
   * Returns the details of all projects the current user has access to.
  
   * @return Observable&lt;List&lt;ProjectModel&gt;&gt;
   */
  @GET("projects")
  Observable<List<ProjectModel>> projectsGet();

  /**
   * Projects
   * Creates a new project
  
   * @param project Details of new project (required)
   * @return Observable&lt;Projects&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("projects")
  Observable<Projects> projectsPost(
    @Body Projects project);

}
