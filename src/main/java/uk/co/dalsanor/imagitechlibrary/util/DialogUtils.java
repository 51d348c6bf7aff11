package uk.co.dalsanor.imagitechlibrary.util;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Dialog Utility library
 * 
 */
public class DialogUtils
{

	/**
	 * Initialise dialog, to make cancel on touch outside enabled.
	 */
	public static Dialog init(Dialog dialog){
		dialog.setCanceledOnTouchOutside(true);
		// The same dialog is returned so the call can be chained, as in init(d).show().
		return dialog;
	}
	
	/**
	 * Adds the dialog fragment and commits the transaction allowing state loss.
	 * @param fragment
	 * @param tag
	 * @param manager
	 */
	public static void showAllowingStateLoss(
							DialogFragment fragment, 
							String tag,
							FragmentManager manager) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(fragment, tag);
		// Unlike commit(), this does not throw when called after the host saved its state, but the
		// dialog may then be missing after state restore.
		ft.commitAllowingStateLoss();
	}
}
