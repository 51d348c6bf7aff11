package uk.co.dalsanor.citb.cdmplanning.login.data

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Two-argument forms of the wrappers in LoginRepository.kt, for callers that pass the stream first.
 * They live in this file because in LoginRepository.kt they would have the same JVM signatures as
 * the receiver forms.
 */
fun <T> retryLoginWithTokenMaybe(source: Maybe<T>, loginRepository: LoginRepository): Maybe<T> = source.retryLoginWithTokenMaybe(loginRepository)

fun <T> retryLoginWithTokenObservable(source: Observable<T>, loginRepository: LoginRepository): Observable<T> = source.retryLoginWithTokenObservable(loginRepository)

fun <T> retryLoginWithTokenSingle(source: Single<T>, loginRepository: LoginRepository): Single<T> = source.retryLoginWithTokenSingle(loginRepository)

fun retryLoginWithTokenCompletable(source: Completable, loginRepository: LoginRepository): Completable = source.retryLoginWithTokenCompletable(loginRepository)
