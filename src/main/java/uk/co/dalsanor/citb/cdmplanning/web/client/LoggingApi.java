package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import uk.co.dalsanor.citb.cdmplanning.web.model.APILog;
import uk.co.dalsanor.citb.cdmplanning.web.model.EmailLog;
import uk.co.dalsanor.citb.cdmplanning.web.model.ErrorLog;
import uk.co.dalsanor.citb.cdmplanning.web.model.EventLog;

/**
 * Retrofit definitions that each post one log entry. Every call sends its entry as JSON and
 * answers with the same model type it was given. The paths API, Email, Error and Event are
 * relative, so they resolve against the client's base URL.
 */
public interface LoggingApi {
  /**
   * API Log
   * Write a log entry to the APILog table
  
   * @param payload log entry data (required)
   * @return Observable&lt;APILog&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("API")
  Observable<APILog> aPIPost(
    @Body APILog payload);

  /**
   * Email Log
   * Save an email to the database
  
   * @param payload Email entry log details (required)
   * @return Observable&lt;EmailLog&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("Email")
  Observable<EmailLog> emailPost(
    @Body EmailLog payload);

  /**
   * Error Log
   * Write a log entry to the Error log table
  
   * @param payload log entry data (required)
   * @return Observable&lt;ErrorLog&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("Error")
  Observable<ErrorLog> errorPost(
    @Body ErrorLog payload);

  /**
   * Event Log
   * Write a log entry to the EventLog table
  
   * @param payload log entry data (required)
   * @return Observable&lt;EventLog&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("Event")
  Observable<EventLog> eventPost(
    @Body EventLog payload);

}
