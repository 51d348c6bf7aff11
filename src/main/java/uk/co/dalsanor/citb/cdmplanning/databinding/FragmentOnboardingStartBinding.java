/*
 * Holds the views of fragment_onboarding_start: its ConstraintLayout root, onboardingPage, message
 * and the TextViews textView4 and textView5. Its fields and ids match those of
 * FragmentOnboardingHowBinding one for one; only the layout that inflate reads differs. bind
 * requires every TextView, throwing a NullPointerException for the first absent id.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class FragmentOnboardingStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView message;

  /**
   * Refers to the root itself; bind sets it from rootView with a cast instead of searching by id.
   */
  @NonNull
  public final ConstraintLayout onboardingPage;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  private FragmentOnboardingStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView message, @NonNull ConstraintLayout onboardingPage,
      @NonNull TextView textView4, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.message = message;
    this.onboardingPage = onboardingPage;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false), leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_onboarding_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingStartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Looked up first; if message is absent, the error names it regardless of textView4 and
      // textView5.
      TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
      if (message == null) {
        id = R.id.message;
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, before textView4 and
      // textView5 are checked.
      ConstraintLayout onboardingPage = (ConstraintLayout) rootView;

      TextView textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);
      if (textView4 == null) {
        id = R.id.textView4;
        break missingId;
      }

      TextView textView5 = ViewBindings.findChildViewById(rootView, R.id.textView5);
      if (textView5 == null) {
        id = R.id.textView5;
        break missingId;
      }

      return new FragmentOnboardingStartBinding((ConstraintLayout) rootView, message, onboardingPage,
          textView4, textView5);
    }
    // id was set by the failing lookup just before break, so the name matches the view that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
