/*
 * Holds the email and password that Gson turns into the login request body, each under its
 * SerializedName key.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/** The credentials posted to Login. */
public class LoginModel {
  @SerializedName("email")
  private String email = null;

  @SerializedName("password")
  private String password = null;

  public LoginModel email(String email) {
    this.email = email;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public LoginModel password(String password) {
    this.password = password;
    return this;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LoginModel other = (LoginModel) o;
    // equals and hashCode use the password too, so two logins with the same email but different
    // passwords differ.
    return Objects.equals(this.email, other.email) &&
        Objects.equals(this.password, other.password);
  }

  @Override
  public int hashCode() {
    return Objects.hash(email, password);
  }

  @Override
  public String toString() {
    // Masks the password: with email x and any password this prints LoginModel{email=x,
    // password=***}, and it prints password=null when none is set.
    return "LoginModel{email=" + email
        + ", password=" + (password == null ? null : "***") + "}";
  }
}
