package uk.co.dalsanor.citb.cdmplanning.web;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services of web.client for one server. One OkHttpClient and one Retrofit are
 * built here and shared by every service; each request carries the access token last set, if any.
 */
public class ApiClient {
  private final Retrofit retrofit;
  /** Set from IO threads after login and read on every request, by services made before it. */
  private volatile String accessToken;

  /** @param baseUrl the server's address; the services' paths are relative to it */
  public ApiClient(String baseUrl) {
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .addInterceptor(chain -> {
          String token = accessToken;
          Request request = chain.request();
          if (token != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
          }
          return chain.proceed(request);
        })
        .build();
    retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
        .client(okHttpClient)
        // Scalars first, so String results are the raw body (plans/{id}/json is stored as sent).
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(JSON.createGson().create()))
        // Calls run on the IO scheduler even where a caller sets no scheduler of its own.
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build();
  }

  public <S> S createService(Class<S> serviceClass) {
    return retrofit.create(serviceClass);
  }

  /** The token sent as "Authorization: Bearer ..." from now on; null sends none. */
  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }
}
