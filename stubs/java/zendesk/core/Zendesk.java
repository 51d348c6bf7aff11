// Stand-in for the Zendesk Support SDK's zendesk.core.Zendesk (the SDK is not served by any
// registry). Written from the app's callers: MainActivity.showHelp and
// LoginRepository.kt attachUserToSupport (Zendesk.INSTANCE, identity get/set), plus init for the
// app's start-up code. It talks to no server; it only holds the identity it is given.
package zendesk.core;

import android.content.Context;

/** Process-wide holder of the current support identity. */
public final class Zendesk {

    public static final Zendesk INSTANCE = new Zendesk();

    private volatile Identity identity;

    private Zendesk() {
    }

    /** Accepts the account settings and ignores them: this stand-in contacts no server. */
    public void init(Context context, String url, String appId, String clientId) {
    }

    /** The identity last set, or null when none was set. */
    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
