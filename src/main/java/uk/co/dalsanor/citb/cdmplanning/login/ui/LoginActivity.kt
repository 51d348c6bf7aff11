/*
 * Runs one form in three modes (sign in, registration and profile editing), chosen by
 * LoginViewModel's loginMode and profileMode LiveData, which applyModeView turns into group
 * visibility, titles and keyboard behaviour. Each input edit sends the whole trimmed form to
 * loginDataChanged, and the resulting loginFormState comes back as field errors and the enabled
 * state of the login button. A button press hands the work to the package's observer classes
 * through observeWith, and loginResult drives updateUiWithUser or showLoginFailed. Logo and
 * signature images come from ImagePicker launchers or a DrawSignatureFragment in
 * fragmentContainer, and all of them end in changeImageAndMaybeUpload. ViewModel state goes into
 * the bundle in onSaveInstanceState and comes back in onCreate.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.zhuinden.livedatacombinetuplekt.combineTuple
import com.zhuinden.livedatacombinetuplekt.combineTupleNonNull
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.Address
import uk.co.dalsanor.citb.cdmplanning.AddressViewHolderHelper
import uk.co.dalsanor.citb.cdmplanning.App
import uk.co.dalsanor.citb.cdmplanning.LimitingTextWatcher
import uk.co.dalsanor.citb.cdmplanning.MainActivity
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.combineTupleSkipNullNotNull
import uk.co.dalsanor.citb.cdmplanning.databinding.ActivityLoginBinding
import uk.co.dalsanor.citb.cdmplanning.login.LoginUiHandler
import uk.co.dalsanor.citb.cdmplanning.observeOnce
import uk.co.dalsanor.citb.cdmplanning.showIfNotAlready
import uk.co.dalsanor.citb.cdmplanning.toLinkifiedButton
import uk.co.dalsanor.citb.cdmplanning.ui.OrientationHelper
import uk.co.dalsanor.citb.constructionskillsbase.TelemetricConsentDialogFragment
import java.io.File

/**
 * Implements TelemetricConsentDialogFragment.Listener so the consent dialog opened by the in-app
 * tracking switch reports back through onTelemetricResult.
 */
class LoginActivity : AppCompatActivity(), TelemetricConsentDialogFragment.Listener {

    /**
     * Created in onCreate through LoginViewModelFactory, so nothing may read it earlier. The image
     * result callbacks and every observer only run after onCreate. Internal visibility lets other
     * classes in the module reach it.
     */
    internal lateinit var loginViewModel: LoginViewModel
    /**
     * Each of these three is scoped to this activity by viewModels(), so a fragment that asks for
     * the activity's instance gets the same object. The activity only observes their events.
     */
    private val chooseSignatureViewModel: ChooseSignatureViewModel by viewModels()
    private val drawSignatureViewModel: DrawSignatureViewModel by viewModels()
    private val imageUploadFailedViewModel: ImageUploadFailedViewModel by viewModels()

    internal lateinit var binding: ActivityLoginBinding
    /**
     * Assigned at the end of onCreate from the root view. It is public and lateinit, so it must
     * not be read before then.
     */
    lateinit var addressViewHolderHelper: AddressViewHolderHelper

    /**
     * Used only by applySignatureUi, which locks the orientation while the signature is being
     * drawn and releases the lock afterwards.
     */
    private val orientationHelper = OrientationHelper(true)

    /**
     * Re-applies the title, form visibility and orientation lock whenever the fragment back stack
     * changes. It is registered only between onStart and onStop.
     */
    private val onBackStackChangedListener = FragmentManager.OnBackStackChangedListener { applySignatureUi() }

    /**
     * Built while the activity is being constructed. onCreate uses it to route upload, download
     * and update errors through requestUserLoginIfNeeded.
     */
    internal val loginUiHandler = LoginUiHandler(this)

    /**
     * Ticking the switch does not enable tracking straight away: it opens the consent dialog, and
     * onTelemetricResult decides. Unticking disables tracking at once, with no dialog.
     */
    private val inAppTrackingCheckedChangedListener: ((CompoundButton, Boolean) -> Unit) = { _, isChecked ->
        if (isChecked) {
            TelemetricConsentDialogFragment().show(supportFragmentManager, "telemetry_consent")
        } else {
            (application as App).telemetryManager.isInAppTrackingEnabled = false
        }
    }

    /**
     * Registered from field initialisers, so both launchers exist before the activity is started,
     * as registerForActivityResult requires. Each launcher remembers which image type its result
     * belongs to.
     */
    private val startForLogoImageResult = createActivityResultLauncher(ImageType.LOGO)
    private val startForSignatureImageResult = createActivityResultLauncher(ImageType.SIGNATURE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val username = binding.username
        val usernameContainer = binding.usernameContainer
        val password = binding.password
        val confirmPassword = binding.confirmPassword
        val passwordRequirementsText = binding.passwordRequirements
        val firstname = binding.firstname
        val lastname = binding.lastname
        val jobPosition = binding.jobPosition
        val organisationName = binding.organisationName
        val organisationSize = binding.organisationSize
        val addressLine1 = binding.addressLine1
        val addressLine2 = binding.addressLine2
        val addressLocality = binding.addressLocality
        val addressProvince = binding.addressProvince
        val addressPostcode = binding.addressPostcode
        val addressCountry = binding.addressCountry
        val commsOptIn = binding.commsOptIn
        val termsAndConditionsTickbox = binding.termsAndConditionsTickbox
        val login = binding.login
        val loading = binding.loading

        // The factory is handed this activity, so the ViewModel is built through it rather than
        // with a default constructor.
        loginViewModel = ViewModelProvider(this, LoginViewModelFactory(this))
                .get(LoginViewModel::class.java)

        // After a configuration change or process death, the ViewModel state comes from the bundle
        // written in onSaveInstanceState. Only on first creation does login mode prefill the
        // username with the last signed-in e-mail.
        if (savedInstanceState != null) {
            loginViewModel.restore(savedInstanceState)
        } else {
            // UsernamePrefillObserver receives the combined LiveData itself, along with the
            // username field, so it can fill the field once the modes are known.
            combineTupleSkipNullNotNull(loginViewModel.loginMode, loginViewModel.profileMode)
                    .observeWith { UsernamePrefillObserver(it, this, username) }
        }

        // Read on every creation, including after a restore, because the launching intent is kept
        // across recreation.
        if (intent.getBooleanExtra("profileMode", false)) {
            loginViewModel.enableProfileMode()
        }

        // Each true emission of profileMode requests the profile again, for example after
        // recreation.
        loginViewModel.profileMode.observe(this) { profileMode ->
            if (profileMode) loginViewModel.getUserProfile()
        }

        // The button state is updated first, then each field's error message is either set from
        // its string resource or cleared when the error id is null.
        loginViewModel.loginFormState.observe(this) { loginFormState ->
            if (loginFormState == null) {
                return@observe
            }

            // The modes are read once for this form state. In login mode the button is left alone
            // while any fragment (such as the signature drawing) is added to fragmentContainer.
            // Otherwise, in every mode, it is enabled exactly when isDataValid is true.
            combineTupleNonNull(loginViewModel.loginMode, loginViewModel.profileMode).observeOnce(this) {
                (loginMode, profileMode) ->
                if (loginMode) {
                    supportFragmentManager
                            .findFragmentById(R.id.fragmentContainer)
                            ?.takeIf { it.isAdded }
                            ?: run { login.isEnabled = loginFormState.isDataValid }
                } else if (profileMode) {
                    login.isEnabled = loginFormState.isDataValid
                } else {
                    login.isEnabled = loginFormState.isDataValid
                }
            }
            if (loginFormState.usernameError != null) {
                usernameContainer.error = getString(loginFormState.usernameError)
            } else {
                usernameContainer.error = null
            }
            if (loginFormState.passwordError != null) {
                // A password error replaces the requirements text and turns it red. Without an
                // error, the default requirements string is restored in dark grey, so the hint
                // never stays red.
                passwordRequirementsText.text = getString(loginFormState.passwordError)
                val color = ContextCompat.getColor(this, R.color.citb_graph_red)
                passwordRequirementsText.setTextColor(color)
            } else {
                passwordRequirementsText.text = getString(R.string.password_requirements)
                val color = ContextCompat.getColor(this, R.color.citb_dark_grey)
                passwordRequirementsText.setTextColor(color)
            }
            if (loginFormState.firstnameError != null) {
                binding.firstnameContainer.error = getString(loginFormState.firstnameError)
            } else {
                binding.firstnameContainer.error = null
            }
            if (loginFormState.lastnameError != null) {
                binding.lastnameContainer.error = getString(loginFormState.lastnameError)
            } else {
                binding.lastnameContainer.error = null
            }
            if (loginFormState.companyNameError != null) {
                binding.organisationContainer.error = getString(loginFormState.companyNameError)
            } else {
                binding.organisationContainer.error = null
            }
            if (loginFormState.companySizeError != null) {
                binding.organisationSizeContainer.error = getString(loginFormState.companySizeError)
            } else {
                binding.organisationSizeContainer.error = null
            }
            if (loginFormState.companyAddressError != null) {
                binding.addressLine1Container.error = getString(loginFormState.companyAddressError)
            } else {
                binding.addressLine1Container.error = null
            }
            // The error is shown on the tickbox itself, because the tickbox has no surrounding
            // container.
            if (loginFormState.termsAndConditionsError != null) {
                binding.termsAndConditionsTickbox.error = getString(
                        loginFormState.termsAndConditionsError)
            } else {
                binding.termsAndConditionsTickbox.error = null
            }
        }

        // Any non-null result hides the spinner. An error and a success are handled independently,
        // so a result carrying both would run both branches.
        loginViewModel.loginResult.observe(this) { loginResult ->
            if (loginResult == null) {
                return@observe
            }
            // Hidden before the branches, so a failed attempt cannot leave the spinner running.
            loading.visibility = View.GONE
            if (loginResult.errorId != null) {
                showLoginFailed(loginResult.errorId, loginResult.serverErrorMessage, loginResult.throwable)
            }
            loginResult.success?.let { loggedInUser ->
                Timber.d("logged in user: $loggedInUser")
                updateUiWithUser(loggedInUser)
            }
        }

        // Every edit revalidates the whole form, not just the changed field. Job position and the
        // comms opt-in are not watched, because updateLoginForm does not read them.
        username.afterTextChanged {
            updateLoginForm()
        }

        password.apply {
            afterTextChanged {
                updateLoginForm()
            }

            // The keyboard's Go action signs in with trimmed values in every mode where it fires.
            // Returning false leaves the action unconsumed, so the default handling still runs.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_GO ->
                        loginViewModel.login(
                                username.text.toString().trim(),
                                password.text.toString().trim())
                }
                false
            }
        }

        confirmPassword.afterTextChanged {
            updateLoginForm()
        }

        firstname.afterTextChanged {
            updateLoginForm()
        }

        lastname.afterTextChanged {
            updateLoginForm()
        }

        organisationName.afterTextChanged {
            updateLoginForm()
        }

        organisationSize.afterTextChanged {
            updateLoginForm()
        }

        addressLine1.afterTextChanged {
            updateLoginForm()
        }

        addressLine2.afterTextChanged {
            updateLoginForm()
        }

        addressLocality.afterTextChanged {
            updateLoginForm()
        }

        addressProvince.afterTextChanged {
            updateLoginForm()
        }

        addressPostcode.afterTextChanged {
            updateLoginForm()
        }

        addressCountry.afterTextChanged {
            updateLoginForm()
        }

        // The tickbox revalidates the form because termsAndConditionsAccepted is part of
        // loginDataChanged.
        termsAndConditionsTickbox.setOnCheckedChangeListener { _, _ ->
            updateLoginForm()
        }

        // The spinner is shown before the mode is read. Outside login mode the form is revalidated
        // first and the press stops if the data is invalid. The !! relies on loginFormState
        // already holding a value after updateLoginForm.
        login.setOnClickListener {
            loading.visibility = View.VISIBLE
            loginViewModel.loginMode.observeOnce(this) obs@{ loginMode ->
                if (!loginMode) {
                    updateLoginForm()
                    if (!loginViewModel.loginFormState.value!!.isDataValid) {
                        return@obs
                    }
                }
                // Profile mode saves against the profile loaded from the server (the form was
                // validated above, and profile mode is never a re-login); the other modes sign in
                // or register.
                if (loginViewModel.profileMode.value == true) {
                    // Combines the live loginResult with three fixed values. The last of them
                    // records whether loginResult had no value at the moment of the press.
                    // ProfileSaveObserver receives the combined LiveData.
                    combineTuple(loginViewModel.loginResult, MutableLiveData(true), MutableLiveData(false),
                            MutableLiveData(loginViewModel.loginResult.value == null))
                            .observeWith { ProfileSaveObserver(it, this) }
                } else {
                    // LoginActivityLoginObserver is given the views it reads, so the values it
                    // sends are taken from the fields when it runs.
                    loginViewModel.loginMode.observeWith {
                        LoginActivityLoginObserver(it, this, username, password, firstname, lastname, jobPosition,
                                organisationName, organisationSize, commsOptIn)
                    }
                }
            }
        }

        // Only flips the mode in the ViewModel; the combined mode observer below then calls
        // applyModeView.
        binding.register.setOnClickListener {
            loginViewModel.toggleLoginReg()
        }

        // Both links open the page in whatever app handles ACTION_VIEW for a web address.
        binding.termsAndConditionsLink.toLinkifiedButton(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.skills-board.example/terms-and-conditions/")))
            }
        })

        binding.privacyPolicyLink.toLinkifiedButton(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.skills-board.example/privacy-policy/")))
            }
        })

        // Clear the listener before setting the state so as to avoid calling the listener
        // when programmatically setting the state
        binding.inAppTracking.setOnCheckedChangeListener(null)
        // The switch starts from the telemetry manager's stored setting rather than from any saved
        // view state.
        binding.inAppTracking.isChecked = (application as App).telemetryManager.isInAppTrackingEnabled
        binding.inAppTracking.setOnCheckedChangeListener(inAppTrackingCheckedChangedListener)

        // Fires for each change of either mode, once both have a value.
        combineTupleNonNull(
                loginViewModel.loginMode,
                loginViewModel.profileMode
        ).observe(this) { (loginMode, profileMode) ->
            applyModeView(loginMode, profileMode)
        }

        // DropdownAdapter does not filter, so every size is offered whatever the field shows.
        binding.organisationSize.setAdapter(DropdownAdapter(this, organisationSizes))

        // No camera flag is passed, so showChooser defaults to true and the picker offers both
        // camera and gallery.
        binding.logoImage.setOnClickListener {
            requestPhotoAndCopy(startForLogoImageResult)
        }

        // The signature goes through a choice dialog first. Its three outcomes arrive as the
        // chooseSignatureViewModel events observed below.
        binding.signatureImage.setOnClickListener {
            requestChooseSignature()
        }

        // The drawing fragment replaces whatever is in fragmentContainer and is added under
        // tagDrawSignature, so it can later be popped inclusively by that tag. The back stack
        // change then runs applySignatureUi, which hides the form.
        chooseSignatureViewModel.chooseDrawSignature.observe(this) {
            supportFragmentManager.beginTransaction().apply {
                addToBackStack(tagDrawSignature)
                replace(R.id.fragmentContainer, DrawSignatureFragment())
                commit()
            }
        }

        // The camera is forced: camera=true makes showChooser false, so the picker is camera-only.
        chooseSignatureViewModel.chooseCamera.observe(this) {
            requestPhotoAndCopy(startForSignatureImageResult, true)
        }

        // camera=false makes showChooser false and selects gallery-only.
        chooseSignatureViewModel.choosePhoto.observe(this) {
            requestPhotoAndCopy(startForSignatureImageResult, false)
        }

        // Back presses sent to this callback always go through onUserWantsToLeave, which sets the
        // activity result and finishes.
        onBackPressedDispatcher.addCallback(
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        onUserWantsToLeave()
                    }
                }
        )

        // The toast appears only when something changed, but the screen is left in either case.
        loginViewModel.updateSuccess.observe(this) { hasChanges ->
            if (hasChanges) {
                Toast.makeText(
                        this,
                        R.string.profile_updated_success,
                        Toast.LENGTH_LONG
                ).show()
            }
            onNavigateUp()
        }

        // The toast is shown before the browser opens, so the user sees how to get back to the
        // app.
        binding.resetPassword.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://accounts.skills-board.example/forgottenPassword")
            Toast.makeText(applicationContext,
                    "Once you have reset your password from the email, press back to return to the app",
                    Toast.LENGTH_LONG
            ).show()
            startActivity(intent)
        }

        // The saved drawing is treated like a picked image, then the drawing fragment and
        // everything above it on the back stack are popped.
        drawSignatureViewModel.savedImageSuccess.observe(this) { file: File ->
            loginViewModel.changeImageAndMaybeUpload(ImageType.SIGNATURE, file.toUri())
            supportFragmentManager.popBackStack(tagDrawSignature, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        // Cancelling only pops the drawing. The current signature is left as it was.
        drawSignatureViewModel.cancelEvent.observe(this) {
            supportFragmentManager.popBackStack(tagDrawSignature, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        // NO_CACHE skips Picasso's memory cache, so an image rewritten under the same uri is
        // reloaded instead of served stale. A failed load shows the placeholder signature
        // drawable.
        loginViewModel.currentSignature.observe(this) { uri: Uri? ->
            Picasso.get()
                    .load(uri)
                    .error(R.drawable.ic_profile_signature_large)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(binding.signatureImage)
        }

        // Same loading rules as the signature, with the logo placeholder used on error.
        loginViewModel.currentLogo.observe(this) { uri: Uri? ->
            Picasso.get()
                    .load(uri)
                    .error(R.drawable.ic_profile_logo_large)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(binding.logoImage)
        }

        // The tag check keeps a single progress dialog. dismissAllowingStateLoss lets the
        // dismissal happen even if it arrives after the state has been saved.
        loginViewModel.uploadImageInProgress.observe(this) { inProgress ->
            if (inProgress) {
                if (supportFragmentManager.findFragmentByTag(tagImageUploadProgress) == null) {
                    ImageUploadProgressDialogFragment().showIfNotAlready(
                            supportFragmentManager,
                            tagImageUploadProgress
                    )
                }
            } else {
                supportFragmentManager.findFragmentByTag(tagImageUploadProgress)
                        ?.let { it as DialogFragment }
                        ?.apply { dismissAllowingStateLoss() }
            }
        }

        // Shown under its own tag so showIfNotAlready can find an existing instance.
        loginViewModel.uploadImageSuccess.observe(this) {
            ImageUploadSuccessDialogFragment().showIfNotAlready(
                    supportFragmentManager,
                    tagImageUploadSuccess
            )
        }

        // An upload error asks for a new sign-in when the session is gone; otherwise
        // ImageUploadErrorHandler shows the error dialog (a toast while registering).
        combineTupleSkipNullNotNull(
                loginViewModel.registrationMode,
                loginViewModel.uploadImageError
        ).observe(this) { (registrationMode, imageError) ->
            val (imageType, e) = imageError
            // The failing image type goes into the log message, so logo and signature failures can
            // be told apart.
            Timber.e(e, "Failed to upload $imageType")
            // The handler is built with the registration flag and the image type, and
            // requestUserLoginIfNeeded decides whether the handler or a new sign-in deals with the
            // error.
            loginUiHandler.requestUserLoginIfNeeded(e, ImageUploadErrorHandler(registrationMode, imageType, this))
        }

        loginViewModel.downloadImageError.observe(this) { e ->
            // The mode is read, not observed, so no observer is left behind for each error.
            loginViewModel.profileMode.value.let { profileMode ->
                val errorHandler: (Throwable) -> Unit = { error ->
                    Timber.e(error, "downloadImageError")
                    Toast.makeText(this, error.localizedMessage ?: error.toString(), Toast.LENGTH_LONG).show()
                }
                // Only profile mode can ask for a new sign-in. In other modes, and when the mode
                // is still null, the error goes straight to a toast.
                if (profileMode == true) {
                    loginUiHandler.requestUserLoginIfNeeded(e, errorHandler)
                } else {
                    errorHandler(e)
                }
            }
        }

        // Every update error is logged, then either leads to a new sign-in or is shown as a toast
        // with its message, or its toString() when there is no message.
        loginViewModel.updateError.observe(this) { e ->
            Timber.e(e, "updateError")
            loginUiHandler.requestUserLoginIfNeeded(e) { error: Throwable ->
                Toast.makeText(this, error.localizedMessage ?: error.toString(), Toast.LENGTH_LONG).show()
            }
        }

        // A retry re-sends the pending copy of the image whose upload failed. An image type other
        // than logo or signature throws.
        imageUploadFailedViewModel.retry.observe(this) { imageType ->
            val file = when (imageType) {
                // The true flag is passed both for the logo and for the signature when a failed
                // upload is retried.
                ImageType.LOGO -> getLogoImage(this, true)
                ImageType.SIGNATURE -> getSignatureImage(this, true)
                else -> throw IllegalArgumentException("Unsupported imageType $imageType")
            }
            // Goes through the same path as a newly chosen image.
            loginViewModel.changeImageAndMaybeUpload(imageType, file.toUri())
        }

        // Built only after the layout is set, because it is given binding.root.
        addressViewHolderHelper = AddressViewHolderHelper(binding.root)

        // The length limits are added after the validation listeners, so both kinds of watcher run
        // on each edit of these three fields.
        binding.username.addTextChangedListener(LimitingTextWatcher(textLimitEmail))
        binding.password.addTextChangedListener(LimitingTextWatcher(textLimitPassword))
        binding.organisationName.addTextChangedListener(LimitingTextWatcher(textLimitCompanyName))
    }

    /**
     * Every field is trimmed before validation, so text made only of spaces counts as empty. The
     * address is gathered by address(), so its rules stay in one place.
     */
    private fun updateLoginForm() = loginViewModel.loginDataChanged(
            username = binding.username.text.toString().trim(),
            password = binding.password.text.toString().trim(),
            confirmPassword = binding.confirmPassword.text.toString().trim(),
            firstname = binding.firstname.text.toString().trim(),
            lastname = binding.lastname.text.toString().trim(),
            companyName = binding.organisationName.text.toString().trim(),
            companySize = binding.organisationSize.text.toString().trim(),
            termsAndConditionsAccepted = binding.termsAndConditionsTickbox.isChecked,
            companyAddress = address(),
    )

    /**
     * Paired with onStop, so back stack changes are not handled while the activity is stopped.
     */
    override fun onStart() {
        super.onStart()
        supportFragmentManager.addOnBackStackChangedListener(onBackStackChangedListener)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Applied again after resume, because back stack changes made while the listener was
        // detached, or restored fragments, would otherwise leave a stale title and lock.
        applySignatureUi()
    }

    override fun onStop() {
        super.onStop()
        supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)
    }

    /**
     * The drawing fragment has priority. Otherwise the title comes from the first true mode. For
     * example, profileMode null and loginMode false gives the registration title. Orientation is
     * locked only while drawing.
     */
    private fun applySignatureUi() {
        val isSignatureShowing =
                supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DrawSignatureFragment
        if (isSignatureShowing) {
            setTitle(R.string.title_signature)
            binding.container.visibility = View.GONE
            orientationHelper.forceOrientationLock(this, ignoreChanges = true)
        } else {
            setTitle(when {
                loginViewModel.profileMode.value == true -> R.string.title_profile
                loginViewModel.loginMode.value == true -> R.string.title_login
                else -> R.string.title_registration
            })
            binding.container.visibility = View.VISIBLE
            orientationHelper.resetOrientationLock(this, ignoreChanges = false)
        }
    }

    /**
     * Shown under the fixed tag "choose_signature" so showIfNotAlready can detect an instance that
     * is already showing.
     */
    private fun requestChooseSignature() {
        ChooseSignatureDialogFragment().showIfNotAlready(supportFragmentManager, "choose_signature")
    }

    /**
     * The Up arrow first closes a visible drawing fragment. Only when no drawing is shown does it
     * leave the screen, as back does. Either way the event is consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            supportFragmentManager.findFragmentById(R.id.fragmentContainer).let { fragment ->
                if (fragment is DrawSignatureFragment && fragment.isAdded) {
                    supportFragmentManager
                            .popBackStack(tagDrawSignature, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    onUserWantsToLeave()
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads the four LiveData values once and then always finishes. RESULT_OK with
     * user_successfully_logged_in is returned either when profileMode is false while in login or
     * registration mode, or in profile mode when loginResult holds a success and updateSuccess's
     * current value is false. For example, profileMode=false and loginMode=true gives OK even
     * without a sign-in, while profileMode=true with updateSuccess null gives RESULT_CANCELED.
     */
    fun onUserWantsToLeave() {
        combineTuple(
                loginViewModel.loginResult,
                loginViewModel.profileMode,
                loginViewModel.registrationMode,
                loginViewModel.loginMode
        ).observeOnce(this) { (loginResult, profileMode, registrationMode, loginMode) ->
            val isLogging = registrationMode == true || loginMode == true
            val success = loginResult?.success != null
            val isUpdated = loginViewModel.updateSuccess.value == false
            if (profileMode == false && isLogging || success && profileMode == true && isUpdated) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("user_successfully_logged_in", true)
                })
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        }
    }

    /**
     * True only when both flags are false. For example, (false, false) gives registration, and
     * (true, false) or (false, true) does not.
     */
    internal fun registrationMode(loginMode: Boolean, profileMode: Boolean) =
            !loginMode && !profileMode

    /**
     * @param serverData the data received from the server
     */
    internal fun compareWithServer(view: EditText, serverData: String?): Boolean =
            serverData != view.text.toString().trim()

    /**
     * An OK result with a uri starts the image change. ImagePicker's own error code shows its
     * message in a toast. Anything else, including a cancel or an OK with no uri, is only logged.
     */
    private fun createActivityResultLauncher(imageType: ImageType) =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val resultCode = result.resultCode
                val data = result.data
                val fileUri = data?.data
                if (resultCode == Activity.RESULT_OK && fileUri != null) {
                    loginViewModel.changeImageAndMaybeUpload(imageType, fileUri)
                } else if (resultCode == ImagePicker.RESULT_ERROR) {
                    Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                } else {
                    Timber.wtf("Problem setting the image: $result")
                }
            }

    /**
     * camera=null leaves showChooser true and offers both sources. true gives camera only, and
     * false gives gallery only. Passing showChooser=true explicitly ignores camera. Only images
     * are accepted from the gallery.
     */
    private fun requestPhotoAndCopy(
            activityResultLauncher: ActivityResultLauncher<Intent>,
            camera: Boolean? = null,
            showChooser: Boolean = camera == null,
    ) {
        val builder = ImagePicker.with(this)
                .galleryMimeTypes(arrayOf("image/*"))
        if (!showChooser) {
            if (camera == true)
                builder.cameraOnly()
            else builder.galleryOnly()
        }
        // The intent is built asynchronously by ImagePicker. The launcher fires from its callback,
        // and the result returns to the matching launcher above.
        builder.createIntent { intent -> activityResultLauncher.launch(intent) }
    }

    /**
     * Each address part is trimmed, as the other form fields are, before validation or saving.
     */
    internal fun address() = Address(
            line1 = binding.addressLine1.text.toString().trim(),
            line2 = binding.addressLine2.text.toString().trim(),
            locality = binding.addressLocality.text.toString().trim(),
            province = binding.addressProvince.text.toString().trim(),
            postcode = binding.addressPostcode.text.toString().trim(),
            country = binding.addressCountry.text.toString().trim(),
    )

    /**
     * Three different modes must be handled:
     * 1. Only Login
     * 2. Only Registration
     * 3. Only Profile
     * @param loginMode switches between Login and Registration
     * @param profileMode overrides [loginMode] and handles Profile
     */
    private fun applyModeView(
            loginMode: Boolean,
        profileMode: Boolean,
    ) {
        // Profile mode shows the shared registration fields plus the profile-only group, hides the
        // login and registration controls, and enables the Up arrow.
        if (profileMode) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            binding.registerGroup.visibility = View.VISIBLE
            binding.loginOnlyGroup.visibility = View.GONE
            binding.registerOnlyGroup.visibility = View.GONE
            binding.profileOnlyGroup.visibility = View.VISIBLE
            binding.registrationAndLoginOnlyGroup.visibility = View.GONE

            setTitle(R.string.title_profile)

            // This layout is freshly inflated and never attached. It only serves to read each
            // field's declared input type, so the type can be restored after going offline set it
            // to TYPE_NULL.
            val clonedOrigBinding = ActivityLoginBinding.inflate(layoutInflater, null, false)

            // Each connectivity change re-applies editability to every profile field.
            loginViewModel.offline.observe(this) { offline ->
                val haveInternet = !offline
                // The loop covers the views referenced by registerGroup plus the password
                // container. The e-mail is left out: it stays as updateUiWithUser made it, not
                // editable.
                val allProfileEditTextIds =
                        binding.registerGroup.referencedIds.toMutableList().apply {
                            add(R.id.passwordContainer)
                        }

                // The password and its container are skipped, so they keep the disabled state set
                // by updateUiWithUser.
                for (objectId in allProfileEditTextIds) {
                    val viewById = binding.root.findViewById<View>(objectId)
                    // Don't enable password end icon
                    if (objectId != R.id.passwordContainer && objectId != R.id.password) {
                        // Some objects are EditText and others are TextInputLayout. Handle depending on
                        // their type; the original input type is taken from a freshly inflated layout.
                        if (viewById is EditText) {
                            // TYPE_NULL stops the keyboard from entering text. Back online, the
                            // layout's original type is restored.
                            viewById.inputType = if (offline) {
                                InputType.TYPE_NULL
                            } else {
                                clonedOrigBinding.root
                                        .findViewById<EditText>(objectId)
                                        .inputType
                            }
                        } else if (viewById is TextInputLayout) {
                            viewById.editText?.inputType = if (offline) {
                                InputType.TYPE_NULL
                            } else {
                                // Falls back to TYPE_NULL if the fresh layout has no matching edit
                                // text.
                                clonedOrigBinding.root.findViewById<TextInputLayout>(objectId)?.editText?.inputType
                                        ?: InputType.TYPE_NULL
                            }
                            viewById.editText?.isEnabled = haveInternet
                        }
                        // The view itself is enabled only while online, whatever its type.
                        viewById.isEnabled = haveInternet
                    }
                }
            }
        } else {
            // Outside profile mode there is no Up arrow, so back is the only way out.
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            if (loginMode) {
                binding.registerGroup.visibility = View.GONE
                binding.registerOnlyGroup.visibility = View.GONE
                binding.profileOnlyGroup.visibility = View.GONE
                binding.loginOnlyGroup.visibility = View.VISIBLE
                binding.register.setText(R.string.action_register)
                binding.login.setText(R.string.action_sign_in)
                binding.loginTitle.setText(R.string.subtitle_login)
                // Go pairs with the editor action listener in onCreate, so the keyboard's Go key
                // signs in from the password field.
                binding.password.imeOptions = EditorInfo.IME_ACTION_GO

                binding.password.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
                    when (keyCode) {
                        // Enter's key-down and key-up both arrive here; only the key-up logs in.
                        KeyEvent.KEYCODE_ENTER -> if (event.action == KeyEvent.ACTION_UP)
                            loginViewModel.login(
                                    binding.username.text.toString().trim(),
                                    binding.password.text.toString().trim(),
                            )
                        else ->
                            return@OnKeyListener false
                    }
                    true
                })
                // Moving focus forward from the password jumps to the sign-in button.
                binding.password.nextFocusForwardId = binding.login.id

                setTitle(R.string.title_login)
            } else {
                binding.loginOnlyGroup.visibility = View.GONE
                binding.profileOnlyGroup.visibility = View.GONE
                binding.registerGroup.visibility = View.VISIBLE
                binding.registerOnlyGroup.visibility = View.VISIBLE
                // Next moves focus onward instead of submitting, because registration has more
                // fields after the password.
                binding.password.imeOptions = EditorInfo.IME_ACTION_NEXT
                // Login mode's Enter listener is removed, so Enter here no longer logs in.
                binding.password.setOnKeyListener(null)
                binding.register.setText(R.string.action_back_to_login)
                binding.login.setText(R.string.action_register)
                binding.loginTitle.setText(R.string.subtitle_registration)

                setTitle(R.string.title_registration)
            }

            // These stay visible in both login and registration, whichever branch ran above.
            binding.registrationAndLoginOnlyGroup.visibility = View.VISIBLE
            binding.usernameContainer.visibility = View.VISIBLE
            binding.passwordContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The ViewModel writes its state after super, into the same bundle that onCreate passes to
     * restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        loginViewModel.save(outState)
    }

    /**
     * In profile mode the server data fills the form, the e-mail is made non-editable, and the
     * real password is never shown: a fixed mask fills a disabled field. Outside profile mode, a
     * re-login launch just finishes and returns to its caller. Otherwise MainActivity is opened
     * single-top, RESULT_OK is set and this screen finishes.
     */
    private fun updateUiWithUser(model: LoggedInUserView) {
        loginViewModel.profileMode.observe(this) { profileMode ->
            if (profileMode) {
                model.user?.also { user ->
                    binding.username.setText(user.email)
                    binding.username.inputType = InputType.TYPE_NULL
                    // The mask is a constant and has nothing to do with the length of the real
                    // password.
                    binding.password.setText("********")
                    binding.passwordContainer.isEndIconVisible = false
                    binding.password.isEnabled = false
                    binding.passwordRequirements.visibility = View.GONE
                    binding.firstname.setText(user.firstName)
                    binding.lastname.setText(user.surname)
                    binding.jobPosition.setText(user.jobPosition)
                    binding.commsOptIn.isChecked = user.isCommunicationsOptIn
                }
                model.company?.also { company ->
                    binding.organisationName.setText(company.companyName)
                    binding.organisationSize.setText(company.organisationSize)
                    binding.addressLine1.setText(company.address1)
                    binding.addressLine2.setText(company.address2)
                    binding.addressLocality.setText(company.locality)
                    binding.addressProvince.setText(company.province)
                    binding.addressPostcode.setText(company.postcode)
                    binding.addressCountry.setText(company.country)
                }
            } else if (intent.getBooleanExtra(argRelogin, false)) {
                finish()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * LoginFailedObserver reports the failure for the current (loginMode, profileMode): login as
     * the password field's error, registration in a snackbar, profile as a toast or a new sign-in.
     */
    private fun showLoginFailed(@StringRes errorRes: Int, responseError: String?, throwable: Throwable?) {
        // The throwable may be null, in which case only the message is logged.
        Timber.e(throwable, "showLoginFailed")
        // The same combined LiveData is both observed and handed to LoginFailedObserver, so the
        // observer works against the instance it is registered on.
        combineTupleNonNull(loginViewModel.loginMode, loginViewModel.profileMode).let {
            it.observe(this, LoginFailedObserver(it, errorRes, this, responseError, throwable))
        }
    }

    /** Observes this LiveData with one of the login/ui observers, which remove themselves once done. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> LiveData<T>.observeWith(observer: (LiveData<Any>) -> Observer<Any>) =
            (this as LiveData<Any>).let { it.observe(this@LoginActivity, observer(it)) }

    /**
     * The consent answer becomes the stored setting. The switch is then synced without re-running
     * its listener, so declining turns the switch back off without opening the dialog again.
     */
    override fun onTelemetricResult(acceptedTelemetricData: Boolean) {
        (application as App).telemetryManager.isInAppTrackingEnabled = acceptedTelemetricData

        // Clear the listener before setting the state so as to avoid calling the listener
        // when programmatically setting the state
        binding.inAppTracking.setOnCheckedChangeListener(null)

        binding.inAppTracking.isChecked = acceptedTelemetricData

        binding.inAppTracking.setOnCheckedChangeListener(inAppTrackingCheckedChangedListener)
    }
}
