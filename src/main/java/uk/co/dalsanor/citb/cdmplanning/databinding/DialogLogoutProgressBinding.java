/*
 * Holds the inflated dialog_logout_progress layout, exposing its LinearLayout root and the one
 * TextView that shows the progress message. inflate feeds the view tree to bind. bind checks for
 * that TextView and either builds the holder or throws with the resource name of the id.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class DialogLogoutProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogLogoutProgressMessage;

  private DialogLogoutProgressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogLogoutProgressMessage) {
    this.rootView = rootView;
    this.dialogLogoutProgressMessage = dialogLogoutProgressMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater; true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_logout_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // A layout without this id makes bind throw rather than return a holder with a null field.
      TextView dialogLogoutProgressMessage = ViewBindings.findChildViewById(rootView, R.id.dialog_logout_progress_message);
      if (dialogLogoutProgressMessage == null) {
        id = R.id.dialog_logout_progress_message;
        break missingId;
      }

      return new DialogLogoutProgressBinding((LinearLayout) rootView, dialogLogoutProgressMessage);
    }
    // Only reached through break, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
