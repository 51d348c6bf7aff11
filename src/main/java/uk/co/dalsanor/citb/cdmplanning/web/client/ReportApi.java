package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * Declared with Void, so any response body is discarded rather than converted.
 */
public interface ReportApi {
  /**
   * Administration Basic Usage
   * Returns the breakdown of active and locked profiles across the site
  
   * @return Observable&lt;Void&gt;
   */
  @GET("reports/basicUsage")
  Observable<Void> reportsBasicUsageGet();

}
