/*
 * Looks up the six address EditText fields inside the given view and attaches to each its own
 * LimitingTextWatcher. The postcode watcher is built with 10 and every other watcher with 50.
 * Callers read and fill the text through the public fields.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.view.View
import android.widget.EditText

/*
 * Holds the address input fields of [view] and limits the length of their text.
 *
 * @param [view] The [View].
 */
class AddressViewHolderHelper(view: View) {
    val line1: EditText = view.findViewById(R.id.addressLine1)
    private val line1Limiter = LimitingTextWatcher(50)
    val line2: EditText = view.findViewById(R.id.addressLine2)
    private val line2Limiter = LimitingTextWatcher(50)
    val locality: EditText = view.findViewById(R.id.addressLocality)
    private val localityLimiter = LimitingTextWatcher(50)
    val province: EditText = view.findViewById(R.id.addressProvince)
    private val provinceLimiter = LimitingTextWatcher(50)
    val postcode: EditText = view.findViewById(R.id.addressPostcode)
    private val postcodeLimiter = LimitingTextWatcher(10)
    val country: EditText = view.findViewById(R.id.addressCountry)
    private val countryLimiter = LimitingTextWatcher(50)

    /**
     * The watchers are attached once, at construction, so each field keeps its own watcher for as
     * long as the field lives.
     */
    init {
        line1.addTextChangedListener(line1Limiter)
        line2.addTextChangedListener(line2Limiter)
        locality.addTextChangedListener(localityLimiter)
        province.addTextChangedListener(provinceLimiter)
        postcode.addTextChangedListener(postcodeLimiter)
        country.addTextChangedListener(countryLimiter)
    }
}
