/*
 * Holds the fixed, ordered list of onboarding pages, each pairing a title string with its layout.
 * Fragments get it through activityViewModels, so every page of one activity shares this instance
 * and the list survives configuration changes.
 */
package uk.co.dalsanor.citb.cdmplanning.onboarding.ui.onboardingpage

import androidx.lifecycle.ViewModel
import uk.co.dalsanor.citb.cdmplanning.R

class OnboardingViewModel: ViewModel() {
    /**
     * List order is page order, from welcome at index 0 to start at index 5.
     */
    val pages = listOf(
        OnboardingPage(R.string.onboarding_title_welcome, R.layout.fragment_onboarding_welcome),
        OnboardingPage(R.string.onboarding_title_how,     R.layout.fragment_onboarding_how),
        OnboardingPage(R.string.onboarding_title_who,     R.layout.fragment_onboarding_who),
        OnboardingPage(R.string.onboarding_title_why,     R.layout.fragment_onboarding_why),
        OnboardingPage(R.string.onboarding_title_what,    R.layout.fragment_onboarding_what),
        OnboardingPage(R.string.onboarding_title_start,   R.layout.fragment_onboarding_start)
    )
}
