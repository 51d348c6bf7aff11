/*
 * Defines an enum of four OAuth authorization flow kinds, with no other logic.
 */
package uk.co.dalsanor.citb.cdmplanning.web.auth;

public enum OAuthFlow {
    /**
     * These constants are declared in camel case, so name() and valueOf() use these exact
     * spellings.
     */
    accessCode, implicit, password, application
}
