package uk.co.dalsanor.citb.cdmplanning

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import uk.co.dalsanor.citb.cdmplanning.databinding.FragmentMainMenuBinding
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginViewModel
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginViewModelFactory
import uk.co.dalsanor.citb.cdmplanning.login.ui.profileScreen
import uk.co.dalsanor.citb.cdmplanning.planslist.PlansListActivity

class MainMenuFragment : Fragment() {

    /**
     * Holds the view binding. It is set in onCreateView and cleared in onDestroyView, so the
     * fragment keeps no views after they are destroyed.
     */
    private var _binding: FragmentMainMenuBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    // Get the login viewmodel so we can get the nextAlert.
    private val loginViewModel: LoginViewModel by activityViewModels { LoginViewModelFactory(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentMainMenuBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On the click of a button go to the QuestionnaireActivity.
        binding.buttonQuestionnaire.setOnClickListener {
            findNavController().navigate(R.id.action_MainMenuFragment_to_QuestionnaireActivity)
        }

        // On the click of a button go to the PlansListActivity.
        binding.buttonPlansList.setOnClickListener {
            startActivity(Intent(requireContext(), PlansListActivity::class.java))
        }

        // On the click of a button go to the profileScreen.
        binding.buttonPlansList2.setOnClickListener {
            startActivity(profileScreen(requireContext()))
        }

        // When there is an alert to be shown call the newInstance
        // function to create an instance and show it.
        loginViewModel.nextAlert.observe(viewLifecycleOwner) {
            // A dialog restored after a rotation (tag "") already shows the alert.
            if (it != null && childFragmentManager.findFragmentByTag("") == null) {
                // Using childFragmentManager ties the dialog to this fragment.
                AlertDialog.newInstance(it).show(childFragmentManager, "")
            }
        }
        // The observer is registered before the request, so the result has somewhere to go.
        loginViewModel.getNextAlert()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this line the binding getter throws until onCreateView runs again.
        _binding = null
    }
}
