/*
 * Gives typed access to the dialog_logout_error layout: a LinearLayout root, a close button and a
 * message TextView. Callers either inflate through one of the overloads or pass an already
 * inflated view to bind. bind resolves both children by id and fails fast with a
 * NullPointerException naming the absent id.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class DialogLogoutErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final TextView dialogMessage;

  private DialogLogoutErrorBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull TextView dialogMessage) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.dialogMessage = dialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the returned root has no parent and must be
    // added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_logout_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      Button buttonClose = ViewBindings.findChildViewById(rootView, R.id.buttonClose);
      if (buttonClose == null) {
        id = R.id.buttonClose;
        break missingId;
      }

      // Reached only after the close button was found, so a layout missing both views reports
      // buttonClose.
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, R.id.dialogMessage);
      if (dialogMessage == null) {
        id = R.id.dialogMessage;
        break missingId;
      }

      return new DialogLogoutErrorBinding((LinearLayout) rootView, buttonClose, dialogMessage);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
