/*
 * Binds the fragment_main_menu layout to a holder with its ConstraintLayout root, three buttons,
 * three Guidelines and an ImageView. inflate builds the tree, and bind resolves all seven children
 * by id, top to bottom, then passes them with the root to the private constructor. A single absent
 * child stops the build: bind throws a NullPointerException naming that id, and no holder is
 * returned.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class FragmentMainMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonPlansList;

  @NonNull
  public final Button buttonPlansList2;

  @NonNull
  public final Button buttonQuestionnaire;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView imageView;

  private FragmentMainMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonPlansList, @NonNull Button buttonPlansList2,
      @NonNull Button buttonQuestionnaire, @NonNull Guideline guideline2,
      @NonNull Guideline guideline3, @NonNull Guideline guideline5, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.buttonPlansList = buttonPlansList;
    this.buttonPlansList2 = buttonPlansList2;
    this.buttonQuestionnaire = buttonQuestionnaire;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline5 = guideline5;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attachToParent is honoured by addView below, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      Button buttonPlansList = ViewBindings.findChildViewById(rootView, R.id.buttonPlansList);
      if (buttonPlansList == null) {
        id = R.id.buttonPlansList;
        break missingId;
      }

      Button buttonPlansList2 = ViewBindings.findChildViewById(rootView, R.id.buttonPlansList2);
      if (buttonPlansList2 == null) {
        id = R.id.buttonPlansList2;
        break missingId;
      }

      // The field buttonQuestionnaire maps to the id button_questionnaire, unlike the other
      // buttons, whose ids match their field names.
      Button buttonQuestionnaire = ViewBindings.findChildViewById(rootView, R.id.button_questionnaire);
      if (buttonQuestionnaire == null) {
        id = R.id.button_questionnaire;
        break missingId;
      }

      // Guidelines are required like any other child: if one is absent, bind throws just as for a
      // button.
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, R.id.guideline2);
      if (guideline2 == null) {
        id = R.id.guideline2;
        break missingId;
      }

      Guideline guideline3 = ViewBindings.findChildViewById(rootView, R.id.guideline3);
      if (guideline3 == null) {
        id = R.id.guideline3;
        break missingId;
      }

      Guideline guideline5 = ViewBindings.findChildViewById(rootView, R.id.guideline5);
      if (guideline5 == null) {
        id = R.id.guideline5;
        break missingId;
      }

      // The last lookup; reaching the constructor below means all seven children were found.
      ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
      if (imageView == null) {
        id = R.id.imageView;
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the root is cast to ConstraintLayout,
      // which throws ClassCastException if it is another type.
      return new FragmentMainMenuBinding((ConstraintLayout) rootView, buttonPlansList,
          buttonPlansList2, buttonQuestionnaire, guideline2, guideline3, guideline5, imageView);
    }
    // Example: with buttonPlansList2 absent, id holds R.id.buttonPlansList2 and the exception text
    // ends in id/buttonPlansList2, even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
