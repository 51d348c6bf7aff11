/*
 * Stores the always-allow-external-links choice as a boolean in the app-private preferences file
 * "user", and reads false when nothing has been saved.
 */
package uk.co.dalsanor.learn2.base;

import android.content.Context;
import android.content.SharedPreferences;

class ExternalLinkPreferences {

    public static final String PREF_FILE_USER = "user";

    public static final String PREF_ALWAYS_ALLOW_EXTERNAL_LINK = "always_allow_external_link";
    public static final boolean PREF_ALWAYS_ALLOW_EXTERNAL_LINK_DEF = false;

    public static SharedPreferences getPreferences(Context c) {
        return c.getSharedPreferences(PREF_FILE_USER, Context.MODE_PRIVATE);
    }

    public static void setAlwaysAllowExternalLink(Context c, boolean value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences(c).edit().putBoolean(PREF_ALWAYS_ALLOW_EXTERNAL_LINK, value).apply();
    }

    public static boolean getAlwaysAllowExternalLink(Context c) {
        return getPreferences(c).getBoolean(PREF_ALWAYS_ALLOW_EXTERNAL_LINK,
                PREF_ALWAYS_ALLOW_EXTERNAL_LINK_DEF);
    }

}
