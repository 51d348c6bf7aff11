package uk.co.dalsanor.citb.cdmplanning.web.client;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import uk.co.dalsanor.citb.cdmplanning.web.model.Images;

/**
 * Retrofit definitions for stored images. Paths are sent exactly as written, so the mixed casing
 * of Images, ClearUnusedImages and ImagesPrimaryKey must be kept. imageId is an Integer, and
 * passing null makes Retrofit throw IllegalArgumentException while building the request. imagesPut
 * answers with a String, imagesPost with an Images.
 */
public interface ImagesApi {
  /**
   * Images
   * Deletes unused images for the current user
  
   * @return Observable&lt;String&gt;
   */
  @DELETE("ClearUnusedImages")
  Observable<String> clearUnusedImagesDelete();

  /**
   * Images
   * Returns a list of the Image module&#39;s stored images
  
   * @return Observable&lt;List&lt;Images&gt;&gt;
   */
  @GET("Images")
  Observable<List<Images>> imagesGet();

  /**
   * Images
   * Deletes an image for the current user
  
   * @param imageId Id of the image to be removed (required)
   * @return Observable&lt;String&gt;
   */
  @DELETE("Images/{imageId}")
  Observable<String> imagesImageIdDelete(
    @Path("imageId") Integer imageId);

  /**
   * Images
   * Returns the called image.
  
   * @param imageId Id of the image to be called (required)
   * @return Observable&lt;Images&gt;
   */
  @GET("Images/{imageId}")
  Observable<Images> imagesImageIdGet(
    @Path("imageId") Integer imageId);

  /**
   * Images
   * Creates a new Image module record
  
   * @param payload Background Image module details (required)
   * @return Observable&lt;Images&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @POST("Images")
  Observable<Images> imagesPost(
    @Body Images payload);

  /**
   * Images
   * Returns the primary key of the last Image stored for the current user.
  
   * @return Observable&lt;Integer&gt;
   */
  @GET("ImagesPrimaryKey")
  Observable<Integer> imagesPrimaryKeyGet();

  /**
   * Images
   * Update an existing Image module record
  
   * @param payload Background Image module details (required)
   * @return Observable&lt;String&gt;
   */
  @Headers({
    "Content-Type:application/json"
  })
  @PUT("Images")
  Observable<String> imagesPut(
    @Body Images payload);

}
