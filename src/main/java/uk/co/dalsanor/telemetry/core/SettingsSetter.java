package uk.co.dalsanor.telemetry.core;

/**
 * An extension to the {@link SettingsProvider} which has write access to the settings.
 */
public abstract class SettingsSetter implements SettingsProvider {

    /**
     * Set whether the user has enabled in-app tracking.
     *
     * @param enabled true if in-app tracking has been enabled
     */
    protected abstract void setInAppTrackingEnabled(boolean enabled);

    /**
     * Clear any settings created by the SDK.
     */
    protected abstract void clearInAppTrackingSettings();

}
