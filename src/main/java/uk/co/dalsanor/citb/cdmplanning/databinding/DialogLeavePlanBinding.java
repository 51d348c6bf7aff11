/*
 * Binds the dialog_leave_plan layout to a holder with a LinearLayout root and buttons for cancel,
 * discard and save. inflate builds the view tree and hands it to bind. bind looks up each button
 * by id in a fixed order and either returns a filled holder or throws naming the first id it could
 * not find. The fields are final and set once by the private constructor, so a holder never
 * changes after bind returns.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class DialogLeavePlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDiscard;

  @NonNull
  public final Button buttonSave;

  private DialogLeavePlanBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonDiscard, @NonNull Button buttonSave) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDiscard = buttonDiscard;
    this.buttonSave = buttonSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLeavePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLeavePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the view is added by hand below when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_leave_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLeavePlanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run cancel, discard, save; if both discard and save are absent, only discard is
      // reported.
      Button buttonCancel = ViewBindings.findChildViewById(rootView, R.id.buttonCancel);
      if (buttonCancel == null) {
        id = R.id.buttonCancel;
        break missingId;
      }

      Button buttonDiscard = ViewBindings.findChildViewById(rootView, R.id.buttonDiscard);
      if (buttonDiscard == null) {
        id = R.id.buttonDiscard;
        break missingId;
      }

      Button buttonSave = ViewBindings.findChildViewById(rootView, R.id.buttonSave);
      if (buttonSave == null) {
        id = R.id.buttonSave;
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a LinearLayout.
      return new DialogLeavePlanBinding((LinearLayout) rootView, buttonCancel, buttonDiscard,
          buttonSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
