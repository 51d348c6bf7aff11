/*
 * Pairs the string resource for one onboarding page's title with the layout resource it shows.
 */
package uk.co.dalsanor.citb.cdmplanning.onboarding.ui.onboardingpage

data class OnboardingPage(val title: Int, val layoutRes: Int)
