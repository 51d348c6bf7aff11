/*
 * Wraps the item_questionnaire_other_address layout, exposing its root LinearLayout, six address
 * EditText fields and a tickBox CheckBox. The inflate overloads create the view tree and pass it
 * to bind. Bind looks up all seven children by id and builds the binding only when every one is
 * present.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class ItemQuestionnaireOtherAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText addressCountry;

  @NonNull
  public final EditText addressLine1;

  @NonNull
  public final EditText addressLine2;

  @NonNull
  public final EditText addressLocality;

  @NonNull
  public final EditText addressPostcode;

  @NonNull
  public final EditText addressProvince;

  @NonNull
  public final CheckBox tickBox;

  private ItemQuestionnaireOtherAddressBinding(@NonNull LinearLayout rootView,
      @NonNull EditText addressCountry, @NonNull EditText addressLine1,
      @NonNull EditText addressLine2, @NonNull EditText addressLocality,
      @NonNull EditText addressPostcode, @NonNull EditText addressProvince,
      @NonNull CheckBox tickBox) {
    this.rootView = rootView;
    this.addressCountry = addressCountry;
    this.addressLine1 = addressLine1;
    this.addressLine2 = addressLine2;
    this.addressLocality = addressLocality;
    this.addressPostcode = addressPostcode;
    this.addressProvince = addressProvince;
    this.tickBox = tickBox;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireOtherAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params stay unresolved and the view is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireOtherAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false for the inflater; the conditional addView attaches instead and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_questionnaire_other_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireOtherAddressBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null stores its id and breaks out of this labelled block to the
    // throw. Checks run top to bottom, so with tickBox and addressCountry both missing, the
    // message names addressCountry.
    missingId: {
      EditText addressCountry = ViewBindings.findChildViewById(rootView, R.id.addressCountry);
      if (addressCountry == null) {
        id = R.id.addressCountry;
        break missingId;
      }
      EditText addressLine1 = ViewBindings.findChildViewById(rootView, R.id.addressLine1);
      if (addressLine1 == null) {
        id = R.id.addressLine1;
        break missingId;
      }
      EditText addressLine2 = ViewBindings.findChildViewById(rootView, R.id.addressLine2);
      if (addressLine2 == null) {
        id = R.id.addressLine2;
        break missingId;
      }
      EditText addressLocality = ViewBindings.findChildViewById(rootView, R.id.addressLocality);
      if (addressLocality == null) {
        id = R.id.addressLocality;
        break missingId;
      }
      EditText addressPostcode = ViewBindings.findChildViewById(rootView, R.id.addressPostcode);
      if (addressPostcode == null) {
        id = R.id.addressPostcode;
        break missingId;
      }
      EditText addressProvince = ViewBindings.findChildViewById(rootView, R.id.addressProvince);
      if (addressProvince == null) {
        id = R.id.addressProvince;
        break missingId;
      }
      // The checkbox is checked last, so a layout lacking only it still runs the six address
      // lookups before failing.
      CheckBox tickBox = ViewBindings.findChildViewById(rootView, R.id.tickBox);
      if (tickBox == null) {
        id = R.id.tickBox;
        break missingId;
      }
      // Only reached when all seven lookups succeed; the cast requires the layout root to be a
      // LinearLayout.
      return new ItemQuestionnaireOtherAddressBinding((LinearLayout) rootView, addressCountry,
          addressLine1, addressLine2, addressLocality, addressPostcode, addressProvince, tickBox);
    }
    // getResourceName turns the stored id into its full resource name for the message; the
    // exception raised is a NullPointerException, not an inflation error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
