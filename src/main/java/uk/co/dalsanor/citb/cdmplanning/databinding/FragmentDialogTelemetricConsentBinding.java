/*
 * Exposes the fragment_dialog_telemetric_consent layout as a holder with a LinearLayout root,
 * accept and decline buttons and a consent message TextView. inflate creates the tree, and bind
 * looks up the three children in order, building the holder only when all are present. The fields
 * use camel case while the ids use underscores, for example button_accept becomes buttonAccept.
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

public final class FragmentDialogTelemetricConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAccept;

  @NonNull
  public final Button buttonDecline;

  @NonNull
  public final TextView telemetricConsentMessage;

  private FragmentDialogTelemetricConsentBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonAccept, @NonNull Button buttonDecline,
      @NonNull TextView telemetricConsentMessage) {
    this.rootView = rootView;
    this.buttonAccept = buttonAccept;
    this.buttonDecline = buttonDecline;
    this.telemetricConsentMessage = telemetricConsentMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogTelemetricConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogTelemetricConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root from the parent's layout
    // params, while the addView below decides attachment.
    View root = inflater.inflate(R.layout.fragment_dialog_telemetric_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogTelemetricConsentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // bind stops at the first absent id among accept, decline and message, in that order.
      Button buttonAccept = ViewBindings.findChildViewById(rootView, R.id.button_accept);
      if (buttonAccept == null) {
        id = R.id.button_accept;
        break missingId;
      }

      Button buttonDecline = ViewBindings.findChildViewById(rootView, R.id.button_decline);
      if (buttonDecline == null) {
        id = R.id.button_decline;
        break missingId;
      }

      TextView telemetricConsentMessage = ViewBindings.findChildViewById(rootView, R.id.telemetric_consent_message);
      if (telemetricConsentMessage == null) {
        id = R.id.telemetric_consent_message;
        break missingId;
      }

      // Casting fails with ClassCastException if the bound view is not a LinearLayout.
      return new FragmentDialogTelemetricConsentBinding((LinearLayout) rootView, buttonAccept,
          buttonDecline, telemetricConsentMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with only the decline button absent, the message is the fixed prefix followed by a
    // name ending in id/button_decline.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
