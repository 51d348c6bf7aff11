// Stand-in for the Zendesk Support SDK's zendesk.core.Identity (the SDK is not served by any
// registry). Written from the app's callers: only a type for Zendesk.getIdentity/setIdentity.
package zendesk.core;

/** Who the support screens act for. */
public interface Identity {
}
