package uk.co.dalsanor.citb.cdmplanning.login.data

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.time.OffsetDateTime
import uk.co.dalsanor.citb.cdmplanning.web.model.AuthenticationToken

/**
 * Each wrapper passes the stream through the matching transformer from loginRepository, so all
 * four stream types get the same token retry.
 */
fun <T> Maybe<T>.retryLoginWithTokenMaybe(loginRepository: LoginRepository): Maybe<T> = compose(loginRepository.retryLoginWithTokenMaybe<T>())

fun <T> Observable<T>.retryLoginWithTokenObservable(loginRepository: LoginRepository): Observable<T> = compose(loginRepository.retryLoginWithTokenObservable<T>())

fun <T> Single<T>.retryLoginWithTokenSingle(loginRepository: LoginRepository): Single<T> = compose(loginRepository.retryLoginWithTokenSingle<T>())

fun Completable.retryLoginWithTokenCompletable(loginRepository: LoginRepository): Completable = compose(loginRepository.retryLoginWithTokenCompletable())

/**
 * False for null or for an expiry at or before now, as judged by the device clock.
 */
val AuthenticationToken?.isAccessTokenValid: Boolean
    get() = this != null && accessTokenExpiry.isAfter(OffsetDateTime.now())
