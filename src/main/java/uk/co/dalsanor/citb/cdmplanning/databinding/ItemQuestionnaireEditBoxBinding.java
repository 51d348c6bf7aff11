/*
 * Wraps the item_questionnaire_edit_box layout, whose root is itself the EditText, so rootView and
 * editBox always hold the same object. The inflate overloads inflate the layout and pass the
 * result to bind.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class ItemQuestionnaireEditBoxBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText editBox;

  private ItemQuestionnaireEditBoxBinding(@NonNull EditText rootView, @NonNull EditText editBox) {
    this.rootView = rootView;
    this.editBox = editBox;
  }

  @NonNull
  @Override
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireEditBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireEditBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the optional addView below controls attaching; attachToParent true with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.item_questionnaire_edit_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireEditBoxBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the edit box; a root of any other type fails
    // this cast with ClassCastException.
    EditText editBox = (EditText) rootView;

    return new ItemQuestionnaireEditBoxBinding((EditText) rootView, editBox);
  }
}
