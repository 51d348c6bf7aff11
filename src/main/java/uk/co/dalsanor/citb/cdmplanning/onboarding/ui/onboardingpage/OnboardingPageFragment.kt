/*
 * Shows one onboarding page by inflating the layout whose resource ID newInstance stores in the
 * fragment's arguments. Pages must be made through newInstance, because onCreateView reads
 * "layoutRes" through requireArguments, which throws when no arguments bundle was set.
 */
package uk.co.dalsanor.citb.cdmplanning.onboarding.ui.onboardingpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

class OnboardingPageFragment : Fragment() {
    lateinit var page: OnboardingPage

    private val viewModel: OnboardingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            requireArguments().getInt("layoutRes"),
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        /**
         * The layout ID travels in the arguments bundle, not in a constructor, because Android
         * restores arguments when it recreates the fragment itself.
         */
        fun newInstance(page: OnboardingPage, pageIdx: Int): OnboardingPageFragment = OnboardingPageFragment().apply {
            arguments = Bundle().apply {
                putInt("pageIdx", pageIdx)
                putInt("layoutRes", page.layoutRes)
            }
        }
    }
}
