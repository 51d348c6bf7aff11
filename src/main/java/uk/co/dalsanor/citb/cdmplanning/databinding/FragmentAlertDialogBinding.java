/*
 * Binds the fragment_alert_dialog layout, whose root is a ScrollView, to a holder with a close
 * button, a don't-show-again button and a WebView. Both inflate overloads create the tree and pass
 * it to bind, which resolves the three children by id in declaration order. If any is absent, bind
 * throws a NullPointerException naming the first missing id. Otherwise the private constructor
 * stores the views in final fields.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class FragmentAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnDontShowAgain;

  @NonNull
  public final WebView dialogWebView;

  private FragmentAlertDialogBinding(@NonNull ScrollView rootView, @NonNull Button btnClose,
      @NonNull Button btnDontShowAgain, @NonNull WebView dialogWebView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDontShowAgain = btnDontShowAgain;
    this.dialogWebView = dialogWebView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the ScrollView root gets no layout params from a container until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      Button btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        id = R.id.btnClose;
        break missingId;
      }

      Button btnDontShowAgain = ViewBindings.findChildViewById(rootView, R.id.btnDontShowAgain);
      if (btnDontShowAgain == null) {
        id = R.id.btnDontShowAgain;
        break missingId;
      }

      // Checked last, so a missing WebView is only reported once both buttons have been found.
      WebView dialogWebView = ViewBindings.findChildViewById(rootView, R.id.dialogWebView);
      if (dialogWebView == null) {
        id = R.id.dialogWebView;
        break missingId;
      }

      // The root must actually be a ScrollView or this cast throws ClassCastException.
      return new FragmentAlertDialogBinding((ScrollView) rootView, btnClose, btnDontShowAgain,
          dialogWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
