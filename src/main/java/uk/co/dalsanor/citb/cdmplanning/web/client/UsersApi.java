package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import uk.co.dalsanor.citb.cdmplanning.web.model.ActionLink;
import uk.co.dalsanor.citb.cdmplanning.web.model.AlertModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.AuthenticationToken;
import uk.co.dalsanor.citb.cdmplanning.web.model.Images;
import uk.co.dalsanor.citb.cdmplanning.web.model.LoginModel;
import uk.co.dalsanor.citb.cdmplanning.web.model.ResetPasswordCode;
import uk.co.dalsanor.citb.cdmplanning.web.model.UpdateUsers;
import uk.co.dalsanor.citb.cdmplanning.web.model.UserWithAuthToken;
import uk.co.dalsanor.citb.cdmplanning.web.model.Users;

public interface UsersApi {
  /**
   * Signup
   * Produces user details and a valid user authentication token
  
   * @param externalCompanyId External Id of community company seletected in signup page when the new user signs up with a list of community companies is enabled for the site. (required)
   * @param payload User details (required)
   * @return Observable&lt;UserWithAuthToken&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("{externalCompanyId}/CompanyUser")
  Observable<UserWithAuthToken> externalCompanyIdCompanyUserPost(
    @Path("externalCompanyId") String externalCompanyId, 
    @Body Users payload);

  /**
   * User Details - Logo
   * Updates the user details
  
   * @param externalUserId  (required)
   * @param logo body (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("{externalUserId}/logo")
  Observable<String> externalUserIdLogoPut(
    @Path("externalUserId") String externalUserId, 
    @Body byte[] logo);

  /**
   * User Details - Signature
   * Updates the user details
  
   * @param externalUserId  (required)
   * @param signature body (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("{externalUserId}/signature")
  Observable<String> externalUserIdSignaturePut(
    @Path("externalUserId") String externalUserId, 
    @Body byte[] signature);

  /**
   * Login
   * Authentication and login
  
   * @param loginModel A user login object (required)
   * @return Observable&lt;UserWithAuthToken&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("Login")
  Observable<UserWithAuthToken> loginPost(
    @Body LoginModel loginModel);

  /**
   * Refresh Authentication
   * Returns a new authentication token
  
   * @param authenticationToken Authentication token with an authentication token. (required)
   * @return Observable&lt;AuthenticationToken&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("Refresh")
  Observable<AuthenticationToken> refreshPost(
    @Body AuthenticationToken authenticationToken);

  /**
   * Security
   * Revokes the Authentication Token provided by the client (Logs off)
  
   * @return Observable&lt;String&gt;
   */
  @POST("revoke")
  Observable<String> revokePost();

  /**
   * User Alerts
   * Returns the user alerts
  
   * @return Observable&lt;List&lt;AlertModel&gt;&gt;
   */
  @GET("user/alerts")
  Observable<List<AlertModel>> userAlertsGet();

  /**
   * User Alerts
   * Update a user alert as read
  
   * @param alert Alert details (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("user/alerts")
  Observable<String> userAlertsPut(
    @Body AlertModel alert);

  /**
   * User Details
   * Deletes the currently logged in user
  
   * @return Observable&lt;String&gt;
   */
  @DELETE("user")
  Observable<String> userDelete();

  /**
   * User Details
   * Returns the details of the currently logged in user
  
   * @return Observable&lt;Users&gt;
   */
  @GET("user")
  Observable<Users> userGet();

  /**
   * Returns a UserModel matching the given action link
  
   * @param actionLink code (required)
   * @return Observable&lt;ActionLink&gt;
   */
  @POST("user/links/{linkCode}")
  Observable<ActionLink> userLinksLinkCodePost(
    @Path("linkCode") String actionLink);

  /**
   * User Details - Lost Password
   * Checks a valid email has been supplied then sends an email with a link to reset the users password
  
   * @param payload A valid email address (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("user/lostPassword")
  Observable<String> userLostPasswordPost(
    @Body String payload);

  /**
   * Signup
   * Produces user details and a valid user authentication token
  
   * @param payload User details (required)
   * @return Observable&lt;UserWithAuthToken&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("user")
  Observable<UserWithAuthToken> userPost(
    @Body Users payload);

  /**
   * User Details
   * Updates the user details
  
   * @param payload User details (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("user")
  Observable<String> userPut(
    @Body UpdateUsers payload);

  /**
   * User Details - Reset Password
   * Reset password for current user
  
   * @param payload Reset password payload (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("user/resetPassword")
  Observable<String> userResetPasswordPost(
    @Body ResetPasswordCode payload);

  /**
   * User Signature
   * Deletes a user signature
  
   * @return Observable&lt;Images&gt;
   */
  @DELETE("user/signature")
  Observable<Images> userSignatureDelete();

  /**
   * User Signature
   * Returns the user&#39;s signature
  
   * @return Observable&lt;Images&gt;
   */
  @GET("user/signature")
  Observable<Images> userSignatureGet();

  /**
   * User Signature
   * Returns whether the current user&#39;s has a signature or not
  
   * @return Observable&lt;Void&gt;
   */
  @HEAD("user/signature")
  Observable<Void> userSignatureHead();

  /**
   * User Signature
   * Updates the user&#39;s signature
  
   * @param payload User signature details (required)
   * @return Observable&lt;Images&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("user/signature")
  Observable<Images> userSignaturePost(
    @Body Images payload);

  /**
   * User Signature
   * Updates the user&#39;s signature
  
   * @param payload User signature details (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("user/signature")
  Observable<String> userSignaturePut(
    @Body Images payload);

}
