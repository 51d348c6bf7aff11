/*
 * Drives the login, registration and profile screens: it checks form input, calls the login
 * repository and publishes each outcome through LiveData fields that the UI observes, with
 * SingleLiveEvent used for one-shot events. A successful login, by credentials or by refresh
 * token, is followed by a data sync before the result is published. Logo and signature images are
 * first copied into a pending file, then uploaded and moved to a final file; during registration
 * the upload waits until the account has been created. The loginMode and profileMode flags pick
 * which validation rules apply and derive registrationMode, which also decides which image file
 * the logo and signature LiveData point at. Most RxJava subscriptions are kept in one
 * CompositeDisposable, and background work is scheduled on the io scheduler with results observed
 * on the main thread.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern
import retrofit2.HttpException
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.Address
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.combineTupleSkipNullNotNull
import uk.co.dalsanor.citb.cdmplanning.login.data.LoginRepository
import uk.co.dalsanor.citb.cdmplanning.login.data.Result
import uk.co.dalsanor.citb.cdmplanning.login.data.retryLoginWithTokenMaybe
import uk.co.dalsanor.citb.cdmplanning.sync.SyncRepository
import uk.co.dalsanor.citb.cdmplanning.web.model.AlertModel
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings

@Suppress("Unchecked_CAST")
class LoginViewModel(
    app: Application,
    private val loginRepository: LoginRepository,
    private val syncRepository: SyncRepository,
    private val contentResolver: ContentResolver
) : AndroidViewModel(app) {

    /**
     * Fired through call() each time the logout chain completes.
     */
    private val _logoutSuccess = SingleLiveEvent<Unit>()
    val logoutEvent: LiveData<Unit> = _logoutSuccess

    /**
     * Set true when the logout chain is subscribed and false when it terminates, whether it
     * succeeds or fails.
     */
    private val _logoutInProgress = MutableLiveData<Boolean>()
    val logoutInProgress: LiveData<Boolean> = _logoutInProgress

    private val _logoutFailed = SingleLiveEvent<Throwable>()
    val logoutError: LiveData<Throwable> = _logoutFailed

    /**
     * Holds the subscriptions for registration, profile updates and fetches, logout, image
     * changes, alerts and connectivity polling, so they can be disposed together.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Holds only the first validation failure that loginDataChanged finds, or isDataValid once
     * every check for the current mode passes.
     */
    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm

    /**
     * Shared by login, token login, registration, profile update and profile fetch, which all
     * write their success or error here.
     */
    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    /**
     * Starts as true, so the screen opens in login mode; toggleLoginReg flips it and
     * enableProfileMode clears it.
     */
    private val _loginMode = MutableLiveData(true)
    val loginMode: LiveData<Boolean> = _loginMode

    private val _profileMode = MutableLiveData(false)
    val profileMode: LiveData<Boolean> = _profileMode

    // True while registering, i.e. neither login nor profile mode is enabled.
    val registrationMode: LiveData<Boolean> =
        combineTupleSkipNullNotNull(loginMode, profileMode).switchMap {
            // Example: loginMode false with profileMode false gives true (registering); after
            // enableProfileMode the pair is false and true, giving false.
            val (loginActive, profileActive) = it
            MutableLiveData(!loginActive && !profileActive)
        }

    /**
     * These must stay below registrationMode, because Kotlin runs property initializers in
     * declaration order and getCurrentImageLiveData adds registrationMode as a source, which would
     * still be null if it were declared later.
     */
    private val _currentLogo = getCurrentImageLiveData(ImageType.LOGO)
    val currentLogo: LiveData<Uri> = _currentLogo

    private val _currentSignature = getCurrentImageLiveData(ImageType.SIGNATURE)
    val currentSignature: LiveData<Uri> = _currentSignature

    /**
     * Set by getNextAlert and cleared to null once the alert has been marked as seen.
     */
    private val _nextAlert = MutableLiveData<AlertModel>()
    val nextAlert: LiveData<AlertModel> = _nextAlert

    /**
     * Gets true after a profile update succeeds, and false from noProfileChanges.
     */
    private val _updateSuccess = SingleLiveEvent<Boolean>()
    val updateSuccess: LiveData<Boolean> = _updateSuccess

    private val _updateError = SingleLiveEvent<Throwable>()
    /**
     * distinctUntilChanged holds back an error equal to the one delivered just before it, so the
     * same Throwable set twice in a row reaches observers once.
     */
    val updateError: LiveData<Throwable> = _updateError.distinctUntilChanged()

    private val _uploadImageInProgress = MutableLiveData<Boolean>()
    val uploadImageInProgress: LiveData<Boolean> = _uploadImageInProgress

    private val _uploadImageSuccess = SingleLiveEvent<Unit>()
    val uploadImageSuccess: LiveData<Unit> = _uploadImageSuccess

    /**
     * Pairs the image type with its error so the UI can tell which image failed.
     */
    private val _uploadImageError = SingleLiveEvent<Pair<ImageType, Throwable>>()
    val uploadImageError: LiveData<Pair<ImageType, Throwable>> = _uploadImageError

    private val _downloadImageError = SingleLiveEvent<Throwable>()
    val downloadImageError: LiveData<Throwable> = _downloadImageError

    /**
     * Each time this gains an active observer, it polls connectivity every 2,000 ms with a 2,000
     * ms timeout, expecting HTTP 204 from the address in the system property
     * "cdm.connectivity.url" (by default Google's generate_204). It holds true while the check
     * reports no connection.
     */
    val offline: LiveData<Boolean> = object : LiveData<Boolean>() {
        private var polling: Disposable? = null

        override fun onActive() {
            super.onActive()
            // Example: an https address with no explicit port gives port -1, so the scheme's
            // default port, 443, is used.
            val probe = URL(System.getProperty("cdm.connectivity.url", "https://clients3.google.com/generate_204"))
            val settings =
                InternetObservingSettings.builder().initialInterval(2_000).interval(2_000)
                    .host(probe.toString()).port(if (probe.port != -1) probe.port else probe.defaultPort).timeout(2_000)
                    .build()
            // The polling subscription goes into the shared CompositeDisposable, alongside the
            // other requests, until this has no active observer.
            polling = ReactiveNetwork.observeInternetConnectivity(settings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isConnected -> value = !isConnected }
            // Non-null here because it was assigned just above.
            subscriptions.add(polling!!)
        }

        override fun onInactive() {
            super.onInactive()
            // Removing disposes it, so polling stops while nothing observes; onActive starts it again.
            polling?.let { subscriptions.remove(it) }
        }
    }


    private val emailValidator = CdmEmailValidator()
    /**
     * Matches the whole input, 9 to 32 characters, containing at least one lowercase letter, one
     * uppercase letter and one digit. Example: "Password1" matches, while "password1" fails for
     * lack of an uppercase letter.
     */
    private val passwordPattern: Pattern =
        Pattern.compile("\\A(?=[^a-z]*[a-z])(?=[^A-Z]*[A-Z])(?=[^0-9]*[0-9]).{9,32}\\Z")

    private fun getCurrentImageLiveData(imageType: ImageType) =
        MediatorLiveData<Uri>().apply {
            // Re-runs each time registrationMode changes: while registering it points at the
            // pending copy, otherwise at the final uploaded file.
            this.addSource(registrationMode) { isRegistration ->
                val image = getImageByType(imageType, isRegistration)
                // Outside registration, a missing or too-small final file leaves the current value
                // unchanged and only logs; while registering, the pending file's URI is set even
                // when nothing has been saved there yet.
                if (!imageExists(image) && !isRegistration) {
                    val imageName = if (imageType == ImageType.LOGO) "Logo" else "Signature"
                    Timber.d("$imageName doesn't exist yet")
                } else {
                    this.value = Uri.fromFile(image)
                }
            }
        }

    /**
     * The size limit is strict: a 1024-byte file counts as absent and a 1025-byte file as present.
     */
    private fun imageExists(image: File) = image.exists() && image.length() > 1024

    /**
     * Both username and password are trimmed, so surrounding spaces in a password are not sent.
     * The data sync runs only after a successful login, and its failure replaces the successful
     * result with the generic login_failed error.
     */
    fun login(username: String, password: String) {
        // The sync runs only for Result.Success, and an Error result passes through unchanged to
        // the mapping below.
        loginRepository.login(username.trim(), password.trim(), syncRepository)
            .flatMap { result ->
            if (result is Result.Success) {
                // Then sync the local DB with the remote
                syncRepository.syncData().andThen(Single.just(result))
            } else {
                Single.just(result)
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .doOnError { Timber.e(it, "Unable to log in") }
            .subscribe({ result ->
                if (result is Result.Success) {
                    _loginResult.value =
                        LoginResult(
                            success = LoggedInUserView.fromResult(result)
                        )

                } else if (result is Result.Error) {
                    Timber.e(result.throwable, "Unable to log in")
                    // Example: an HttpException with code 403 gives login_user_locked and 401
                    // gives login_user_details_not_found; an IOException, any other code or any
                    // other exception type gives login_failed.
                    val errorCode = when (result.throwable) {
                        is IOException -> R.string.login_failed
                        is HttpException -> when (result.throwable.code()) {
                            401 -> R.string.login_user_details_not_found
                            403 -> R.string.login_user_locked
                            else -> R.string.login_failed
                        }
                        else -> R.string.login_failed
                    }
                    _loginResult.value =
                        LoginResult(
                            errorId = errorCode,
                            throwable = result.throwable
                        )
                }
            }, { throwable ->
                _loginResult.value =
                    LoginResult(
                        errorId = R.string.login_failed,
                        throwable = throwable
                    )
            })
    }

    /**
     * Unlike login, every failure here maps to login_failed whatever its HTTP code, and with no
     * subscribeOn the upstream work runs on whichever scheduler the repository uses.
     */
    fun loginViaRefreshToken() {
        loginRepository.loginWithToken()
            .flatMap { result ->
                if (result is Result.Success) {
                    // Then sync the local DB with the remote
                    syncRepository.syncData().andThen(Single.just(result))
                } else {
                    Single.just(result)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
            if (result is Result.Success) {
                _loginResult.value =
                    LoginResult(
                        success = LoggedInUserView.fromResult(result)
                    )

            } else if (result is Result.Error) {
                Timber.e(result.throwable, "Unable to log in")
                _loginResult.value =
                    LoginResult(
                        errorId = R.string.login_failed,
                        throwable = result.throwable

                    )
            }
        }, { throwable ->
                Timber.e(throwable, "Unable to log in")
                _loginResult.value =
                    LoginResult(
                        errorId = R.string.login_failed,
                        throwable = throwable

                    )
        })
    }

    /**
     * The result is published on the main thread first; pending images are uploaded only after a
     * result has arrived.
     */
    fun register(
        username: String,
        password: String,
        firstname: String,
        lastname: String,
        jobPosition: String,
        address: Address,
        companyName: String,
        organisationSize: String,
        commsOptIn: Boolean
    ) {
        subscriptions.add(
            loginRepository.register(
                username.trim(),
                password.trim(),
                firstname.trim(),
                lastname.trim(),
                jobPosition.trim(),
                address,
                commsOptIn,
                companyName.trim(),
                organisationSize.trim(),
                syncRepository
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { Timber.e(it, "Unable to register") }
                .doOnSuccess { result ->
                    if (result is Result.Success) {
                        _loginResult.value =
                            LoginResult(
                                success = LoggedInUserView.fromResult(result)
                            )
                    } else if (result is Result.Error) {
                        val errorCode: Int
                        var errorMessage: String? = null
                        // A 400 sets errorCode to 0 and carries the HTTP status message from
                        // HttpException.message() in serverErrorMessage, so the UI has server text
                        // to show in place of a string resource.
                        when (result.throwable) {
                            is IOException -> errorCode = R.string.registration_failed
                            is HttpException -> when (result.throwable.code()) {
                                400 -> {
                                    errorCode = 0
                                    errorMessage = result.throwable.message()
                                }
                                // 409 is reported as the user already existing; other HTTP codes,
                                // IOException and other exceptions give registration_failed.
                                409 -> errorCode = R.string.registration_user_exists
                                else -> errorCode = R.string.registration_failed
                            }
                            else -> errorCode = R.string.registration_failed
                        }
                        _loginResult.value =
                            LoginResult(
                                errorId = errorCode,
                                serverErrorMessage = errorMessage,
                                throwable = result.throwable
                            )
                    }
                }
                .flatMap {
                    // Image failures are completed inside uploadAllPendingImages, so they never
                    // reach the error handler below, which sees only registration and stream
                    // errors.
                    uploadAllPendingImages()
                        .andThen(Single.just(it))
                        .subscribeOn(Schedulers.io())
                }
                // An error may arrive off the main thread, so it is posted.
                .subscribe({}, { _loginResult.postValue(LoginResult(errorId = R.string.registration_failed, throwable = it)) })
        )
    }

    /**
     * Uploads the logo and then the signature, one after the other. Each step runs only if the
     * matching LiveData has a value and its pending file exists. onErrorComplete after each step
     * lets the signature still be tried when the logo fails, and keeps image failures from failing
     * the whole chain.
     */
    private fun uploadAllPendingImages() =
        Completable
            .defer {
                // The logo value is read when the Completable is subscribed, not when it is built.
                // A picked image (whatever its URI's scheme) was copied to the pending file, and
                // that file is uploaded.
                currentLogo.value?.let {
                    val pendingLogo = getImageByType(ImageType.LOGO, true)
                    if (pendingLogo.exists()) {
                        performUploadImage(ImageType.LOGO, Uri.fromFile(pendingLogo)).ignoreElement()
                    } else {
                        Completable.complete()
                    }
                } ?: run {
                    Completable.complete()
                }
            }
            .subscribeOn(Schedulers.io())
            .andThen(
                Completable
                    .defer {
                        Completable.complete()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { error ->
                                Timber.w(error, "Unable to upload logo for registration")
                                _uploadImageError.value =
                                    ImageType.LOGO to error
                            }
                    }
            )
            .onErrorComplete()
            .andThen(
                (currentSignature.value?.let {
                    val pendingSignature = getImageByType(ImageType.SIGNATURE, true)
                    if (pendingSignature.exists()) {
                        performUploadImage(ImageType.SIGNATURE, Uri.fromFile(pendingSignature)).ignoreElement()
                    } else {
                        Completable.complete()
                    }
                } ?: run {
                    Completable.complete()
                })
                    .subscribeOn(Schedulers.io())

                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { error ->
                        Timber.w(error, "Unable to upload signature for registration")
                        _uploadImageError.value =
                            ImageType.SIGNATURE to error
                    }
                    .onErrorComplete()
            )


    /**
     * On success both loginResult and updateSuccess are set; on a Result.Error or a stream error,
     * loginResult gets update_profile_failed and updateError gets the Throwable.
     */
    fun sendProfileUpdates(
        firstname: String,
        lastname: String,
        jobPosition: String,
        companyAddress: Address,
        companyName: String,
        organisationSize: String,
        commsOptIn: Boolean
    ) {
        subscriptions.add(
            loginRepository.updateProfile(
                firstname.trim(),
                lastname.trim(),
                jobPosition,
                companyAddress,
                companyName.trim(),
                organisationSize.trim(),
                commsOptIn
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result is Result.Success) {
                        _loginResult.value =
                            LoginResult(
                                success = LoggedInUserView.fromResult(result)
                            )
                        _updateSuccess.value = true
                    } else if (result is Result.Error) {
                        Timber.e(result.throwable, "Result.Error Unable to update profile")
                        _loginResult.value =
                            LoginResult(
                                errorId = R.string.update_profile_failed,
                                throwable = result.throwable
                            )
                        _updateError.value = result.throwable
                    }
                }, { throwable ->
                        Timber.e(throwable, "onError Unable to update profile")
                        _loginResult.value =
                            LoginResult(
                                errorId = R.string.update_profile_failed,
                                throwable = throwable
                            )
                        _updateError.value = throwable
                })
        )
    }

    /**
     * Inclusive range: an empty name fails and a name exactly textLimitCompanyName characters long
     * passes.
     */
    private fun isCompanyNameValid(companyName: String) =
        companyName.length in 1..textLimitCompanyName

    /**
     * Exact, case-sensitive match against the entries of organisationSizes.
     */
    private fun isCompanySizeValid(companySize: String) =
        organisationSizes.contains(companySize)

    /**
     * Rules are checked in order and only the first failure is reported. The username always
     * applies, the password outside profile mode, and the rest only outside login mode. A null
     * loginMode counts as not in login mode, so registration rules apply.
     */
    fun loginDataChanged(
        username: String,
        password: String,
        confirmPassword: String,
        firstname: String,
        lastname: String,
        companyName: String,
        companySize: String,
        termsAndConditionsAccepted: Boolean,
        companyAddress: Address
    ) {
        // Example: in login mode with a valid email and the password "abc", the second branch sets
        // passwordError and no later rule is checked.
        val isInLoginMode = loginMode.value == true
        // Profile mode shows a masked password and no confirmation or terms, so those are skipped.
        val isInProfileMode = profileMode.value == true
        if (!isUserNameValid(username)) {
            _loginForm.value =
                LoginFormState(usernameError = R.string.invalid_username)
        } else if (!isInProfileMode && !isPasswordValid(password)) {
            _loginForm.value =
                LoginFormState(passwordError = R.string.invalid_password)
        } else if (!isInLoginMode && !isInProfileMode && !isPasswordConfirmed(password, confirmPassword)) {
            _loginForm.value =
                LoginFormState(passwordError = R.string.invalid_confirm_password)
        } else if (!isInLoginMode && !isFirstnameValid(firstname)) {
            _loginForm.value =
                LoginFormState(firstnameError = R.string.invalid_firstname)
        } else if (!isInLoginMode && !isLastnameValid(lastname)) {
            _loginForm.value =
                LoginFormState(lastnameError = R.string.invalid_lastname)
        } else if (!isInLoginMode && !isCompanyNameValid(companyName)) {
            _loginForm.value =
                LoginFormState(companyNameError = R.string.invalid_company_name)
        } else if (!isInLoginMode && !isCompanySizeValid(companySize)) {
            _loginForm.value =
                LoginFormState(companySizeError = R.string.invalid_company_size)
        } else if (!isInLoginMode && !companyAddress.isValid()) {
            _loginForm.value =
                LoginFormState(companyAddressError = R.string.invalid_address)
        } else if (!isInLoginMode && !isInProfileMode && !termsAndConditionsAccepted) {
            _loginForm.value =
                LoginFormState(termsAndConditionsError = R.string.terms_and_conditions_not_accepted)
        } else {
            _loginForm.value =
                LoginFormState(isDataValid = true)
        }
    }

    /**
     * isNotBlank rejects both "" and whitespace-only input such as "   ".
     */
    private fun isFirstnameValid(firstname: String) = firstname.isNotBlank()

    private fun isLastnameValid(lastname: String) = lastname.isNotBlank()

    private fun isUserNameValid(username: String): Boolean {
        return emailValidator.isEmailValid(username)
    }

    private fun isPasswordConfirmed(password: String, confirmPassword: String) =
        password == confirmPassword

    private fun isPasswordValid(password: String): Boolean {
        return passwordPattern.matcher(password).matches()
    }

    /**
     * A null value leaves the mode as it is.
     */
    fun toggleLoginReg() {
        val currentMode = _loginMode.value
        if (currentMode != null) {
            _loginMode.value = !currentMode
        }
    }

    /**
     * With profileMode true and loginMode false, registrationMode turns false and loginDataChanged
     * checks names, company and address but skips the password, its confirmation and the terms.
     */
    fun enableProfileMode() {
        _profileMode.value = true
        _loginMode.value = false
    }

    /**
     * Only loginMode is stored, so profileMode falls back to false when the ViewModel is created
     * again.
     */
    fun save(outState: Bundle) {
        outState.putBoolean("loginMode", loginMode.value == true)
    }

    /**
     * If the key is missing, the current value is kept.
     */
    fun restore(savedInstanceState: Bundle) {
        _loginMode.value =
            savedInstanceState.getBoolean("loginMode", loginMode.value == true)
    }

    /**
     * The profile is emitted once the image download finishes; a download failure is reported on
     * downloadImageError and then completed, so the profile still reaches loginResult.
     */
    fun getUserProfile() {
        subscriptions.add(
            loginRepository.getProfile()
                .flatMap {
                    syncRepository.downloadImages(true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError {
                            Timber.e(it, "Could not download image")
                            _downloadImageError.value = it
                        }
                        .doOnComplete {
                            // Each displayed URI is replaced only when its file passes
                            // imageExists; otherwise the previous value stays.
                            getSignatureImage(getApplication()).let { image ->
                                if (imageExists(image)) {
                                    _currentSignature.value = Uri.fromFile(image)
                                }
                            }
                            getLogoImage(getApplication()).let { image ->
                                if (imageExists(image)) {
                                    _currentLogo.value = Uri.fromFile(image)
                                }
                            }
                        }
                        .onErrorComplete()
                        .andThen(Single.just(it))
                }
                .onErrorResumeNext {
                    // Offline fallback: an IOException with a cached user and company yields the
                    // cached pair. Any other error, or an incomplete cache, reaches the error
                    // handler, which only logs and leaves loginResult unchanged.
                    val localUser = loginRepository.user
                    if (it is IOException && localUser != null && localUser.user != null && localUser.company != null) {
                        Single.just(localUser.user!! to localUser.company!!)
                    } else {
                        Single.error(it)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (user, company) ->
                    _loginResult.value =
                        LoginResult(
                            success = LoggedInUserView(user, company)
                        )
                }, {
                    Timber.e(it)
                })
        )
    }

    /**
     * Order: sync, then clear local data, then log out. If the sync fails, clearing and logout do
     * not run, the progress flag drops and logoutError receives the Throwable.
     */
    fun logout(): Completable {
        val logoutCompletable =
            syncRepository.syncData()
                .subscribeOn(Schedulers.io())
                .andThen(syncRepository.clearAllData())
                .andThen(Completable.fromAction { loginRepository.logout() })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _logoutInProgress.value = true }
                .doOnTerminate { _logoutInProgress.value = false }

        subscriptions.add(
            logoutCompletable.subscribe(
                { _logoutSuccess.call() },
                { _logoutFailed.value = it }
            )
        )
        return logoutCompletable
    }

    /**
     * Sending false lets the observer finish the edit flow even though no update was sent.
     */
    fun noProfileChanges() {
        _updateSuccess.value = false
    }

    /**
     * The displayed URI switches at once to the picked URI, before the copy into the pending file.
     * While registering, the upload is skipped (Maybe.empty) and register uploads the pending file
     * later.
     */
    fun changeImageAndMaybeUpload(imageType: ImageType, fileUri: Uri) {
        Timber.d("Start saving and uploading image")

        when (imageType) {
            ImageType.LOGO -> _currentLogo.value = fileUri
            ImageType.SIGNATURE -> _currentSignature.value = fileUri
        }

        // Read once, at call time, so a mode change while the copy is running does not alter the
        // upload decision.
        val isRegistration = registrationMode.value == true

        subscriptions.add(
            retryLoginWithTokenMaybe(
                saveImageToFile(fileUri, imageType)
                    .subscribeOn(Schedulers.io())
                    .flatMapMaybe { outUri ->
                        if (isRegistration) {
                            Maybe.empty<Uri>()
                        } else {
                            performUploadImage(imageType, outUri)
                        }
                    },
                loginRepository
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    Timber.d("File uploaded successfully: %s", uri.toString())
                }, {
                    Timber.e(it, "Couldn't upload the image")
                })
        )
    }

    /**
     * Uploads the pending file, then moves it onto the final image path and emits that path's URI.
     * outUri must use the file scheme, since toFile throws IllegalArgumentException otherwise;
     * callers pass Uri.fromFile results.
     */
    private fun performUploadImage(
        imageType: ImageType,
        outUri: Uri
    ): Maybe<Uri> {
        return (when (imageType) {
            ImageType.LOGO -> loginRepository.updateLogoImage(outUri)
            ImageType.SIGNATURE -> loginRepository.updateSignatureImage(outUri)
        })
            .subscribeOn(Schedulers.io())
            .andThen(
                Maybe.fromCallable {
                    // Original input file
                    val inputImage = outUri.toFile()
                    val finalImageFile = getImageByType(imageType, false)
                    // The previous final image is removed before the pending file is renamed into
                    // its place.
                    if (finalImageFile.exists()) {
                        finalImageFile.delete()
                    }
                    inputImage.renameTo(finalImageFile)
                    Uri.fromFile(finalImageFile)
                })
            .observeOn(AndroidSchedulers.mainThread())
            // The progress flag goes up on the main thread as the upload starts; it goes down, and
            // the success or error event fires, once the upload and the file move have finished.
            .doOnSubscribe { _uploadImageInProgress.value = true }
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { _uploadImageInProgress.value = false }
            .doOnError { error ->
                _uploadImageError.value =
                    imageType to error
            }
            .doOnSuccess {
                _uploadImageSuccess.call()
            }
    }

    /**
     * pending true gives the pending-copy path and false the final path, for the logo or the
     * signature.
     */
    private fun getImageByType(
        imageType: ImageType,
        pending: Boolean
    ) = when (imageType) {
        ImageType.LOGO -> getLogoImage(getApplication(), pending)
        ImageType.SIGNATURE -> getSignatureImage(getApplication(), pending)
    }

    /**
     * Whatever the repository emits becomes nextAlert; errors are only logged.
     */
    fun getNextAlert() {
        subscriptions.add(
            loginRepository.getNextAlert()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ nextAlert ->
                    _nextAlert.value = nextAlert
                }, { error ->
                    Timber.e(error, "Error could not get alert")
                })
        )

    }

    /**
     * Clearing nextAlert to null tells observers to hide the alert once the repository call
     * completes; on error the alert stays set.
     */
    fun neverShowAgain(alertModel: AlertModel) {
        subscriptions.add(
            loginRepository.seenAlertNeverShowAgain(alertModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _nextAlert.value = null
                }, { error ->
                    Timber.e(error, "Error Could not somthing")
                })
        )
    }

    /**
     * Same as neverShowAgain, but records a plain sighting through seenAlert.
     */
    fun seenAlert(alertModel: AlertModel) {
        subscriptions.add(
            loginRepository.seenAlert(alertModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _nextAlert.value = null
                }, { error ->
                    Timber.e(error, "Error could not get alert")
                })
        )
    }

    /**
     * Copies the chosen content into the pending file for the image type and returns that file's
     * URI. If the input already is the pending file, it is returned unchanged, because opening a
     * FileOutputStream on it would truncate it before it could be read.
     */
    private fun saveImageToFile(inputFileUri: Uri, imageType: ImageType): Single<Uri> {
        return Single.fromCallable {
            val parcelFileDescriptor = try {
                contentResolver.openFileDescriptor(inputFileUri, "r")
            } catch (e: FileNotFoundException) {
                // Rethrown so the Single fails and the subscriber's error handler sees it.
                Timber.e("File not found.")
                throw e
            }
            val outputImageFile = if (imageType == ImageType.LOGO) {
                getLogoImage(getApplication(), true)
            } else {
                getSignatureImage(getApplication(), true)
            }
            val outputFileUri = Uri.fromFile(outputImageFile)

            if (inputFileUri != outputFileUri) {
                val fileDescriptor = parcelFileDescriptor?.fileDescriptor
                fileDescriptor?.run {
                    FileInputStream(this).use { inputStream ->
                        FileOutputStream(outputImageFile).use { outputStream ->
                            val buffer = ByteArray(1024)
                            var bytesRead: Int
                            // read returns -1 at end of stream, which ends the loop. Each pass
                            // writes only bytesRead bytes, so a 2500-byte input is written as
                            // 1024, 1024 and 452 bytes.
                            while (inputStream
                                    .read(buffer)
                                    .also { bytesRead = it } > 0
                            ) {
                                outputStream
                                    .write(buffer, 0, bytesRead)
                            }
                        }
                    }
                }
                parcelFileDescriptor?.close()
                return@fromCallable Uri.fromFile(outputImageFile)
            }
            parcelFileDescriptor?.close()
            inputFileUri
        }
    }
    /**
     * Delegates to the repository.
     */
    fun getLastLoggedInUserEmail() = loginRepository.getLastLoggedInUserEmail()
}
