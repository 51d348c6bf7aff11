/*
 * Keeps the current session in memory and in SharedPreferences, on top of LoginDataSource. Login
 * and registration save the result and clear local data when a different account signs in.
 * Profile, image and alert calls are retried whenever a 401 or 403 is answered by a successful
 * token refresh. On construction, it restores the token, user and company from preferences while
 * either token is unexpired, so isLoggedIn can be true without any network call. loginWithToken is
 * the only refresh path, and every saved session is also handed to the Zendesk support SDK as an
 * anonymous identity.
 */
package uk.co.dalsanor.citb.cdmplanning.login.data

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.time.OffsetDateTime
import retrofit2.HttpException
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.Address
import uk.co.dalsanor.citb.cdmplanning.login.data.model.LoggedInUser
import uk.co.dalsanor.citb.cdmplanning.login.ui.getLogoImage
import uk.co.dalsanor.citb.cdmplanning.login.ui.getSignatureImage
import uk.co.dalsanor.citb.cdmplanning.sync.SyncRepository
import uk.co.dalsanor.citb.cdmplanning.web.JSON
import uk.co.dalsanor.citb.cdmplanning.web.model.AlertModel
import uk.co.dalsanor.citb.cdmplanning.web.model.AuthenticationToken
import uk.co.dalsanor.citb.cdmplanning.web.model.Company
import uk.co.dalsanor.citb.cdmplanning.web.model.Images
import uk.co.dalsanor.citb.cdmplanning.web.model.Users
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk

/**
 * These extensions let a stream apply the repository's refresh-and-retry transformer as a fluent
 * call.
 */
fun <T> Maybe<T>.retryLoginWithTokenMaybe(loginRepository: LoginRepository): Maybe<T> = compose(loginRepository.retryLoginWithTokenMaybe<T>())

fun <T> Observable<T>.retryLoginWithTokenObservable(loginRepository: LoginRepository): Observable<T> = compose(loginRepository.retryLoginWithTokenObservable<T>())

fun <T> Single<T>.retryLoginWithTokenSingle(loginRepository: LoginRepository): Single<T> = compose(loginRepository.retryLoginWithTokenSingle<T>())

fun Completable.retryLoginWithTokenCompletable(loginRepository: LoginRepository): Completable = compose(loginRepository.retryLoginWithTokenCompletable())

/**
 * True only for a non-null token whose access expiry is still in the future; a null token gives
 * false.
 */
val AuthenticationToken?.isAccessTokenValid: Boolean
    get() = this != null && accessTokenExpiry.isAfter(OffsetDateTime.now())

class LoginRepository(
    val dataSource: LoginDataSource,
    val sharedPreferences: SharedPreferences,
    val photosDir: File
) {

    // If user credentials will be cached in local storage, it is recommended it be encrypted
    var user: LoggedInUser? = null
        // Written only by setLoggedInUser, logout, clear and the init block.
        private set

    // A single Gson instance backs the three adapters that read and write the "token", "user" and
    // "company" preference entries.
    private val gson = JSON.createGson().create()
    private val authTokenJsonAdapter = gson.getAdapter(AuthenticationToken::class.java)
    private val userJsonAdapter = gson.getAdapter(Users::class.java)
    private val companyJsonAdapter = gson.getAdapter(Company::class.java)

    val isLoggedIn: Boolean
        get() = user != null

    // If the cached access and refresh tokens have both expired, user stays null and the app
    // starts logged out, although the stale entries remain in preferences.
    init {
        // If user credentials will be cached in local storage, it is recommended it be encrypted
        getCachedToken()?.let { token ->
            if (isRefreshTokenValid(token)) {
                val user = if (sharedPreferences.contains("user")) {
                    // A user or company entry that fails to parse is replaced by null instead of
                    // failing construction, so the session still exists from the token alone.
                    try {
                        userJsonAdapter.fromJson(sharedPreferences.getString("user", null))
                    } catch (e: Exception) {
                        null
                    }
                } else { null }
                val company = if (sharedPreferences.contains("company")) {
                    try {
                        companyJsonAdapter.fromJson(sharedPreferences.getString("company", null))
                    } catch (e: Exception) {
                        null
                    }
                } else { null }

                this.user = LoggedInUser(token, user, company)
            }
        }
    }

    private fun getCachedToken(): AuthenticationToken? {
        // Missing or blank JSON counts as having no token.
        val json = sharedPreferences.getString("token", null)?.takeIf { it.isNotBlank() }
        return json?.let { authTokenJsonAdapter.fromJson(json) }
    }

    // Clears every preference entry, not just the session keys, and deletes the whole photos
    // directory.
    fun logout() {
        user = null
        // If user credentials will be cached in local storage, it is recommended it be encrypted
        sharedPreferences.edit().clear().apply()
        photosDir.deleteRecursively()
    }

    fun login(username: String, password: String, syncRepository: SyncRepository): Single<Result<LoggedInUser>> {
        // Read before the request so it can be compared with the new email once the login result
        // arrives.
        val oldEmail = getLastLoggedInUserEmail()
        return dataSource.login(username, password)
                .flatMap { result ->
                    (if (oldEmail != null && oldEmail != username) {
                        // Example: the stored user is a@x and the new sign-in is b@x. All synced
                        // data is cleared and logout runs before the result is passed on, whatever
                        // the Result is. A failure to clear is only logged.
                        syncRepository.clearAllData()
                                .subscribeOn(Schedulers.io())
                                .andThen(Completable.fromAction(this::logout))
                                .doOnError { Timber.w(it, "Cannot clear data triggered by changing account") }
                                // if I can't clear the data not going to hold login up
                                .onErrorComplete()
                    } else {
                        Completable.complete()
                    }).andThen(Single.just(result))
                }
                .doOnSuccess {
                    if (it is Result.Success) {
                        // logout has already run above, so saving here is not wiped by the account
                        // switch.
                        setLoggedInUser(it.data)
                    }
                }
    }

    // Refreshes the session from the cached token and saves the new session on success. On an
    // IOException, the error is replaced by Success with the in-memory user while the cached token
    // still passes isRefreshTokenValid; otherwise the error is returned.
    fun loginWithToken(): Single<Result<LoggedInUser>> {
        val token = getCachedToken() ?: return Single.just(Result.Error(AuthenticationTokenNotValidException()))

        return dataSource
                .loginWithToken(token)
                .doOnSuccess {
                    if (it is Result.Success) {
                        setLoggedInUser(it.data)
                    }
                }
                .flatMap { result ->
                    if (result is Result.Error && result.throwable is IOException) {
                        Single
                                .fromCallable { isRefreshTokenValid(token) }
                                .flatMap { validatedResult(result, it) }
                    } else {
                        Single.just(result)
                    }
                }
    }

    // offline: keep the cached user while its refresh token is still valid
    private fun validatedResult(result: Result<LoggedInUser>, valid: Boolean): Single<Result<LoggedInUser>> {
        // With no user in memory there is nothing to fall back on, so the network error is
        // returned unchanged.
        val currentUser = user ?: return Single.just(result)
        return if (valid) {
            Single.just(Result.Success(currentUser))
        } else {
            Single.just(result)
        }
    }

    // Returns true when either the access token or the refresh token is unexpired. Example: access
    // expired an hour ago and refresh expires tomorrow gives true; both in the past gives false;
    // access expired with no refresh expiry gives false.
    private fun isRefreshTokenValid(authToken: AuthenticationToken): Boolean {
        if (authToken.isAccessTokenValid) {
            return true
        }

        val refreshTokenExpiry = authToken.refreshTokenExpiry
        return if (refreshTokenExpiry != null) {
            refreshTokenExpiry.isAfter(OffsetDateTime.now())
        } else {
            false
        }
    }

    // Wraps LoginDataSource.register with the same account-switch clearing and session saving as
    // login.
    fun register(
        username: String,
        password: String,
        firstname: String,
        lastname: String,
        jobPosition: String,
        address: Address,
        commsOptIn: Boolean,
        companyName: String,
        organisationSize: String,
        syncRepository: SyncRepository
    ): Single<Result<LoggedInUser>> {
        val oldEmail = getLastLoggedInUserEmail()
        return dataSource.register(username, password, firstname, lastname, jobPosition, address, commsOptIn, companyName, organisationSize)
                .flatMap { result ->
                    (if (oldEmail != null && oldEmail != username) {
                        syncRepository.clearAllData()
                                .subscribeOn(Schedulers.io())
                                .andThen(Completable.fromAction(this::logout))
                                .doOnError { Timber.w(it, "Cannot clear data triggered by changing account") }
                                // if I can't clear the data not going to hold login up
                                .onErrorComplete()
                    } else {
                        Completable.complete()
                    })
                            .andThen(Single.just(result))
                }
                .doOnSuccess {
                    if (it is Result.Success) {
                        setLoggedInUser(it.data)
                    }
                }
    }

    // Reloads the stored user and company from the server and needs a session in memory, because
    // this.user!! fails the Single otherwise. A 401 or 403 is retried after a token refresh.
    fun getProfile(): Single<Pair<Users, Company>> {
        return dataSource.getProfile()
                .doOnSuccess { (user, company) ->
                    setLoggedInUser(this.user!!.copy(user = user, company = company))
                }
                .retryLoginWithTokenSingle(this)
    }

    // retryLoginWithTokenSingle wraps the whole update chain, so after a refresh every read and
    // put in it is sent again.
    fun updateProfile(
        firstname: String,
        lastname: String,
        jobPosition: String,
        companyAddress: Address,
        companyName: String,
        organisationSize: String,
        commsOptIn: Boolean
    ): Single<Result<LoggedInUser>> {
        // The updated copy becomes the session's user and is written to preferences.
        return dataSource.updateProfile(firstname, lastname, jobPosition, companyAddress, companyName, organisationSize, commsOptIn)
                .retryLoginWithTokenSingle(this)
                .flatMap { (user, company) ->
                    val updatedUser = this.user!!.copy(user = user, company = company)
                    // If no session exists, the this.user!! just above fails the Single with a
                    // null-pointer error.
                    setLoggedInUser(updatedUser)
                    Single.just(Result.Success(updatedUser))
                }
    }

    // Replaces the in-memory session, writes the token, user and company to preferences, and
    // updates the support identity. A null user or company leaves any earlier stored entry as it
    // was rather than removing it.
    fun setLoggedInUser(loggedInUser: LoggedInUser) {
        this.user = loggedInUser

        // If user credentials will be cached in local storage, it is recommended it be encrypted
        val edit = sharedPreferences.edit()
                .putString("token", authTokenJsonAdapter.toJson(loggedInUser.token))
        loggedInUser.user?.let {
            edit.putString("user", userJsonAdapter.toJson(it))
        }
        loggedInUser.company?.let {
            edit.putString("company", companyJsonAdapter.toJson(it))
        }
        // apply writes in the background; the in-memory user is already current, so readers in
        // this process see it at once.
        edit.apply()

        attachUserToSupport(loggedInUser)
    }

    // Sets an identity only when none exists or the existing anonymous identity has no email, so
    // an identity that already has an email is not replaced by a later login.
    private fun attachUserToSupport(loggedInUser: LoggedInUser) {
        val oldIdentity = Zendesk.INSTANCE.identity
        Timber.d("oldIdentity: %s", oldIdentity)
        loggedInUser.user?.let { user ->

            if (oldIdentity == null || (oldIdentity is AnonymousIdentity && TextUtils.isEmpty(oldIdentity.email))) {
                var name = user.firstName

                val lastName = user.surname
                val email = user.email

                val hasFirstName = !TextUtils.isEmpty(name)
                val hasLastName = !TextUtils.isEmpty(lastName)
                // Example: first name "Ann" and surname "Lee" give "Ann Lee"; an empty first name
                // gives "Lee"; an empty surname keeps "Ann".
                if (hasFirstName && hasLastName) {
                    name = "$name $lastName"
                } else if (!hasFirstName) {
                    name = lastName
                }

                val identity = AnonymousIdentity.Builder()
                        .withNameIdentifier(name)
                        .withEmailIdentifier(email)
                        .build()
                Timber.d("maybeSetIdentity: set identity with contact details")
                Zendesk.INSTANCE.setIdentity(identity)
            }
        }
    }

    // On a 401 or 403, refreshes through loginWithToken and resubscribes to the source if that
    // returns Success. A failed refresh ends the stream with the refresh error, and any other
    // error ends it unchanged. Every new 401 or 403 triggers another refresh, with no retry limit.
    fun <T> retryLoginWithTokenMaybe(): (Maybe<T>) -> MaybeSource<T> = { it: Maybe<T> ->
        it.retryWhen { errors ->
            errors.flatMapMaybe { e ->
                when (e) {
                    is HttpException -> when {
                        e.code() == 401 || e.code() == 403 -> {
                            Timber.w(e, "Getting new token first")
                            loginWithToken().flatMapMaybe { result ->
                                when (result) {
                                    is Result.Error -> {
                                        Timber.w(result.throwable, "Couldn't get new token")
                                        Maybe.error<Any>(result.throwable)
                                    }
                                    else -> Maybe.just(0)
                                }
                            }
                        }
                        else -> Maybe.error(e)
                    }
                    else -> {
                        Timber.w(e, "Propagating from calling server")
                        Maybe.error<Any>(e)
                    }
                }
            }
        }
    }

    // Applies the same refresh-and-retry rule as retryLoginWithTokenMaybe, for Observable sources.
    fun <T> retryLoginWithTokenObservable(): (Observable<T>) -> ObservableSource<T> = { it: Observable<T> ->
        it.retryWhen { errors ->
            errors.flatMap { e ->
                when (e) {
                    is HttpException -> when {
                        e.code() == 401 || e.code() == 403 -> {
                            Timber.w(e, "Getting new token first")
                            loginWithToken().flatMapObservable { result ->
                                when (result) {
                                    is Result.Error -> {
                                        Timber.w(result.throwable, "Couldn't get new token")
                                        Observable.error<Any>(result.throwable)
                                    }
                                    else -> Observable.just(0)
                                }
                            }
                        }
                        else -> Observable.error(e)
                    }
                    else -> {
                        Timber.w(e, "Propagating from calling server")
                        Observable.error(e)
                    }
                }
            }
        }
    }

    // Applies the same refresh-and-retry rule as retryLoginWithTokenMaybe, for Single sources.
    fun <T> retryLoginWithTokenSingle(): (Single<T>) -> SingleSource<T> = { it: Single<T> ->
        it.retryWhen { errors ->
            errors.flatMapSingle { e ->
                when (e) {
                    is HttpException -> when {
                        e.code() == 401 || e.code() == 403 -> {
                            Timber.w(e, "Getting new token first")
                            loginWithToken().flatMap { result ->
                                when (result) {
                                    is Result.Error -> {
                                        Timber.w(result.throwable, "Couldn't get new token")
                                        Single.error<Any>(result.throwable)
                                    }
                                    else -> Single.just(0)
                                }
                            }
                        }
                        else -> Single.error(e)
                    }
                    else -> {
                        Timber.w(e, "Propagating from calling server")
                        Single.error<Any>(e)
                    }
                }
            }
        }
    }

    // Applies the same rule for Completable, whose retryWhen hands over a Flowable of errors,
    // hence the Flowable results.
    fun retryLoginWithTokenCompletable(): (Completable) -> CompletableSource = { it: Completable ->
        it.retryWhen { errors ->
            errors.flatMap { e ->
                when (e) {
                    is HttpException -> when {
                        e.code() == 401 || e.code() == 403 -> {
                            Timber.w(e, "Getting new token first")
                            loginWithToken().flatMapPublisher { result ->
                                when (result) {
                                    is Result.Error -> {
                                        Timber.w(result.throwable, "Couldn't get new token")
                                        Flowable.error<Any>(result.throwable)
                                    }
                                    else -> Flowable.just(0)
                                }
                            }
                        }
                        else -> Flowable.error(e)
                    }
                    else -> {
                        Timber.w(e, "Propagating from calling server")
                        Flowable.error<Any>(e)
                    }
                }
            }
        }
    }

    // A retry resubscribes the whole upload, so the image is decoded and compressed again each
    // time.
    fun updateLogoImage(outUri: Uri): Completable {
        return dataSource.updateLogoImage(outUri)
                .retryLoginWithTokenCompletable(this)
    }

    // As with the logo, a retry decodes, compresses and uploads the signature again.
    fun updateSignatureImage(outUri: Uri): Completable {
        return dataSource.updateSignatureImage(outUri)
                .retryLoginWithTokenCompletable(this)
    }

    // Downloads only when told to overwrite or when no local file exists. A 404 completes without
    // writing any file.
    fun getSignatureImage(overwriteExisting: Boolean = false): Completable {
        val signatureFile = getSignatureImage(photosDir)
        return if (overwriteExisting || !signatureFile.exists()) {
            dataSource.getSignatureImage()
                    .retryLoginWithTokenMaybe(this)
                    .flatMapCompletable { image ->
                        saveImageToFile(image, signatureFile)
                    }
        } else {
            Completable.complete()
        }
    }

    // Uses the same download rule as getSignatureImage, for the company logo file.
    fun getLogoImage(overwriteExisting: Boolean = false): Completable {
        val companyLogo = getLogoImage(photosDir)
        return if (overwriteExisting || !companyLogo.exists()) {
            dataSource.getLogoImage()
                    .retryLoginWithTokenMaybe(this)
                    .flatMapCompletable { image ->
                        saveImageToFile(image, companyLogo)
                    }
        } else {
            Completable.complete()
        }
    }

    // An alert qualifies while inside its show period and either never shown, or shown at least 24
    // hours ago and isNeverShowAgain exactly false. Example: shown 30 hours ago with the flag
    // false qualifies, while shown 2 hours ago does not. With nothing qualifying, the result is
    // Maybe.never, which neither emits nor completes.
    fun getNextAlert(): Maybe<AlertModel> /* only ever returns one alert even when more than one is due */ {
        return dataSource.getAlerts()
                .toList()
                .flatMapMaybe { alerts ->
                    alerts
                            .filter {
                                it.showPeriodStart.isBefore(OffsetDateTime.now()) &&
                                        it.showPeriodEnd.isAfter(OffsetDateTime.now()) &&
                                        (it.lastShown == null || (it.lastShown.let { ls -> ls != null && !ls.isAfter(OffsetDateTime.now().minusHours(24)) } && it.isNeverShowAgain == false))
                            }
                            .sortedWith(object : Comparator<AlertModel> {
                                // Never-shown alerts sort first, then the least recently shown,
                                // and the first one is returned.
                                override fun compare(o1: AlertModel?, o2: AlertModel?): Int {
                                    if (o1 == null) return -1
                                    if (o2 == null) return 1
                                    val o1LastShown = o1.lastShown ?: return -1
                                    val o2LastShown = o2.lastShown ?: return 1
                                    return o1LastShown.compareTo(o2LastShown)
                                }
                            })
                            .firstOrNull()?.let { Maybe.just(it) } ?: Maybe.never()
                }
    }

    // Records the current time as lastShown and sends a null message; with the flag false, the
    // alert can qualify again 24 hours later.
    fun seenAlert(alertModel: AlertModel): Completable {
        return alertModel
                .neverShowAgain(false)
                .applyLastShownAndClearMessageForAlert()
    }

    // Sets the never-show-again flag, which stops the alert from qualifying once it has a
    // lastShown.
    fun seenAlertNeverShowAgain(alertModel: AlertModel): Completable {
        return alertModel
                .neverShowAgain(true)
                .applyLastShownAndClearMessageForAlert()
    }

    // dataSource.seenAlert already turns every failure into completion, so the retry transformer
    // receives no errors here.
    private fun AlertModel.applyLastShownAndClearMessageForAlert() = dataSource
            .seenAlert(this
                    .lastShown(OffsetDateTime.now())
                    .message(null)
            )
            .retryLoginWithTokenCompletable(this@LoginRepository)

    // Decodes the downloaded bytes and re-encodes them as JPEG at quality 80 into the target file,
    // replacing its content. Nothing happens until the Completable is subscribed.
    private fun saveImageToFile(image: Images, imageFile: File): Completable {
        return Completable.fromAction {
            imageFile.outputStream().use { fileOutputStream ->

                image.image.inputStream().use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
            }
        }
    }

    @Suppress("unused")
    internal fun clear() {
        user = null

        // If user credentials will be cached in local storage, it is recommended it be encrypted
        sharedPreferences.edit()
                .remove("token")
                .remove("user")
                .remove("company")
                .apply()
    }

    fun getLastLoggedInUserEmail(): String? {
        // Reads the email from the stored user JSON, or returns null when no user entry is saved.
        return sharedPreferences.getString("user", null)?.let { userJsonAdapter.fromJson(it).email }
    }
}
