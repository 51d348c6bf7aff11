/*
 * Wraps the item_questionnaire_tick_box layout, exposing its root LinearLayout, an infoText
 * TextView and a tickBox CheckBox through typed fields. Both inflate overloads hand the inflated
 * tree to bind. Bind can also wrap a tree inflated elsewhere, and it refuses to build a binding
 * unless both children are found.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class ItemQuestionnaireTickBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final CheckBox tickBox;

  private ItemQuestionnaireTickBoxBinding(@NonNull LinearLayout rootView,
      @NonNull TextView infoText, @NonNull CheckBox tickBox) {
    this.rootView = rootView;
    this.infoText = infoText;
    this.tickBox = tickBox;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireTickBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireTickBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps attaching under the control of the addView below;
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.item_questionnaire_tick_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireTickBoxBinding bind(@NonNull View rootView) {
    int id;
    // infoText is looked up first, so when both views are missing the exception names infoText.
    missingId: {
      TextView infoText = ViewBindings.findChildViewById(rootView, R.id.infoText);
      if (infoText == null) {
        id = R.id.infoText;
        break missingId;
      }
      CheckBox tickBox = ViewBindings.findChildViewById(rootView, R.id.tickBox);
      if (tickBox == null) {
        id = R.id.tickBox;
        break missingId;
      }
      return new ItemQuestionnaireTickBoxBinding((LinearLayout) rootView, infoText, tickBox);
    }
    // The failed id becomes a resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
