package uk.co.dalsanor.telemetry.restarter;

import uk.co.dalsanor.telemetry.core.TelemetryApi;

/**
 * Decides whether turning in-app tracking off needs the app to restart.
 */
public class RestartChecker {

    /**
     * @param apis the integrations that have just been disabled
     * @return true if any available integration needs a restart to be disabled
     */
    public boolean shouldRestart(TelemetryApi... apis) {
        for (TelemetryApi api : apis) {
            if (api.isAvailable() && api.disablingRequiresRestart()) {
                return true;
            }
        }
        return false;
    }
}
