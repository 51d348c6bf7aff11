package uk.co.dalsanor.imagitechlibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HelpDialogUtils {

	/**
	 * Only static helpers, so instances are never created.
	 */
	private HelpDialogUtils(){}
	
	/**
	 * Dismissable dialog which shows instructions where they couldn't be relayed any other way
	 */
	public static void show(Context context, int title, int message, int ok){
		show(context, title, context.getString(message), ok, false);
	}



	public static void show(
			Context context,
			int title,
			CharSequence messageText, 
			int ok, 
			boolean cancelable) {
		// construct the dialog
		AlertDialog helpDialog = new AlertDialog.Builder(context)
				.setTitle(context.getString(title))
				.setMessage(messageText)
				.setNegativeButton(ok, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
				.create();
		// init makes a touch outside the dialog cancel it, but only a cancelable dialog cancels.
		DialogUtils.init(helpDialog).setCancelable(cancelable);
		helpDialog.show();
	}
}
