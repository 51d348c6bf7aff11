package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import uk.co.dalsanor.citb.cdmplanning.web.model.Addresses;

/**
 * Retrofit definitions for the address suggestion list; every call answers with a List of
 * Addresses. The id is percent-encoded into a single path segment. A null id or payload makes
 * Retrofit throw IllegalArgumentException before any request is sent.
 */
public interface AddressesApi {
  /**
   * User Address Suggestions
   * Removes an address from the list used as suggestion on an address helper on plan questionnaire
  
   * @param externalAddressId  (required)
   * @return Observable&lt;List&lt;Addresses&gt;&gt;
   */
  @DELETE("user/addressSuggestions/{externalAddressId}")
  Observable<List<Addresses>> userAddressSuggestionsExternalAddressIdDelete(
    @Path("externalAddressId") String externalAddressId);

  /**
   * User Address Suggestions
   * Get a list of addresses that the current user has been using in their plans
  
   * @return Observable&lt;List&lt;Addresses&gt;&gt;
   */
  @GET("user/addressSuggestions")
  Observable<List<Addresses>> userAddressSuggestionsGet();

  /**
   * User Address Suggestions
   * Update the addresses list to be used as suggestion on an address helper on plan questionnaire
  
   * @param payload Address to add to internal address table (required)
   * @return Observable&lt;List&lt;Addresses&gt;&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("user/addressSuggestions")
  Observable<List<Addresses>> userAddressSuggestionsPost(
    @Body Addresses payload);

}
