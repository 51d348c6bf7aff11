/*
 * Holds typed references to the four buttons of dialog_choose_signature and its LinearLayout root.
 * Both inflate methods inflate the layout unattached, add it to the parent when asked, then pass
 * the view to bind. bind looks up each button by id and builds the binding only when all four are
 * found; otherwise it throws a NullPointerException naming the missing id.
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
 * Binding for dialog_choose_signature: the camera, cancel, draw and photo buttons under a
 * LinearLayout root.
 */
public final class DialogChooseSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCamera;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDrawSignature;

  @NonNull
  public final Button buttonPhoto;

  private DialogChooseSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCamera, @NonNull Button buttonCancel,
      @NonNull Button buttonDrawSignature, @NonNull Button buttonPhoto) {
    this.rootView = rootView;
    this.buttonCamera = buttonCamera;
    this.buttonCancel = buttonCancel;
    this.buttonDrawSignature = buttonDrawSignature;
    this.buttonPhoto = buttonPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout's own root rather than
    // the parent, which is the view bind needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_choose_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseSignatureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id of the first button
      // not found, checked in the order camera, cancel, draw, photo.
      id = R.id.buttonCamera;
      Button buttonCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonCamera == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonDrawSignature;
      Button buttonDrawSignature = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawSignature == null) {
        break missingId;
      }

      id = R.id.buttonPhoto;
      Button buttonPhoto = ViewBindings.findChildViewById(rootView, id);
      if (buttonPhoto == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other view type fails with
      // ClassCastException even when all four buttons exist.
      return new DialogChooseSignatureBinding((LinearLayout) rootView, buttonCamera, buttonCancel,
          buttonDrawSignature, buttonPhoto);
    }
    // Reached only through a break: a layout without buttonDrawSignature, for example, throws here
    // with that view's resource name after camera and cancel were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
