/*
 * Handles one profile-save signal that carries the last login result and three flags, and decides
 * whether to finish, switch between login and registration, skip the save, or send profile
 * updates. Form values in the activity's binding are checked with compareWithServer against the
 * user and company in the login result. Updates go to the server only when something differs or
 * there is no successful result. Like the other observers here, it acts on the first non-null
 * value and then removes itself.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.zhuinden.tupleskt.Tuple4

class ProfileSaveObserver(
    private val liveData: LiveData<Any>,
    private val activity: LoginActivity
) : Observer<Any> {
    override fun onChanged(t: Any?) {
        if (t != null) {
            // Each flag is nullable and counts only when it is exactly true; the steps below run
            // independently, so more than one of them can fire for the same value.
            val (loginResult, dataValid, reloginOrNoChanges, isNullResult) = t as Tuple4<LoginResult?, Boolean?, Boolean?, Boolean?>
            if (isNullResult == true) {
                activity.finish()
            }
            if (reloginOrNoChanges == true) {
                activity.loginViewModel.toggleLoginReg()
            }
            if (dataValid == true) {
                var userChanged = false
                val user = loginResult?.success?.user
                if (user != null) {
                    // These checks short-circuit, so the first field that differs is enough: a
                    // changed first name skips the remaining checks. With no user, userChanged
                    // stays false.
                    userChanged =
                        activity.compareWithServer(activity.binding.firstname, user.firstName)
                            || activity.compareWithServer(activity.binding.lastname, user.surname)
                            || activity.compareWithServer(activity.binding.jobPosition, user.jobPosition)
                            || activity.binding.commsOptIn.isChecked != user.isCommunicationsOptIn
                }
                var companyChanged = false
                val company = loginResult?.success?.company
                if (company != null) {
                    companyChanged =
                        activity.compareWithServer(activity.binding.organisationName, company.companyName)
                            || activity.compareWithServer(activity.binding.organisationSize, company.organisationSize)
                            || activity.compareWithServer(activity.binding.addressLine1, company.address1)
                            || activity.compareWithServer(activity.binding.addressLine2, company.address2)
                            || activity.compareWithServer(activity.binding.addressLocality, company.locality)
                            || activity.compareWithServer(activity.binding.addressProvince, company.province)
                            || activity.compareWithServer(activity.binding.addressPostcode, company.postcode)
                            || activity.compareWithServer(activity.binding.addressCountry, company.country)
                }
                // Navigates up without saving only when the result succeeded and neither the user
                // nor the company differs. A null or unsuccessful result always sends the update.
                if (loginResult?.success != null && !userChanged && !companyChanged) {
                    activity.loginViewModel.noProfileChanges()
                    activity.onNavigateUp()
                } else {
                    activity.loginViewModel.sendProfileUpdates(
                        firstname = activity.binding.firstname.text.toString().trim(),
                        lastname = activity.binding.lastname.text.toString().trim(),
                        jobPosition = activity.binding.jobPosition.text.toString().trim(),
                        companyAddress = activity.address(),
                        companyName = activity.binding.organisationName.text.toString().trim(),
                        organisationSize = activity.binding.organisationSize.text.toString().trim(),
                        commsOptIn = activity.binding.commsOptIn.isChecked
                    )
                }
            }
            liveData.removeObserver(this)
        }
    }
}
