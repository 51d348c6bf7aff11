/*
 * Converts between byte arrays and Base64 text using Android's Base64 with NO_WRAP, so encoded
 * output contains no line breaks.
 */
package uk.co.dalsanor.citb.cdmplanning.web

import android.util.Base64

class Base64Coder {
    fun decode(value: String): ByteArray {
        return Base64.decode(value, encodeFlags)
    }

    fun encode(value: ByteArray): String {
        return String(Base64.encode(value, encodeFlags), Charsets.UTF_8)
    }

    companion object {
        private const val encodeFlags = Base64.NO_WRAP
    }
}
