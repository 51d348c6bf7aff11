/*
 * A dialog fragment that shows an alert's HTML message in a WebView and records what the user did
 * with the alert. newInstance stores the message and the show-once flag in the fragment arguments,
 * and onCreate reads them back. onCreateView builds the buttons from the view model's nextAlert,
 * which is shared with the host activity. Each button marks that alert as seen or never to be
 * shown again, then dismisses the dialog. onViewCreated loads the message into the WebView.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import uk.co.dalsanor.citb.cdmplanning.databinding.FragmentAlertDialogBinding
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginViewModel
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginViewModelFactory
import uk.co.dalsanor.citb.cdmplanning.web.model.AlertModel

// the fragment initialization parameters
private const val alertModelMessageArg = "alertModelMessageArg"
/**
 * These keys must stay identical in newInstance and onCreate, or the arguments read back as null
 * and false.
 */
private const val isShownOnceArg = "isShownOnceArg"

class AlertDialog : DialogFragment() {
    /**
     * The view model is scoped to the activity, so nextAlert here is the same value the activity
     * holds.
     */
    private val loginViewModel: LoginViewModel by activityViewModels {
        LoginViewModelFactory(requireContext())
    }

    override fun getTheme(): Int = R.style.CdmAlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            alertModelMessage = it.getString(alertModelMessageArg)
            isShownOnce = it.getBoolean(isShownOnceArg)
        }
    }

    private var alertModelMessage: String? = null
    private var isShownOnce: Boolean? = null

    private var _binding: FragmentAlertDialogBinding? = null

    // This property is only valid after onCreateView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAlertDialogBinding.inflate(layoutInflater, null, false)

        // Whether the button is hidden depends on nextAlert at the time the view is created. A
        // null value leaves the button visible.
        val alertModel = loginViewModel.nextAlert.value
        if (alertModel?.isShowOnce() == true) {
            binding.btnDontShowAgain.visibility = View.GONE
        }

        binding.btnDontShowAgain.setOnClickListener {
            // The observer receives the current nextAlert value, and null values are skipped.
            loginViewModel.nextAlert.observe(viewLifecycleOwner) { alertModel ->
                if (alertModel != null) {
                    loginViewModel.neverShowAgain(alertModel)
                }
            }
            dismissSafely(this)
        }

        binding.btnClose.setOnClickListener {
            loginViewModel.nextAlert.observe(viewLifecycleOwner) { alertModel ->
                if (alertModel != null) {
                    loginViewModel.seenAlert(alertModel)
                }
            }
            dismissSafely(this)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sending the HTML Base64-encoded stops loadData from treating characters such as '#' or
        // '%' in it as URL syntax.
        val encodedMessage: String = Base64.encodeToString(
            alertModelMessage?.toByteArray(),
            Base64.NO_PADDING
        )
        binding.dialogWebView.loadData(encodedMessage, "text/html", "base64")
    }

    companion object {
        @JvmStatic
        fun newInstance(alertModel: AlertModel): AlertDialog =
            AlertDialog().apply {
                // The arguments bundle survives recreation of the fragment, so onCreate can
                // restore the message afterwards.
                arguments = bundleOf(
                    alertModelMessageArg to alertModel.message,
                    isShownOnceArg to alertModel.isShowOnce(),
                )
            }
    }
}
