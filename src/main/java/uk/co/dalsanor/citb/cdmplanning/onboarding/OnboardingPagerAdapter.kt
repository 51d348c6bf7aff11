/*
 * Supplies one OnboardingPageFragment per entry in the OnboardingViewModel page list. It gets that
 * ViewModel through the activity's ViewModelProvider, so it shares the instance the activity
 * holds.
 */
package uk.co.dalsanor.citb.cdmplanning.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import uk.co.dalsanor.citb.cdmplanning.onboarding.ui.onboardingpage.OnboardingPage
import uk.co.dalsanor.citb.cdmplanning.onboarding.ui.onboardingpage.OnboardingPageFragment
import uk.co.dalsanor.citb.cdmplanning.onboarding.ui.onboardingpage.OnboardingViewModel

class OnboardingPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * The list is read once, at construction, so the item count and fragments follow it for the
     * adapter's whole life.
     */
    val pages: List<OnboardingPage> =
        ViewModelProvider(activity).get(OnboardingViewModel::class.java).pages

    override fun createFragment(position: Int): Fragment {
        // The index is passed along with the page, so each fragment knows its position.
        return OnboardingPageFragment.newInstance(pages[position], position)
    }

    override fun getItemCount(): Int {
        return pages.size
    }

}
