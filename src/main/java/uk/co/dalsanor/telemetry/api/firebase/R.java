package uk.co.dalsanor.telemetry.api.firebase;

public final class R {

    private R() {

    }
}
