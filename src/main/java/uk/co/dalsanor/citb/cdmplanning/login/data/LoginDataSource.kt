/*
 * Wraps the user and company web APIs in RxJava streams for logging in, refreshing a session,
 * registering, editing the profile, uploading and fetching logo and signature images, and reading
 * or acknowledging alerts. Login, refresh and register turn every failure into Result.Error
 * instead of an error signal. The profile and image calls leave errors in the stream so the caller
 * can retry them, and the alert updates swallow theirs. Each successful login path stores the new
 * access token on the shared ApiClient, which the service proxies here were created from. Most
 * calls subscribe on the IO scheduler, and login, register and updateProfile deliver their result
 * on the Android main thread.
 */
package uk.co.dalsanor.citb.cdmplanning.login.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import retrofit2.HttpException
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.Address
import uk.co.dalsanor.citb.cdmplanning.login.data.model.LoggedInUser
import uk.co.dalsanor.citb.cdmplanning.login.ui.resizeIfNeeded
import uk.co.dalsanor.citb.cdmplanning.web.ApiClient
import uk.co.dalsanor.citb.cdmplanning.web.client.CompanyApi
import uk.co.dalsanor.citb.cdmplanning.web.client.UsersApi
import uk.co.dalsanor.citb.cdmplanning.web.model.AlertModel
import uk.co.dalsanor.citb.cdmplanning.web.model.AuthenticationToken
import uk.co.dalsanor.citb.cdmplanning.web.model.Company
import uk.co.dalsanor.citb.cdmplanning.web.model.Images
import uk.co.dalsanor.citb.cdmplanning.web.model.LoginModel
import uk.co.dalsanor.citb.cdmplanning.web.model.UpdateUsers
import uk.co.dalsanor.citb.cdmplanning.web.model.UserWithAuthToken
import uk.co.dalsanor.citb.cdmplanning.web.model.Users

/**
 * MIME type label attached to every image that updateLogoImage and updateSignatureImage upload.
 */
private val imageType = "image/jpeg"

class LoginDataSource (
    private val apiClient: ApiClient
) {

    /**
     * Service proxies are created once per data source from the ApiClient given at construction.
     */
    private val usersApi: UsersApi = apiClient.createService(UsersApi::class.java)
    private val companyApi: CompanyApi = apiClient.createService(CompanyApi::class.java)


    /**
     * Trims email and password before sending them and uses only the first response. Any failure,
     * whether network or HTTP, comes back as Result.Error rather than as an error signal.
     */
    fun login(
        email: String,
        password: String
    ): Single<Result<LoggedInUser>> {
        // handle login
        return usersApi.loginPost(
            LoginModel()
                .email(email.trim())
                .password(password.trim())
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .firstOrError()
            .flatMap {

                // The login response already carries the token, user and company, so no extra
                // profile request is needed.
                val loggedInUser =
                    LoggedInUser(it.token, it.user, it.company)
                Single.just<Result<LoggedInUser>>(
                    Result.Success(
                        loggedInUser
                    )
                )
            }
            .doOnSuccess {
                // Runs before onErrorReturn, so only successful logins reach it and store their
                // token.
                if (it is Result.Success) {
                    apiClient.setAccessToken(it.data.accessToken)
                }
            }
            .onErrorReturn { Result.Error(it) }
    }

    /**
     * Exchanges the stored token for a new one, stores the new access token, then fetches the user
     * and company so the returned LoggedInUser is complete. Any failure in the chain, including a
     * failed profile fetch after a good refresh, is logged and returned as Result.Error.
     */
    fun loginWithToken(
        authToken: AuthenticationToken
    ): Single<Result<LoggedInUser>> {

        return usersApi.refreshPost(authToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .firstOrError()
            .onErrorResumeNext {
                // A 400 from the refresh endpoint is treated as an invalid refresh token and
                // becomes UserRefreshTokenNotValid, which LoginUiHandler turns into a relogin
                // prompt; other errors pass through unchanged.
                if (it is HttpException && it.code() == 400) {
                    Single.error(UserRefreshTokenNotValid())
                    //refresh token is not valid
                } else {
                    Single.error(it)
                }
            }
            .doOnSuccess {
                // Runs before the profile fetch below, so that request is made after the ApiClient
                // holds the new access token.
                apiClient.setAccessToken(it.accessToken)
            }
            .flatMap { newToken ->
                getProfile().subscribeOn(Schedulers.io())
                    .flatMap { (user, company) ->
                        val loggedInUser =
                            LoggedInUser(newToken, user, company)
                        Single.just<Result<LoggedInUser>>(
                            Result.Success(
                                loggedInUser
                            )
                        )
                    }
            }
            .onErrorReturn {
                Timber.e(it,"Unable to log in via refresh token")
                Result.Error(it)
            }
    }


    /**
     * Creates the account, then the company, and returns the account or login response as the
     * LoggedInUser. Address parts and the other text fields are trimmed.
     */
    fun register(
        email: String,
        password: String,
        firstname: String,
        lastname: String,
        jobPosition: String,
        address: Address,
        commsOptIn: Boolean,
        companyName: String?,
        companySize: String
    ): Single<Result<LoggedInUser>> {

        return usersApi.userPost(
            Users()
                .email(email.trim())
                .password(password.trim())
                .firstName(firstname.trim())
                .surname(lastname.trim())
                .jobPosition(jobPosition.trim())
                .communicationsOptIn(commsOptIn)

        )
            .firstOrError()
            .onErrorResumeNext {
                // Example: registering an email that is already in use returns 409, so the same
                // credentials are tried on loginPost instead. If that login also fails, the caller
                // gets the 409 error, not the login error.
                if (it is HttpException && it.code() == 409) {
                    //user already exists
                    //try a login instead
                    //if that fails, keep a hold of the original error
                    usersApi.loginPost(
                        LoginModel()
                            .email(email)
                            .password(password)

                    )
                        .firstOrError()
                        .onErrorResumeNext { error ->
                            //login failed re throw original exception
                            Single.error(it)
                        }
                } else {
                    Single.error(it)
                }


            }
            .doOnSuccess {
                // Set before companyPost below, so the company request is sent after the ApiClient
                // has the new access token.
                apiClient.setAccessToken(it.token.accessToken)
                Timber.d("Creating user or logged in OK")
            }
            .flatMap { user ->
                val company = Company()
                company.companyName(companyName)
                company.address1(address.line1?.trim())
                company.address2(address.line2?.trim())
                company.locality(address.locality?.trim())
                company.province(address.province?.trim())
                company.postcode(address.postcode?.trim())
                company.country(address.country?.trim())
                company.organisationSize(companySize.trim())
                // The company response is discarded, and the chain carries on with the account
                // response so its token and user are kept.
                companyApi.companyPost(company)
                    .firstOrError()
                    .flatMap {
                        Single.just(user)
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {

                // it.company comes from the account or login response, not from the company that
                // was just posted.
                val loggedInUser =
                    LoggedInUser(it.token, it.user, it.company)
                Single.just<Result<LoggedInUser>>(
                    Result.Success(
                        loggedInUser
                    )
                )
            }
            .doOnSuccess {
                if (it is Result.Success) {
                    apiClient.setAccessToken(it.data.accessToken)
                }
            }
            .onErrorReturn {
                // Any failure ends here as Result.Error, including a failed company creation after
                // the account was already made.
                Timber.e(it,"Error logging in")
                Result.Error(it)
            }
    }

    /**
     * Reads the current user to reuse its email and sends the new name, job and opt-in. It then
     * reads the company to reuse its externalID, sends the new company details, and finally
     * re-reads both through getProfile. Errors are not wrapped, so HTTP failures such as 401 reach
     * the caller, where LoginRepository can retry them.
     */
    fun updateProfile(firstname: String,
                      lastname: String,
                      jobPosition: String,
                      companyAddress: Address,
                      companyName: String?,
                      companySize: String,
                      commsOptIn: Boolean): Single<Pair<Users, Company>> {


        return usersApi.userGet()
            .subscribeOn(Schedulers.io())
            .flatMap { user ->
                usersApi.userPut(
                    UpdateUsers()
                        .email(user.email.trim())
                        .firstName(firstname.trim())
                        .surname(lastname.trim())
                        .jobPosition(jobPosition.trim())
                        .communicationsOptIn(commsOptIn)
                )
                    .firstOrError()
                    .doOnSuccess {
                        Timber.d("Updated user OK")
                    }
                    .flatMapObservable {
                        // The fetched user is passed on, but the next step ignores it; the final
                        // pair comes from getProfile.
                        Observable.just(user)
                    }
            }
            .flatMapSingle { user ->
                return@flatMapSingle companyApi.companyGet()
                    .firstOrError()
                    .flatMap { company ->
                        val updatedCompany = Company()
                        // Only externalID is carried over from the fetched company. Every other
                        // field comes from the arguments, so null address parts are sent as null.
                        updatedCompany.externalID(company.externalID)
                        updatedCompany.companyName(companyName)
                        updatedCompany.address1(companyAddress.line1?.trim())
                        updatedCompany.address2(companyAddress.line2?.trim())
                        updatedCompany.locality(companyAddress.locality?.trim())
                        updatedCompany.province(companyAddress.province?.trim())
                        updatedCompany.postcode(companyAddress.postcode?.trim())
                        updatedCompany.country(companyAddress.country?.trim())
                        updatedCompany.organisationSize(companySize.trim())
                        companyApi.companyPut(
                            updatedCompany
                        )
                            .firstOrError()
                            // The pair holds the user and company as the server keeps them now.
                            .flatMap { getProfile() }
                    }
            }

            .observeOn(AndroidSchedulers.mainThread())
            .firstOrError()
    }

    /**
     * Requests the user and the company and pairs the first emission of each; if either request
     * fails, the whole Single fails. No scheduler is set here, so the caller decides where it
     * runs.
     */
    fun getProfile(): Single<Pair<Users, Company>> {
        return usersApi.userGet()
            .zipWith(
                companyApi.companyGet(),
                BiFunction<Users, Company, Pair<Users, Company>> { user, company -> Pair(user, company) })

            .firstOrError()

    }

    /**
     * Decodes the local file at the Uri's path, resizes it with resizeIfNeeded, compresses it and
     * uploads the bytes as the company logo. A null Uri completes at once without any request.
     */
    fun updateLogoImage(logoImage: Uri?): Completable {
        return logoImage?.let { uri ->
            Single.just(uri)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    Single.fromCallable {
                        // decodeFile returns null for a missing or undecodable file, and the
                        // access on the next statement then throws, which fromCallable turns into
                        // an error of the Completable.
                        val myBitmap = BitmapFactory.decodeFile(logoImage.path)

                        // The bitmap's byte size is only the stream's starting capacity; the
                        // compressed output may be smaller or grow beyond it.
                        val stream =
                            ByteArrayOutputStream(myBitmap.allocationByteCount)
                        // Example: a path ending in ".png" is compressed as PNG, while ".jpg" or
                        // ".PNG" is compressed as JPEG, because the check is case-sensitive.
                        val compressFormat = if (logoImage.path?.endsWith(".png") == true) {
                            Bitmap.CompressFormat.PNG
                        }  else {
                            Bitmap.CompressFormat.JPEG
                        }
                        // bitmapQuality is 100; PNG is lossless and ignores the quality value,
                        // while JPEG uses maximum quality.
                        myBitmap.resizeIfNeeded().compress(
                            compressFormat,
                            bitmapQuality,
                            stream
                        )

                        stream.toByteArray()


                    }
                        .subscribeOn(Schedulers.io())
                }
                .flatMap {
                    apiClient.createService(CompanyApi::class.java).companyLogoPost(
                            Images()
                                .type(imageType)
                                .image(it)
                        ).firstOrError()
                }
                .ignoreElement()
        } ?: Completable.complete()
    }

    /**
     * Follows the same path as the logo upload but always compresses to JPEG, closes the stream
     * through use once the bytes are taken, and posts to the user signature endpoint.
     */
    fun updateSignatureImage(signatureImage: Uri?): Completable {
        return signatureImage?.let { uri ->
            Single.just(uri)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    Single.fromCallable {
                        val myBitmap = BitmapFactory.decodeFile(uri.path)

                        ByteArrayOutputStream(myBitmap.allocationByteCount).use { stream ->
                            myBitmap.resizeIfNeeded().compress(
                                Bitmap.CompressFormat.JPEG,
                                bitmapQuality,
                                stream
                            )

                            stream.toByteArray()
                        }
                    }
                        .subscribeOn(Schedulers.io())
                }
                .flatMap {
                    apiClient.createService(UsersApi::class.java).userSignaturePost(
                        Images()
                            .type(imageType)
                            .image(it)
                    ).firstOrError()
                }
                .ignoreElement()
        } ?: Completable.complete()
    }

    /**
     * A 404 means no signature is stored and becomes an empty Maybe; any other error is passed on.
     * Only the first emitted image is taken.
     */
    fun getSignatureImage(): Maybe<Images> {
        return apiClient.createService(UsersApi::class.java).userSignatureGet()
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext { it: Throwable ->
                if (it is HttpException && it.code() == 404) {
                    Observable.empty()
                } else {
                    //rethrow original exception
                    Observable.error(it)
                }
            }
            .firstElement()

    }

    /**
     * Applies the same 404-to-empty rule as getSignatureImage, for the company logo.
     */
    fun getLogoImage(): Maybe<Images> {
        return apiClient.createService(CompanyApi::class.java).companyLogoGet()
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext { it: Throwable ->
                if (it is HttpException && it.code() == 404) {
                    Observable.empty()
                } else {
                    //rethrow original exception
                    Observable.error(it)
                }
            }
            .firstElement()

    }


    /**
     * Emits each alert of the returned list separately; a 404 is treated as having no alerts and
     * completes empty.
     */
    fun getAlerts():Observable<AlertModel> {
       return usersApi.userAlertsGet()
           .subscribeOn(Schedulers.io())
           .flatMapIterable { it }
           .onErrorResumeNext { it: Throwable ->
               if (it is HttpException && it.code() == 404) {
                   Observable.empty()
               } else {
                   //rethrow original exception
                   Observable.error(it)
               }
           }
    }

    /**
     * Always completes: a 404 completes silently, and any other error is logged and then
     * completed, so callers never see a failure.
     */
    fun neverShowAgain(alertModel: AlertModel): Completable {
        return usersApi.userAlertsPut(alertModel)
            .subscribeOn(Schedulers.io())
            .ignoreElements()
            .onErrorResumeNext {
                if (it is HttpException && it.code() == 404) {
                    Completable.complete()
                } else {
                    Timber.e(it,"error cannot tell server when alert was last seen")
                    //not fatal app will continue working
                    Completable.complete()
                }
            }
    }

    /**
     * Uses the same request and the same error handling as neverShowAgain; what gets recorded
     * depends only on the model passed in.
     */
    fun seenAlert(alertModel: AlertModel): Completable {
        return usersApi.userAlertsPut(alertModel)
            .subscribeOn(Schedulers.io())
            .ignoreElements()
            .onErrorResumeNext {
                if (it is HttpException && it.code() == 404) {
                    Completable.complete()
                } else {
                    Timber.e(it,"error cannot tell server when alert was last seen")
                    //not fatal app will continue working
                    Completable.complete()
                }
            }
    }

    companion object{
        /**
         * Compression quality on the 0–100 scale, shared by both image uploads; 100 is the
         * highest.
         */
        val bitmapQuality = 100
    }



}
