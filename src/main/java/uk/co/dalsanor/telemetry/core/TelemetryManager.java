/*
 * Coordinates a set of tracking integrations around one stored consent flag. start registers
 * lifecycle callbacks and applies the current setting, while setInAppTrackingEnabled and
 * clearAndDisableInAppTracking write through the SettingsSetter and then re-apply it. Applying
 * calls onEnable or onDisable on each available integration, and after a disable outside initial
 * setup asks RestartChecker whether AppRestarter should restart the app. Events are forwarded only
 * while the flag reads as enabled, and the Builder picks the constructor by whether integrations
 * were given.
 */
package uk.co.dalsanor.telemetry.core;

import android.app.Application;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

import uk.co.dalsanor.telemetry.restarter.AppRestarter;
import uk.co.dalsanor.telemetry.restarter.RestartActivityLifecycleCallbacks;
import uk.co.dalsanor.telemetry.restarter.RestartChecker;

public class TelemetryManager {

    private final RestartChecker restartChecker = new RestartChecker();
    private final Application app;
    private final SettingsSetter settingsSetter;
    private final List<TelemetryApi> apis;
    private AppRestarter appRestarter;

    /**
     * Without any integrations
     *
     * @param app            application
     * @param settingsSetter for storing the setting on whether in-app tracking is enabled
     * @param appRestarter   for restarting the app
     */
    public TelemetryManager(Application app, SettingsSetter settingsSetter, AppRestarter appRestarter) {
        this.app = app;
        this.settingsSetter = settingsSetter;
        this.appRestarter = appRestarter;
        // With an empty list, enabling, disabling and event logging each loop over nothing.
        apis = Collections.emptyList();
        Timber.w("Not running telemetry so won't do anything");
    }

    /**
     * @param app            application
     * @param settingsSetter for storing the setting on whether in-app tracking is enabled
     * @param appRestarter   for restarting the app
     * @param apis           the integrations
     */
    public TelemetryManager(Application app, SettingsSetter settingsSetter, AppRestarter appRestarter, TelemetryApi... apis) {
        this.app = app;
        this.settingsSetter = settingsSetter;
        this.appRestarter = appRestarter;
        // Arrays.asList returns a fixed-size view backed by the passed array, so later writes to
        // that array show through this list.
        this.apis = Arrays.asList(apis);
    }

    public void setInAppTrackingEnabled(boolean enabled) {
        boolean enabledPreviously = settingsSetter.isInAppTrackingEnabled();
        // The setting is written when the value changes or when consent has never been recorded,
        // so a first call matching the stored value still records consent. Only a real change
        // re-applies it: with false stored and no consent, calling false stores false and applies
        // nothing.
        if (enabledPreviously != enabled || !settingsSetter.hasSetInAppTrackingConsent()) {
            settingsSetter.setInAppTrackingEnabled(enabled);

            if (enabledPreviously != enabled) {
                applyInAppTrackingChanges(false);
            }
        }
    }

    public void start() {
        // The initial apply passes true, so tracking that is off at startup disables the
        // integrations without ever triggering a restart.
        app.registerActivityLifecycleCallbacks(new RestartActivityLifecycleCallbacks(this));

        applyInAppTrackingChanges(true);
    }

    private void applyInAppTrackingChanges(boolean isInitialSetup) {
        if (settingsSetter.isInAppTrackingEnabled()) {
            // enable
            apis.forEach(api -> {
                if (api.isAvailable()) {
                    api.onEnable(app);
                }
            });
        } else {
            for (TelemetryApi api : apis) {
                if (api.isAvailable()) {
                    // onDisable
                    api.onDisable(app);
                }
            }

            // A restart is considered only after a disable made while running, and RestartChecker
            // receives the integrations as an array.
            if (!isInitialSetup) {
                if (restartChecker.shouldRestart(apis.toArray(new TelemetryApi[apis.size()]))) {
                    appRestarter.restartApp(app);
                }
            }
        }
    }

    public AppRestarter getAppRestarter() {
        return appRestarter;
    }

    public boolean hasSetInAppTrackingConsent() {
        return settingsSetter.hasSetInAppTrackingConsent();
    }

    public boolean isInAppTrackingEnabled() {
        return settingsSetter.isInAppTrackingEnabled();
    }

    public void clearAndDisableInAppTracking() {
        // Settings are cleared first, so the re-apply reads whatever value the setter reports
        // after clearing; if that reads as disabled, integrations are disabled and a restart may
        // follow.
        settingsSetter.clearInAppTrackingSettings();
        applyInAppTrackingChanges(false);
    }

    public void logEvent(String eventName, Bundle params) {
        // The flag is read on every call, so events stop as soon as the setting turns off.
        if (isInAppTrackingEnabled()) {
            apis.forEach(
                    api -> api.logEvent(app, eventName, params)
            );
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static class Builder {
        private Application app;
        private SettingsSetter settingsSetter;
        private TelemetryApi[] apis;
        // A fresh AppRestarter is the default, so build works without setAppRestarter.
        private AppRestarter appRestarter = new AppRestarter();

        public Builder(Application app, SettingsSetter settingsSetter) {
            this.app = app;
            this.settingsSetter = settingsSetter;
        }

        public Builder setApp(Application app) {
            this.app = app;
            return this;
        }

        public Builder setSettingsSetter(SettingsSetter settingsSetter) {
            this.settingsSetter = settingsSetter;
            return this;
        }

        public Builder setAppRestarter(AppRestarter appRestarter) {
            this.appRestarter = appRestarter;
            return this;
        }

        public Builder setApis(TelemetryApi... apis) {
            this.apis = apis;
            return this;
        }

        public TelemetryManager build() {
            // A null array, meaning setApis was never called, selects the constructor that logs a
            // warning; an empty array passed to setApis takes the other constructor and logs
            // nothing.
            if (this.apis == null) {
                return new TelemetryManager(this.app, this.settingsSetter, this.appRestarter);
            } else {
                return new TelemetryManager(this.app, this.settingsSetter, this.appRestarter, this.apis);
            }
        }

        // Builds and starts in one step, whereas build alone leaves start to the caller.
        public TelemetryManager start() {
            TelemetryManager telemetryManager = build();
            telemetryManager.start();

            return telemetryManager;
        }
    }


}
