/*
 * Ties activity_onboarding to typed fields: inflate loads the layout and passes it to bind, which
 * finds the included button bar, the pager and the toolbar below the root in that order, throwing
 * with the first id it cannot find. The bar is bound in turn with ButtonBarBinding, so its field
 * gives the bar's buttons.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import uk.co.dalsanor.citb.cdmplanning.R;

/**
 * Binding for activity_onboarding: the included button bar, the pager and the toolbar under a
 * LinearLayout root.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonBarBinding buttonBarContainer;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind.
   */
  private ActivityOnboardingBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonBarBinding buttonBarContainer, @NonNull ViewPager2 pager,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonBarContainer = buttonBarContainer;
    this.pager = pager;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards only when asked; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its lookup, so the message after this block names the one that
    // failed.
    missingId: {
      // The include's id replaces the id of button_bar's root, so the bar is found by it.
      id = R.id.buttonBarContainer;
      View buttonBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarContainer == null) {
        break missingId;
      }
      // This bind throws on its own if any of the bar's three buttons is missing, naming that
      // button rather than the container.
      ButtonBarBinding binding_buttonBarContainer = ButtonBarBinding.bind(buttonBarContainer);

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityOnboardingBinding((LinearLayout) rootView, binding_buttonBarContainer,
          pager, toolbar);
    }
    // The resource name gives the message a readable "package:type/name" id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
