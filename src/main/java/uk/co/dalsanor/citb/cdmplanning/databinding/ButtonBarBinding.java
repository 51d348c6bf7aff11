/*
 * Ties the button_bar layout to typed fields for its three buttons: inflate loads the layout and
 * bind finds buttonBar1, buttonBar2 and buttonBarMid below the root in that order, throwing on the
 * first one absent. The same bind is used on a bar included in another layout.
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

/**
 * Binding for button_bar: the previous, middle and next buttons under a LinearLayout root.
 */
public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonBar1;

  @NonNull
  public final Button buttonBar2;

  @NonNull
  public final Button buttonBarMid;

  private ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull Button buttonBar1,
      @NonNull Button buttonBar2, @NonNull Button buttonBarMid) {
    this.rootView = rootView;
    this.buttonBar1 = buttonBar1;
    this.buttonBar2 = buttonBar2;
    this.buttonBarMid = buttonBarMid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation and needs a non-null parent.
    View root = inflater.inflate(R.layout.button_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id being looked up, so a break leaves the missing button's id for the
    // message.
    missingId: {
      id = R.id.buttonBar1;
      Button buttonBar1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar1 == null) {
        break missingId;
      }

      id = R.id.buttonBar2;
      Button buttonBar2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar2 == null) {
        break missingId;
      }

      id = R.id.buttonBarMid;
      Button buttonBarMid = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarMid == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind on a root of another type throws
      // ClassCastException.
      return new ButtonBarBinding((LinearLayout) rootView, buttonBar1, buttonBar2, buttonBarMid);
    }
    // The id is turned into its resource name to show which button was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
