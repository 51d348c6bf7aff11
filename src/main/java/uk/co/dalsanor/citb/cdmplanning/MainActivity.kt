/*
 * Main screen of the app, built around a navigation host and a side drawer. On first creation it
 * sends users who have not finished onboarding to the onboarding screen, then wires the toolbar,
 * floating button and drawer items to navigation actions, document intents, the help centre, a
 * licence dialog or logout. Logout is started in the shared LoginViewModel, and three observers
 * react to its progress, error and completion by showing or dismissing tagged dialogs and
 * returning to login. Until a telemetry choice is recorded through onTelemetricResult, each
 * creation also shows the consent dialog.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import com.google.android.material.navigation.NavigationView
import de.psdev.licensesdialog.LicensesDialogFragment
import java.io.IOException
import uk.co.dalsanor.citb.cdmplanning.databinding.ActivityMainBinding
import uk.co.dalsanor.citb.cdmplanning.docs.DocumentActivity
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginActivity
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginViewModel
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginViewModelFactory
import uk.co.dalsanor.citb.cdmplanning.login.ui.LogoutErrorDialogFragment
import uk.co.dalsanor.citb.cdmplanning.login.ui.LogoutProgressDialogFragment
import uk.co.dalsanor.citb.cdmplanning.onboarding.OnboardingActivity
import uk.co.dalsanor.citb.constructionskillsbase.TelemetricConsentDialogFragment
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.request.RequestActivity

/**
 * Fragment-manager tag given to the logout error dialog when the logoutError observer passes it to
 * showIfNotAlready.
 */
internal const val tagLogoutError = "logout_error"

/**
 * Tag the logoutInProgress observer looks up both to avoid adding a second progress dialog and to
 * find the one to dismiss.
 */
internal const val tagLogoutProgress = "logout_progress"

/**
 * MainActivity hosts the nav controller via its layout xml, together with the navigation drawer.
 */
class MainActivity : AppCompatActivity(), TelemetricConsentDialogFragment.Listener {

    /**
     * Created lazily by the AndroidX viewModels delegate with a factory that takes this activity;
     * as a ViewModel it outlives configuration changes, so logout state survives rotation.
     */
    private val loginViewModel by viewModels<LoginViewModel> { LoginViewModelFactory(this) }
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Assigned in onCreate before anything reads it; onOptionsItemSelected relies on that order to
     * reach the drawer.
     */
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null bundle means a fresh start rather than a recreation, so onboarding is not
        // launched again after rotation.
        if (savedInstanceState == null) {
            if (!(application as App).userPreferences.hasSeenOnboarding()) {
                startActivity(Intent(this, OnboardingActivity::class.java))
            }
        }

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.hamburger_menu)
            // With the toolbar as the action bar, taps on the hamburger icon arrive in
            // onOptionsItemSelected as android.R.id.home, which opens the drawer.
            setSupportActionBar(this)
        }
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val navController = findNavController(
            R.id.nav_host_fragment_content_main
        )
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            // No openable layout here; the drawer is opened from the home button instead
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        binding.fab.setOnClickListener {
            navController.navigate(R.id.action_MainMenuFragment_to_QuestionnaireActivity)
        }

        val drawerLayout: DrawerLayout = binding.drawerLayout
        val navView: NavigationView = binding.navView

        // Handle clicks on the navigation drawer items
        navView.setNavigationItemSelectedListener { menuItem ->
            drawerLayout.closeDrawers()

            // The drawer is already closed before the chosen action runs.
            when (menuItem.itemId) {
                R.id.nav_acknowledgements -> {
                    // Lists the notices held in a raw resource plus the app's own licence, styled
                    // with the app theme.
                    val dialog = LicensesDialogFragment.Builder(this)
                        .setNotices(R.raw.notices)
                        .setThemeResourceId(R.style.Theme_CDMPlanning)
                        .setIncludeOwnLicense(true)
                        .build()
                    dialog.show(supportFragmentManager, null)
                }
                R.id.nav_advice -> {
                    startActivity(getHtmlDocIntent(R.string.doc_advice_url))
                }
                R.id.nav_facts_figures -> {
                    startActivity(getHtmlDocIntent(R.string.doc_facts_figures_url))
                }
                R.id.nav_further_info -> {
                    startActivity(getHtmlDocIntent(R.string.doc_further_info_url))
                }
                R.id.nav_help -> {
                    showHelp()
                }
                R.id.nav_intro -> {
                    // Replays onboarding through the navigation graph, unlike the first-run check
                    // above, which starts the activity directly.
                    navController.navigate(R.id.action_MainMenuFragment_to_OnboardingActivity)
                }
                R.id.nav_logout -> {
                    // Only starts logout; the observers registered below react to its progress,
                    // error and completion.
                    loginViewModel.logout()
                }
                R.id.nav_privacy_policy -> {
                    startActivity(getHtmlDocIntent(R.string.doc_privacy_policy_url))
                }
                R.id.nav_terms_and_conditions -> {
                    startActivity(getHtmlDocIntent(R.string.doc_terms_conditions_url))
                }
            }
            // Reports every drawer item as handled, including ids not matched above.
            true
        }

        binding.version.text = BuildConfig.VERSION_NAME

        loginViewModel.logoutEvent.observe(this) {
            // Logged out: go back to the login UI
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        // True with no tagged dialog shows one; true with one already present does nothing; false
        // dismisses whatever tagged dialog exists.
        loginViewModel.logoutInProgress.observe(this) { inProgress ->
            if (inProgress && supportFragmentManager.findFragmentByTag(tagLogoutProgress) == null) {
                showIfNotAlready(
                    LogoutProgressDialogFragment(), supportFragmentManager, tagLogoutProgress
                )
            } else if (!inProgress) {
                val fragment = supportFragmentManager.findFragmentByTag(tagLogoutProgress)
                // dismissAllowingStateLoss lets the dialog close even if the activity state has
                // already been saved.
                val dialog = fragment as DialogFragment?
                dialog?.dismissAllowingStateLoss()
            }
        }
        loginViewModel.logoutError.observe(this) { throwable: Throwable ->
            // An IOException usually means the user needs an internet connection to log out,
            // so show a specific message for it; anything else gets a general message.
            val msgResourceId = when (throwable) {
                is IOException -> R.string.dialog_logout_error_io_message
                else -> R.string.dialog_logout_error_other_message
            }
            // The error dialog carries the chosen message resource id and is tagged so it can be
            // found again by tagLogoutError.
            showIfNotAlready(
                LogoutErrorDialogFragment.newInstance(msgResourceId),
                supportFragmentManager,
                tagLogoutError
            )
        }

        // The consent dialog keeps appearing on each create until a choice is saved through
        // onTelemetricResult.
        // After a rotation the fragment manager has already restored the dialog, so none is added.
        if (!(application as App).telemetryManager.hasSetInAppTrackingConsent() &&
            supportFragmentManager.findFragmentByTag("telemetry_consent") == null) {
            val fragment = TelemetricConsentDialogFragment()
            fragment.show(supportFragmentManager, "telemetry_consent")
        }
    }

    private fun showHelp() {
        // An anonymous identity is set only when none exists, so an identity already set on the
        // Zendesk instance is kept.
        val identity = Zendesk.INSTANCE.identity
        if (identity == null) {
            Zendesk.INSTANCE.identity = AnonymousIdentity()
        }
        // Tags added to support requests opened from the help centre, giving app name, version,
        // device product and Android release.
        val requestConfig = RequestActivity.builder()
            .withTags(
                "android",
                "mobile",
                "App: CDM Planning",
                "App Version: " + BuildConfig.VERSION_NAME,
                "Model: " + Build.PRODUCT,
                "Android version: " + Build.VERSION.RELEASE
            )
            .config()

        // Limits the help centre to articles from one section and shows a contact-us button that
        // opens a request with the tags above.
        HelpCenterActivity.builder()
            .withArticlesForSectionIds(5876512688668L)
            .withContactUsButtonVisible(true)
            .show(this, requestConfig)
    }

    private fun getHtmlDocIntent(@StringRes uriResString: Int): Intent {
        val uri = getString(uriResString)
        return if (uri.startsWith("http")) {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        } else {
            DocumentActivity.Intents.showUrls(this, uri)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isHandled = true
        when (item.itemId) {
            // The home button opens the drawer from the start edge, which is why the app bar
            // configuration has no openable layout.
            android.R.id.home -> {
                binding.drawerLayout.openDrawer(GravityCompat.START)
            }
            R.id.menu_help -> {
                showHelp()
            }
            else -> {
                // Ids not handled here go to the superclass, and its result is returned.
                isHandled = super.onOptionsItemSelected(item)
            }
        }
        return isHandled
    }

    /**
     * Both accept and decline are passed straight to the telemetry manager as the tracking
     * setting.
     */
    override fun onTelemetricResult(acceptedTelemetricData: Boolean) {
        (application as App).telemetryManager.setInAppTrackingEnabled(acceptedTelemetricData)
    }
}
