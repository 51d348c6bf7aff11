/*
 * Carries a user's profile as six fields, each mapped by Gson to the JSON key of the same name and
 * null until set. Every field has a fluent method that returns this object for chaining, plus a
 * getter and setter. Equality and hashing cover all six fields, the password included, while
 * toString hides the password's text.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/** A user's profile; the password is only sent on registration. */
public class Users {
  @SerializedName("email")
  private String email = null;

  /**
   * Held as plain text in memory; toString never prints it and shows *** in its place when set.
   */
  @SerializedName("password")
  private String password = null;

  @SerializedName("firstName")
  private String firstName = null;

  @SerializedName("surname")
  private String surname = null;

  @SerializedName("jobPosition")
  private String jobPosition = null;

  /**
   * A Boolean object rather than a boolean, so null stands for no answer given; Gson by default
   * leaves null fields out of the JSON it writes.
   */
  @SerializedName("communicationsOptIn")
  private Boolean communicationsOptIn = null;

  public Users email(String email) {
    this.email = email;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public Users password(String password) {
    this.password = password;
    return this;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public Users firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public Users surname(String surname) {
    this.surname = surname;
    return this;
  }

  public String getSurname() {
    return surname;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }

  public Users jobPosition(String jobPosition) {
    this.jobPosition = jobPosition;
    return this;
  }

  public String getJobPosition() {
    return jobPosition;
  }

  public void setJobPosition(String jobPosition) {
    this.jobPosition = jobPosition;
  }

  public Users communicationsOptIn(Boolean communicationsOptIn) {
    this.communicationsOptIn = communicationsOptIn;
    return this;
  }

  /**
   * Returns the Boolean itself, so the result is null when unset, and unboxing it straight into a
   * boolean would then throw NullPointerException.
   */
  public Boolean isCommunicationsOptIn() {
    return communicationsOptIn;
  }

  public void setCommunicationsOptIn(Boolean communicationsOptIn) {
    this.communicationsOptIn = communicationsOptIn;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Users other = (Users) o;
    // Two profiles that differ only in password are not equal, because the password is compared
    // along with the other five fields.
    return Objects.equals(this.email, other.email) &&
        Objects.equals(this.password, other.password) &&
        Objects.equals(this.firstName, other.firstName) &&
        Objects.equals(this.surname, other.surname) &&
        Objects.equals(this.jobPosition, other.jobPosition) &&
        Objects.equals(this.communicationsOptIn, other.communicationsOptIn);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal profiles always give equal hashes.
    return Objects.hash(email, password, firstName, surname, jobPosition, communicationsOptIn);
  }

  @Override
  public String toString() {
    // Example: with password "secret" this prints password=***, and with no password it prints
    // password=null.
    return "Users{email=" + email
        + ", password=" + (password == null ? null : "***")
        + ", firstName=" + firstName
        + ", surname=" + surname
        + ", jobPosition=" + jobPosition
        + ", communicationsOptIn=" + communicationsOptIn + "}";
  }
}
