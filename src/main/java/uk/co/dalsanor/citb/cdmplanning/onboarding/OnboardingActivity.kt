/*
 * Runs a swipeable onboarding sequence whose pages come from an OnboardingViewModel scoped to this
 * activity. The pager adapter reads the same ViewModel instance, so titles and fragments index one
 * shared list. Back and next buttons move the pager. Next on the last page, or the middle button,
 * records that onboarding was seen and closes the activity. A page-change callback, registered
 * only between onStart and onStop, sets the toolbar title and button states on each page
 * selection.
 */
package uk.co.dalsanor.citb.cdmplanning.onboarding

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import uk.co.dalsanor.citb.cdmplanning.App
import uk.co.dalsanor.citb.cdmplanning.databinding.ActivityOnboardingBinding
import uk.co.dalsanor.citb.cdmplanning.onboarding.ui.onboardingpage.OnboardingViewModel

class OnboardingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOnboardingBinding
    private val viewModel: OnboardingViewModel by viewModels()
    private val pageCallback: ViewPager2.OnPageChangeCallback = object :
        ViewPager2.OnPageChangeCallback() {
        // Position indexes viewModel.pages, the same list the adapter builds its fragments from,
        // so the title always matches the page shown.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            setTitle(viewModel.pages[position].title)
            updateButtonBar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        binding.pager.adapter = OnboardingPagerAdapter(this)

        binding.buttonBarContainer.buttonBar1.setOnClickListener {
            // The button is disabled on page 0 by updateButtonBar, so this decrement is only
            // reached from a later page.
            binding.pager.currentItem--
        }

        binding.buttonBarContainer.buttonBar2.setOnClickListener {
            binding.pager.adapter?.let { adapter ->
                if (binding.pager.currentItem < adapter.itemCount - 1) {
                    binding.pager.currentItem++
                } else {
                    onUserWantsToLeave()
                }
            }
        }

        binding.buttonBarContainer.buttonBarMid.run {
            visibility = View.VISIBLE
            setOnClickListener {
                onUserWantsToLeave()
            }
        }
    }

    private fun onUserWantsToLeave() {
        with((this.application as App).userPreferences) {
            // The flag is written only the first time, but finish runs in both cases.
            if (!this.hasSeenOnboarding()) this.setHasSeenOnboarding()
        }
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Pairing this with the unregister in onStop keeps the callback from touching views while
        // the activity is stopped, and stops it being added twice across restarts.
        binding.pager.registerOnPageChangeCallback(pageCallback)
    }

    override fun onStop() {
        super.onStop()
        binding.pager.unregisterOnPageChangeCallback(pageCallback)
    }

    private fun updateButtonBar() {
        val currentItem = binding.pager.currentItem
        binding.buttonBarContainer.buttonBar1.isEnabled =
            currentItem > 0

        binding.pager.adapter?.let {
            binding.buttonBarContainer.buttonBar2.isEnabled =
                currentItem <= it.itemCount - 1
        }
    }
}
