package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import uk.co.dalsanor.citb.cdmplanning.databinding.DialogLogoutProgressBinding

/**
 * Shown while logging out. It cannot be cancelled; MainActivity dismisses it through its tag when
 * the logout ends.
 */
class LogoutProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = DialogLogoutProgressBinding.inflate(inflater, container, false).root
}
