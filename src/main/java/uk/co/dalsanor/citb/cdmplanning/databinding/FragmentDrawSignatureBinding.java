/*
 * Binds the fragment_draw_signature layout to a holder with its ConstraintLayout root, cancel,
 * clear and save buttons, and a SignaturePad from the signatureview library. bind resolves the
 * buttons and the pad by id and fails with a NullPointerException naming the first one absent.
 * linearLayout is not looked up at all: it is the same object as the root, so linearLayout and
 * getRoot() return one view.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.warting.signatureview.views.SignaturePad;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class FragmentDrawSignatureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonClear;

  @NonNull
  public final Button buttonSave;

  /**
   * Same instance as rootView; bind sets it from a cast of the root, with no id lookup.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final SignaturePad signaturePad;

  private FragmentDrawSignatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonClear, @NonNull Button buttonSave,
      @NonNull ConstraintLayout linearLayout, @NonNull SignaturePad signaturePad) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonClear = buttonClear;
    this.buttonSave = buttonSave;
    this.linearLayout = linearLayout;
    this.signaturePad = signaturePad;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is made without attaching; addView below attaches it only when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_draw_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawSignatureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      Button buttonCancel = ViewBindings.findChildViewById(rootView, R.id.buttonCancel);
      if (buttonCancel == null) {
        id = R.id.buttonCancel;
        break missingId;
      }

      Button buttonClear = ViewBindings.findChildViewById(rootView, R.id.buttonClear);
      if (buttonClear == null) {
        id = R.id.buttonClear;
        break missingId;
      }

      Button buttonSave = ViewBindings.findChildViewById(rootView, R.id.buttonSave);
      if (buttonSave == null) {
        id = R.id.buttonSave;
        break missingId;
      }

      // Assigned from the root cast instead of a search, so this field can never be missing and
      // has no error branch.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      // Checked after the three buttons, so a missing pad is only reported when every button is
      // present.
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, R.id.signaturePad);
      if (signaturePad == null) {
        id = R.id.signaturePad;
        break missingId;
      }

      // rootView is cast twice, once for linearLayout and once here, and both refer to the same
      // object.
      return new FragmentDrawSignatureBinding((ConstraintLayout) rootView, buttonCancel, buttonClear,
          buttonSave, linearLayout, signaturePad);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
