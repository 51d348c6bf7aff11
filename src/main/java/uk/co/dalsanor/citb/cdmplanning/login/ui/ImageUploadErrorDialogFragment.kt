/*
 * Builds the dialog from the arguments that newInstance sets: a message resource id and an image
 * type stored by enum name. Close only dismisses the dialog. Retry first posts the image type to
 * the activity-scoped view model and then dismisses.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import uk.co.dalsanor.citb.cdmplanning.R

/**
 * Tells the user that an image upload failed and offers a retry. The retry goes to the host
 * activity through the activity-scoped ImageUploadFailedViewModel.
 */
class ImageUploadErrorDialogFragment : DialogFragment() {

    private val imageUploadFailedViewModel: ImageUploadFailedViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_image_upload_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was made without arguments, and the !! on the
        // image type below needs the entry that newInstance puts there.
        val arguments = requireArguments()
        view.findViewById<TextView>(R.id.dialogMessage).setText(arguments.getInt(argUserMessage))
        view.findViewById<Button>(R.id.buttonClose).setOnClickListener {
            // dismissAllowingStateLoss lets a tap that comes after the activity has saved its
            // state dismiss the dialog instead of throwing.
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.buttonRetry).setOnClickListener {
            // valueOf turns the stored enum name back into its ImageType constant. The event is
            // posted before the dismiss, while the fragment is still attached.
            imageUploadFailedViewModel.retry(ImageType.valueOf(arguments.getString(argImageType)!!))
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val argUserMessage = "userMessage"
        private const val argImageType = "imageType"

        fun newInstance(@StringRes userMessage: Int, imageType: ImageType): ImageUploadErrorDialogFragment =
            ImageUploadErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(argUserMessage, userMessage)
                    putString(argImageType, imageType.name)
                }
            }
    }
}
