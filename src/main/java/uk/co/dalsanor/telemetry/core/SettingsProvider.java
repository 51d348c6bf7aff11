package uk.co.dalsanor.telemetry.core;

/**
 * Read access to the stored in-app tracking settings.
 */
public interface SettingsProvider {

    /**
     * @return true if the user has enabled in-app tracking
     */
    boolean isInAppTrackingEnabled();

    /**
     * @return true if the user has given or refused consent to in-app tracking
     */
    boolean hasSetInAppTrackingConsent();
}
