/*
 * Wraps the item_questionnaire_title layout, whose root is itself a TextView, so rootView and
 * title always hold the same object. The inflate overloads inflate the layout and pass it to bind.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class ItemQuestionnaireTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ItemQuestionnaireTitleBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  @Override
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so only the addView below attaches, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_questionnaire_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done; a layout root that is not a TextView fails this cast with
    // ClassCastException.
    TextView title = (TextView) rootView;

    return new ItemQuestionnaireTitleBinding((TextView) rootView, title);
  }
}
