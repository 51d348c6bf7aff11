/*
 * Wraps the item_questionnaire_edit_box_address layout, exposing its root LinearLayout and six
 * EditText fields for country, two address lines, locality, postcode and province. The inflate
 * overloads create the view tree and hand it to bind. Bind looks each field up by id, so a layout
 * missing any of them never yields a half-filled binding.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class ItemQuestionnaireEditBoxAddressBinding implements ViewBinding {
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

  private ItemQuestionnaireEditBoxAddressBinding(@NonNull LinearLayout rootView,
      @NonNull EditText addressCountry, @NonNull EditText addressLine1,
      @NonNull EditText addressLine2, @NonNull EditText addressLocality,
      @NonNull EditText addressPostcode, @NonNull EditText addressProvince) {
    this.rootView = rootView;
    this.addressCountry = addressCountry;
    this.addressLine1 = addressLine1;
    this.addressLine2 = addressLine2;
    this.addressLocality = addressLocality;
    this.addressPostcode = addressPostcode;
    this.addressProvince = addressProvince;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireEditBoxAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not resolved against any
    // container, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireEditBoxAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to size layout params. Attach is always false here and the
    // explicit addView below does the attaching, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_questionnaire_edit_box_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireEditBoxAddressBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup record its id and jump straight to the throw
    // below. Lookups run in the order listed, so only the first missing view is reported: if both
    // addressLine2 and addressPostcode are absent, the message names addressLine2.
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
      // Reached only after all six lookups succeed; the cast requires the layout root to be a
      // LinearLayout.
      return new ItemQuestionnaireEditBoxAddressBinding((LinearLayout) rootView, addressCountry,
          addressLine1, addressLine2, addressLocality, addressPostcode, addressProvince);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
