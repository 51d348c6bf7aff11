package uk.co.dalsanor.citb.cdmplanning

import android.os.Build

/**
 * True when the code runs under Robolectric, which reports the fingerprint "robolectric".
 */
fun isRanByRobolectric(): Boolean = Build.FINGERPRINT == "robolectric"
