package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import uk.co.dalsanor.citb.cdmplanning.web.model.Company;
import uk.co.dalsanor.citb.cdmplanning.web.model.Images;

/**
 * Retrofit definitions for the current user's company and its logo; no call takes a company id.
 * Retrofit only accepts Void as the result of a HEAD method, so whether a logo exists is read from
 * the response status alone. Logo POST and PUT take the same Images payload and both answer with
 * Images, while PUT on company answers with a String rather than a Company.
 */
public interface CompanyApi {
  /**
   * Company Details
   * Returns the company details belonging to the current user
  
   * @return Observable&lt;Company&gt;
   */
  @GET("company")
  Observable<Company> companyGet();

  /**
   * Company Logo Details
   * Removes a company logo
  
   * @return Observable&lt;Images&gt;
   */
  @DELETE("company/logo")
  Observable<Images> companyLogoDelete();

  /**
   * Company Logo Details
   * Returns the company logo belonging to the current user
  
   * @return Observable&lt;Images&gt;
   */
  @GET("company/logo")
  Observable<Images> companyLogoGet();

  /**
   * Company Logo Details
   * Returns whether the current user&#39;s company has a logo
  
   * @return Observable&lt;Void&gt;
   */
  @HEAD("company/logo")
  Observable<Void> companyLogoHead();

  /**
   * Company Logo Details
   * Updates a company logo
  
   * @param payload Company logo image details (required)
   * @return Observable&lt;Images&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("company/logo")
  Observable<Images> companyLogoPost(
    @Body Images payload);

  /**
   * Company Logo Details
   * Updates a company logo
  
   * @param payload Company logo image details (required)
   * @return Observable&lt;Images&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("company/logo")
  Observable<Images> companyLogoPut(
    @Body Images payload);

  /**
   * Company Details
   * Updates the company details belonging to the current user
  
   * @param payload Company details (required)
   * @return Observable&lt;Company&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("company")
  Observable<Company> companyPost(
    @Body Company payload);

  /**
   * Company Details
   * Updates the company details belonging to the current user
  
   * @param payload Company details (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("company")
  Observable<String> companyPut(
    @Body Company payload);

}
