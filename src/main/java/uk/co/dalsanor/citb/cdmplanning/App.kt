/*
 * Builds the app's shared services once in onCreate and keeps them as fields for the rest of the
 * process: preferences, telemetry, the web client, login, the Room database and sync. Each is
 * built after the ones it takes, ending with the sync repository, which needs the database, the
 * web client, the login repository and the plans folder.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.app.Application
import androidx.room.Room
import java.io.File
import uk.co.dalsanor.citb.cdmplanning.login.data.LoginDataSource
import uk.co.dalsanor.citb.cdmplanning.login.data.LoginRepository
import uk.co.dalsanor.citb.cdmplanning.login.ui.getPhotosDir
import uk.co.dalsanor.citb.cdmplanning.persistence.AppDatabase
import uk.co.dalsanor.citb.cdmplanning.persistence.migration2To3
import uk.co.dalsanor.citb.cdmplanning.persistence.migration3To4
import uk.co.dalsanor.citb.cdmplanning.persistence.migration5To6
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire
import uk.co.dalsanor.citb.cdmplanning.sync.SyncRepository
import uk.co.dalsanor.citb.cdmplanning.web.ApiClient
import uk.co.dalsanor.telemetry.api.firebase.FirebaseApi
import uk.co.dalsanor.telemetry.core.SettingsSetter
import uk.co.dalsanor.telemetry.core.TelemetryManager

/**
 * Creates and holds the app's shared parts. The web API's address is the system property
 * "cdm.api.url", by default a server on this machine.
 */
class App : Application() {
    /**
     * These are assigned only in onCreate; reading one before it has run throws.
     */
    lateinit var userPreferences: UserPreferences
    lateinit var telemetryManager: TelemetryManager
    lateinit var apiClient: ApiClient
    lateinit var loginRepository: LoginRepository
    lateinit var appDatabase: AppDatabase
    lateinit var syncRepository: SyncRepository
    lateinit var plansDir: File

    /** The blank questionnaire that every new plan starts from. */
    val questionnaireData: Questionnaire by lazy {
        // Parsed from the questionnaire.json asset on first access and kept afterwards; use closes
        // the reader.
        CdmQuestionnaireJsonAdapter().fromJson(assets.open("questionnaire.json").bufferedReader().use { it.readText() })
    }

    override fun onCreate() {
        super.onCreate()
        userPreferences = UserPreferences(this)
        // Every consent call telemetry makes is answered from userPreferences, so the consent
        // state is stored there.
        telemetryManager = TelemetryManager.Builder(this, object : SettingsSetter() {
            override fun isInAppTrackingEnabled() = userPreferences.inAppTrackingEnabled
            override fun hasSetInAppTrackingConsent() = userPreferences.hasSetInAppTrackingConsent()
            override fun setInAppTrackingEnabled(enabled: Boolean) {
                userPreferences.inAppTrackingEnabled = enabled
            }
            override fun clearInAppTrackingSettings() = userPreferences.clearInAppTracking()
        }).setApis(FirebaseApi()).start()

        // Without the property the client targets port 8080 on localhost.
        apiClient = ApiClient(System.getProperty("cdm.api.url", "http://localhost:8080/"))
        loginRepository = LoginRepository(LoginDataSource(apiClient), getSharedPreferences("login", MODE_PRIVATE), getPhotosDir(this))
        // The database file is plans.db, and the listed migrations are applied when an older
        // schema is opened.
        appDatabase = Room.databaseBuilder(this, AppDatabase::class.java, "plans.db")
            .addMigrations(migration2To3, migration3To4, migration5To6)
            .build()
        // Plan files are kept in a plans folder under the app's files directory.
        plansDir = File(filesDir, "plans")
        syncRepository = SyncRepository(appDatabase, apiClient, loginRepository, plansDir)
    }
}
