/*
 * Holds typed references to every view that bind requires from the activity_login layout, so
 * callers use fields instead of repeated id lookups. The inflate methods build the view tree from
 * that layout and hand its root to bind. bind looks up each required view by id and stops at the
 * first one it cannot find, reporting that id. Otherwise it passes all of them to the private
 * constructor. The root must be a FrameLayout, and it also serves as fragmentContainer.
 */
package uk.co.dalsanor.citb.cdmplanning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import uk.co.dalsanor.citb.cdmplanning.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The inflated root. getRoot returns it, and fragmentContainer refers to the same object because
   * bind casts the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each edit field is paired with the Material TextInputLayout that wraps it. Text is read and
   * set on the edit field, while hints and errors are shown through the layout. All fields are
   * final and set once by the constructor, so a binding keeps these view references for as long as
   * it is held.
   */
  @NonNull
  public final TextInputEditText addressCountry;

  @NonNull
  public final TextInputLayout addressCountryContainer;

  @NonNull
  public final TextInputEditText addressLine1;

  @NonNull
  public final TextInputLayout addressLine1Container;

  @NonNull
  public final TextInputEditText addressLine2;

  @NonNull
  public final TextInputLayout addressLine2Container;

  @NonNull
  public final TextInputEditText addressLocality;

  @NonNull
  public final TextInputLayout addressLocalityContainer;

  @NonNull
  public final TextInputEditText addressPostcode;

  @NonNull
  public final TextInputLayout addressPostcodeContainer;

  @NonNull
  public final TextInputEditText addressProvince;

  @NonNull
  public final TextInputLayout addressProvinceContainer;

  @NonNull
  public final LinearLayout buttonsContainer;

  /**
   * CheckBox state is read through isChecked. bind neither sets nor reads it, so each box starts
   * with whatever state the layout declares.
   */
  @NonNull
  public final CheckBox commsOptIn;

  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final TextInputLayout confirmPasswordContainer;

  /**
   * A ConstraintLayout child, distinct from the root. The Group fields below are ConstraintLayout
   * helpers that switch the visibility of the views they reference within such a layout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextInputEditText firstname;

  @NonNull
  public final TextInputLayout firstnameContainer;

  /**
   * Not a separate child: bind assigns the root itself here, so this field and getRoot() return
   * the same FrameLayout.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final CheckBox inAppTracking;

  @NonNull
  public final TextInputEditText jobPosition;

  @NonNull
  public final TextInputLayout jobPositionContainer;

  @NonNull
  public final TextInputEditText lastname;

  @NonNull
  public final TextInputLayout lastnameContainer;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Button login;

  @NonNull
  public final ImageView loginLogo;

  /**
   * Setting a Group's visibility changes every view it lists at once. Which views those are is
   * declared in the layout, not in this class.
   */
  @NonNull
  public final Group loginOnlyGroup;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final ImageView logoHint;

  /**
   * logoImage and signatureImage are ImageButtons, so they accept click listeners and show a
   * drawable. Their hint and title views are held as separate ImageView and TextView references.
   */
  @NonNull
  public final ImageButton logoImage;

  @NonNull
  public final TextView logoTitle;

  @NonNull
  public final TextInputLayout organisationContainer;

  @NonNull
  public final TextInputEditText organisationName;

  /**
   * Typed as AutoCompleteTextView, which offers suggestions from an adapter set on it, unlike the
   * TextInputEditText fields.
   */
  @NonNull
  public final AutoCompleteTextView organisationSize;

  @NonNull
  public final TextInputLayout organisationSizeContainer;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordContainer;

  @NonNull
  public final TextView passwordRequirements;

  @NonNull
  public final TextView privacyPolicyLink;

  @NonNull
  public final Group profileOnlyGroup;

  @NonNull
  public final Button register;

  @NonNull
  public final Group registerGroup;

  @NonNull
  public final Group registerOnlyGroup;

  @NonNull
  public final Group registrationAndLoginOnlyGroup;

  @NonNull
  public final Button resetPassword;

  @NonNull
  public final ImageView signatureHint;

  @NonNull
  public final ImageButton signatureImage;

  @NonNull
  public final TextView signatureTitle;

  @NonNull
  public final TextView termsAndConditionsLink;

  @NonNull
  public final CheckBox termsAndConditionsTickbox;

  @NonNull
  public final TextInputEditText username;

  @NonNull
  public final TextInputLayout usernameContainer;

  /**
   * Private, so bind is the only way to create a binding. It only stores each reference, with no
   * lookups or checks, and relies on bind having found every view non-null.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText addressCountry,
      @NonNull TextInputLayout addressCountryContainer, @NonNull TextInputEditText addressLine1,
      @NonNull TextInputLayout addressLine1Container, @NonNull TextInputEditText addressLine2,
      @NonNull TextInputLayout addressLine2Container, @NonNull TextInputEditText addressLocality,
      @NonNull TextInputLayout addressLocalityContainer,
      @NonNull TextInputEditText addressPostcode,
      @NonNull TextInputLayout addressPostcodeContainer,
      @NonNull TextInputEditText addressProvince,
      @NonNull TextInputLayout addressProvinceContainer,
      @NonNull LinearLayout buttonsContainer, @NonNull CheckBox commsOptIn,
      @NonNull TextInputEditText confirmPassword,
      @NonNull TextInputLayout confirmPasswordContainer,
      @NonNull ConstraintLayout container, @NonNull TextInputEditText firstname,
      @NonNull TextInputLayout firstnameContainer, @NonNull FrameLayout fragmentContainer,
      @NonNull CheckBox inAppTracking, @NonNull TextInputEditText jobPosition,
      @NonNull TextInputLayout jobPositionContainer, @NonNull TextInputEditText lastname,
      @NonNull TextInputLayout lastnameContainer, @NonNull ProgressBar loading,
      @NonNull Button login, @NonNull ImageView loginLogo, @NonNull Group loginOnlyGroup,
      @NonNull TextView loginTitle, @NonNull ImageView logoHint, @NonNull ImageButton logoImage,
      @NonNull TextView logoTitle, @NonNull TextInputLayout organisationContainer,
      @NonNull TextInputEditText organisationName,
      @NonNull AutoCompleteTextView organisationSize,
      @NonNull TextInputLayout organisationSizeContainer, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordContainer, @NonNull TextView passwordRequirements,
      @NonNull TextView privacyPolicyLink, @NonNull Group profileOnlyGroup,
      @NonNull Button register, @NonNull Group registerGroup, @NonNull Group registerOnlyGroup,
      @NonNull Group registrationAndLoginOnlyGroup, @NonNull Button resetPassword,
      @NonNull ImageView signatureHint, @NonNull ImageButton signatureImage,
      @NonNull TextView signatureTitle, @NonNull TextView termsAndConditionsLink,
      @NonNull CheckBox termsAndConditionsTickbox, @NonNull TextInputEditText username,
      @NonNull TextInputLayout usernameContainer) {
    this.rootView = rootView;
    this.addressCountry = addressCountry;
    this.addressCountryContainer = addressCountryContainer;
    this.addressLine1 = addressLine1;
    this.addressLine1Container = addressLine1Container;
    this.addressLine2 = addressLine2;
    this.addressLine2Container = addressLine2Container;
    this.addressLocality = addressLocality;
    this.addressLocalityContainer = addressLocalityContainer;
    this.addressPostcode = addressPostcode;
    this.addressPostcodeContainer = addressPostcodeContainer;
    this.addressProvince = addressProvince;
    this.addressProvinceContainer = addressProvinceContainer;
    this.buttonsContainer = buttonsContainer;
    this.commsOptIn = commsOptIn;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordContainer = confirmPasswordContainer;
    this.container = container;
    this.firstname = firstname;
    this.firstnameContainer = firstnameContainer;
    this.fragmentContainer = fragmentContainer;
    this.inAppTracking = inAppTracking;
    this.jobPosition = jobPosition;
    this.jobPositionContainer = jobPositionContainer;
    this.lastname = lastname;
    this.lastnameContainer = lastnameContainer;
    this.loading = loading;
    this.login = login;
    this.loginLogo = loginLogo;
    this.loginOnlyGroup = loginOnlyGroup;
    this.loginTitle = loginTitle;
    this.logoHint = logoHint;
    this.logoImage = logoImage;
    this.logoTitle = logoTitle;
    this.organisationContainer = organisationContainer;
    this.organisationName = organisationName;
    this.organisationSize = organisationSize;
    this.organisationSizeContainer = organisationSizeContainer;
    this.password = password;
    this.passwordContainer = passwordContainer;
    this.passwordRequirements = passwordRequirements;
    this.privacyPolicyLink = privacyPolicyLink;
    this.profileOnlyGroup = profileOnlyGroup;
    this.register = register;
    this.registerGroup = registerGroup;
    this.registerOnlyGroup = registerOnlyGroup;
    this.registrationAndLoginOnlyGroup = registrationAndLoginOnlyGroup;
    this.resetPassword = resetPassword;
    this.signatureHint = signatureHint;
    this.signatureImage = signatureImage;
    this.signatureTitle = signatureTitle;
    this.termsAndConditionsLink = termsAndConditionsLink;
    this.termsAndConditionsTickbox = termsAndConditionsTickbox;
    this.username = username;
    this.usernameContainer = usernameContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container. The caller
   * attaches the returned root itself.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false defers attaching
    // to the next step. This keeps the inflated root as the return value; attaching during
    // inflation would return the parent instead.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing, bind throws even though the
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Fails fast: a layout lacking any one of the required ids throws instead of returning a partly
   * filled binding, so every public field is non-null after success. bind changes no view state;
   * it only collects references.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // The labeled block gives all failures a single exit. Each null check breaks out, skipping the
    // return, and control falls to the error path after the block with id still holding the
    // missing view's id. Lookups run in field order, so when several views are missing only the
    // first is named. For example, if both login and username are absent, the message names login.
    missingId: {
      id = R.id.addressCountry;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. An id attached to a view of another class throws ClassCastException here
      // instead of reaching the missing-id path.
      TextInputEditText addressCountry = ViewBindings.findChildViewById(rootView, id);
      if (addressCountry == null) {
        break missingId;
      }

      id = R.id.addressCountryContainer;
      // Each wrapper is looked up by its own id, independently of the edit field it contains, so
      // both the wrapper and the field must carry their ids in the layout.
      TextInputLayout addressCountryContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressCountryContainer == null) {
        break missingId;
      }

      id = R.id.addressLine1;
      TextInputEditText addressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (addressLine1 == null) {
        break missingId;
      }

      id = R.id.addressLine1Container;
      TextInputLayout addressLine1Container = ViewBindings.findChildViewById(rootView, id);
      if (addressLine1Container == null) {
        break missingId;
      }

      id = R.id.addressLine2;
      TextInputEditText addressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (addressLine2 == null) {
        break missingId;
      }

      id = R.id.addressLine2Container;
      TextInputLayout addressLine2Container = ViewBindings.findChildViewById(rootView, id);
      if (addressLine2Container == null) {
        break missingId;
      }

      id = R.id.addressLocality;
      TextInputEditText addressLocality = ViewBindings.findChildViewById(rootView, id);
      if (addressLocality == null) {
        break missingId;
      }

      id = R.id.addressLocalityContainer;
      TextInputLayout addressLocalityContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressLocalityContainer == null) {
        break missingId;
      }

      id = R.id.addressPostcode;
      TextInputEditText addressPostcode = ViewBindings.findChildViewById(rootView, id);
      if (addressPostcode == null) {
        break missingId;
      }

      id = R.id.addressPostcodeContainer;
      TextInputLayout addressPostcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressPostcodeContainer == null) {
        break missingId;
      }

      id = R.id.addressProvince;
      TextInputEditText addressProvince = ViewBindings.findChildViewById(rootView, id);
      if (addressProvince == null) {
        break missingId;
      }

      id = R.id.addressProvinceContainer;
      TextInputLayout addressProvinceContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressProvinceContainer == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.commsOptIn;
      CheckBox commsOptIn = ViewBindings.findChildViewById(rootView, id);
      if (commsOptIn == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      TextInputEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirmPasswordContainer;
      TextInputLayout confirmPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordContainer == null) {
        break missingId;
      }

      id = R.id.container;
      // Found by id like the other children; the Group helpers bound later act within this
      // ConstraintLayout.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextInputEditText firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.firstnameContainer;
      TextInputLayout firstnameContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstnameContainer == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so the root is taken by a cast
      // instead and id is not updated. A root that is not a FrameLayout throws ClassCastException
      // here rather than the missing-view error, but only if every earlier lookup succeeded.
      FrameLayout fragmentContainer = (FrameLayout) rootView;

      id = R.id.inAppTracking;
      CheckBox inAppTracking = ViewBindings.findChildViewById(rootView, id);
      if (inAppTracking == null) {
        break missingId;
      }

      id = R.id.jobPosition;
      TextInputEditText jobPosition = ViewBindings.findChildViewById(rootView, id);
      if (jobPosition == null) {
        break missingId;
      }

      id = R.id.jobPositionContainer;
      TextInputLayout jobPositionContainer = ViewBindings.findChildViewById(rootView, id);
      if (jobPositionContainer == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputEditText lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.lastnameContainer;
      TextInputLayout lastnameContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastnameContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.loginLogo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.loginOnlyGroup;
      // A Group is itself a View, so findChildViewById resolves it the same way. A missing Group
      // is reported like any other missing view.
      Group loginOnlyGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginOnlyGroup == null) {
        break missingId;
      }

      id = R.id.loginTitle;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.logoHint;
      ImageView logoHint = ViewBindings.findChildViewById(rootView, id);
      if (logoHint == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageButton logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.logoTitle;
      TextView logoTitle = ViewBindings.findChildViewById(rootView, id);
      if (logoTitle == null) {
        break missingId;
      }

      id = R.id.organisationContainer;
      TextInputLayout organisationContainer = ViewBindings.findChildViewById(rootView, id);
      if (organisationContainer == null) {
        break missingId;
      }

      id = R.id.organisationName;
      TextInputEditText organisationName = ViewBindings.findChildViewById(rootView, id);
      if (organisationName == null) {
        break missingId;
      }

      id = R.id.organisationSize;
      AutoCompleteTextView organisationSize = ViewBindings.findChildViewById(rootView, id);
      if (organisationSize == null) {
        break missingId;
      }

      id = R.id.organisationSizeContainer;
      TextInputLayout organisationSizeContainer = ViewBindings.findChildViewById(rootView, id);
      if (organisationSizeContainer == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordContainer;
      TextInputLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.passwordRequirements;
      TextView passwordRequirements = ViewBindings.findChildViewById(rootView, id);
      if (passwordRequirements == null) {
        break missingId;
      }

      id = R.id.privacyPolicyLink;
      TextView privacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLink == null) {
        break missingId;
      }

      id = R.id.profileOnlyGroup;
      Group profileOnlyGroup = ViewBindings.findChildViewById(rootView, id);
      if (profileOnlyGroup == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.registerGroup;
      Group registerGroup = ViewBindings.findChildViewById(rootView, id);
      if (registerGroup == null) {
        break missingId;
      }

      id = R.id.registerOnlyGroup;
      Group registerOnlyGroup = ViewBindings.findChildViewById(rootView, id);
      if (registerOnlyGroup == null) {
        break missingId;
      }

      id = R.id.registrationAndLoginOnlyGroup;
      Group registrationAndLoginOnlyGroup = ViewBindings.findChildViewById(rootView, id);
      if (registrationAndLoginOnlyGroup == null) {
        break missingId;
      }

      id = R.id.resetPassword;
      Button resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.signatureHint;
      ImageView signatureHint = ViewBindings.findChildViewById(rootView, id);
      if (signatureHint == null) {
        break missingId;
      }

      id = R.id.signatureImage;
      ImageButton signatureImage = ViewBindings.findChildViewById(rootView, id);
      if (signatureImage == null) {
        break missingId;
      }

      id = R.id.signatureTitle;
      TextView signatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (signatureTitle == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsLink;
      TextView termsAndConditionsLink = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsLink == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsTickbox;
      CheckBox termsAndConditionsTickbox = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsTickbox == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameContainer;
      // The last lookup. Reaching the return below means every id in the sequence was found, so no
      // field of the new binding can be null.
      TextInputLayout usernameContainer = ViewBindings.findChildViewById(rootView, id);
      if (usernameContainer == null) {
        break missingId;
      }

      // Arguments are matched by position only, and many neighbours share a type. Swapping two of
      // the same type, such as addressLine1 and addressLine2, would compile and silently bind the
      // wrong views, so this order must match the constructor's parameter list. The second cast of
      // the root cannot fail, because the cast for fragmentContainer already succeeded.
      return new ActivityLoginBinding((FrameLayout) rootView, addressCountry,
          addressCountryContainer, addressLine1, addressLine1Container, addressLine2,
          addressLine2Container, addressLocality, addressLocalityContainer, addressPostcode,
          addressPostcodeContainer, addressProvince, addressProvinceContainer, buttonsContainer,
          commsOptIn, confirmPassword, confirmPasswordContainer, container, firstname,
          firstnameContainer, fragmentContainer, inAppTracking, jobPosition, jobPositionContainer,
          lastname, lastnameContainer, loading, login, loginLogo, loginOnlyGroup, loginTitle,
          logoHint, logoImage, logoTitle, organisationContainer, organisationName, organisationSize,
          organisationSizeContainer, password, passwordContainer, passwordRequirements,
          privacyPolicyLink, profileOnlyGroup, register, registerGroup, registerOnlyGroup,
          registrationAndLoginOnlyGroup, resetPassword, signatureHint, signatureImage, signatureTitle,
          termsAndConditionsLink, termsAndConditionsTickbox, username, usernameContainer);
    }
    // Reached only through a break, since the block otherwise returns. getResourceName turns the
    // int id into its package:type/entry name. For example, a missing loginTitle gives a name
    // ending in id/loginTitle, which reads better than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets no binding at all. A layout that lacks any listed id therefore cannot be
    // used with this class until the view is added or the field removed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
