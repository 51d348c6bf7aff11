/*
 * Non-cancelable dialog that asks the user to accept or decline telemetry. onAttach requires the
 * host context to implement Listener and keeps it until onDetach. Both buttons route to onResult,
 * which reports whether the accept button was tapped and then dismisses with state loss allowed.
 */
package uk.co.dalsanor.citb.constructionskillsbase

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

import uk.co.dalsanor.citb.cdmplanning.R

class TelemetricConsentDialogFragment : AppCompatDialogFragment() {
    private var listener: Listener? = null

    fun onResult(view: View) {
        // Any view other than the accept button, which here means the decline button, counts as
        // declining.
        val acceptedTelemetricData = view.id == R.id.button_accept
        listener!!.onTelemetricResult(acceptedTelemetricData)
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_telemetric_consent, null, false)
        val acceptButton: Button = view.findViewById(R.id.button_accept)
        val declineButton: Button = view.findViewById(R.id.button_decline)
        acceptButton.setOnClickListener { view: View? -> onResult(view!!) }
        declineButton.setOnClickListener { view: View? -> onResult(view!!) }
        return AlertDialog.Builder(context!!)
            .setView(view)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so the user has to pick one of
        // the buttons.
        isCancelable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rethrown with a message that names the interface the host must implement.
        listener = try {
            context as Listener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "Dialog requires a context/Activity implementing " + Listener::class.java.name
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface Listener {
        fun onTelemetricResult(acceptedTelemetricData: Boolean)
    }
}
