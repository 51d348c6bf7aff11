/*
 * Wraps the item_questionnaire_date layout so callers reach its root LinearLayout and its date
 * Button through typed fields. Both inflate overloads build the view tree and pass it to bind,
 * which can also wrap a tree inflated elsewhere.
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

public final class ItemQuestionnaireDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button date;

  private ItemQuestionnaireDateBinding(@NonNull LinearLayout rootView, @NonNull Button date) {
    this.rootView = rootView;
    this.date = date;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root take layout params sized for that parent.
    // Attaching is done below, so attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_questionnaire_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      Button date = ViewBindings.findChildViewById(rootView, R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }
      return new ItemQuestionnaireDateBinding((LinearLayout) rootView, date);
    }
    // Reached only when the lookup fails; the resource name tells which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
