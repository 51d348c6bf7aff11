/*
 * Holds the three parts of a login answer, each mapped by Gson to the JSON key named in its
 * annotation and null until set. Every part has a fluent method that sets it and returns this same
 * object so calls chain, plus a bean-style getter and setter. equals, hashCode and toString all
 * use all three parts.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/** What POST Login and POST user answer: the session token, the user and the user's company. */
public class UserWithAuthToken {
  @SerializedName("token")
  private AuthenticationToken token = null;

  @SerializedName("user")
  private Users user = null;

  @SerializedName("company")
  private Company company = null;

  /**
   * Sets the token and returns this object, so a caller can write token(t).user(u).company(c) in
   * one expression.
   */
  public UserWithAuthToken token(AuthenticationToken token) {
    this.token = token;
    return this;
  }

  public AuthenticationToken getToken() {
    return token;
  }

  public void setToken(AuthenticationToken token) {
    this.token = token;
  }

  public UserWithAuthToken user(Users user) {
    this.user = user;
    return this;
  }

  public Users getUser() {
    return user;
  }

  public void setUser(Users user) {
    this.user = user;
  }

  public UserWithAuthToken company(Company company) {
    this.company = company;
    return this;
  }

  public Company getCompany() {
    return company;
  }

  public void setCompany(Company company) {
    this.company = company;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing classes rather than using instanceof means an instance of a subclass never equals
    // this one, even with the same three parts.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserWithAuthToken other = (UserWithAuthToken) o;
    return Objects.equals(this.token, other.token) &&
        Objects.equals(this.user, other.user) &&
        Objects.equals(this.company, other.company);
  }

  @Override
  public int hashCode() {
    return Objects.hash(token, user, company);
  }

  @Override
  public String toString() {
    // Each part prints through its own toString, and a part that was never set prints as null.
    return "UserWithAuthToken{token=" + token
        + ", user=" + user
        + ", company=" + company + "}";
  }
}
