/*
 * Wraps the item_questionnaire_other layout, exposing its root LinearLayout, an editBox EditText
 * and a tickBox CheckBox. The inflate overloads build the view tree and pass it to bind, which
 * finds both children by id and throws naming the first one absent.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class ItemQuestionnaireOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editBox;

  @NonNull
  public final CheckBox tickBox;

  private ItemQuestionnaireOtherBinding(@NonNull LinearLayout rootView, @NonNull EditText editBox,
      @NonNull CheckBox tickBox) {
    this.rootView = rootView;
    this.editBox = editBox;
    this.tickBox = tickBox;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching happens in the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_questionnaire_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireOtherBinding bind(@NonNull View rootView) {
    int id;
    // The edit box is looked up before the checkbox, so if both are missing the message names
    // editBox.
    missingId: {
      EditText editBox = ViewBindings.findChildViewById(rootView, R.id.editBox);
      if (editBox == null) {
        id = R.id.editBox;
        break missingId;
      }
      CheckBox tickBox = ViewBindings.findChildViewById(rootView, R.id.tickBox);
      if (tickBox == null) {
        id = R.id.tickBox;
        break missingId;
      }
      // The cast requires the layout root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ItemQuestionnaireOtherBinding((LinearLayout) rootView, editBox, tickBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
