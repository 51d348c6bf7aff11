/*
 * Holds the profile values Gson writes for an update, each under its SerializedName key, set
 * either by chaining the fluent methods or through the setters. Fields start null, and nothing
 * here checks the email's form or that the names are non-empty, so any value set reaches the JSON
 * unchanged.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/** The profile fields sent with PUT user. */
public class UpdateUsers {
  /**
   * A plain String with no format check; equals compares it case-sensitively, so two copies that
   * differ only in letter case are unequal.
   */
  @SerializedName("email")
  private String email = null;

  @SerializedName("firstName")
  private String firstName = null;

  @SerializedName("surname")
  private String surname = null;

  @SerializedName("jobPosition")
  private String jobPosition = null;

  /**
   * A Boolean, so isCommunicationsOptIn may return null, and unboxing that into a boolean throws
   * NullPointerException.
   */
  @SerializedName("communicationsOptIn")
  private Boolean communicationsOptIn = null;

  public UpdateUsers email(String email) {
    this.email = email;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public UpdateUsers firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public UpdateUsers surname(String surname) {
    this.surname = surname;
    return this;
  }

  public String getSurname() {
    return surname;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }

  public UpdateUsers jobPosition(String jobPosition) {
    this.jobPosition = jobPosition;
    return this;
  }

  public String getJobPosition() {
    return jobPosition;
  }

  public void setJobPosition(String jobPosition) {
    this.jobPosition = jobPosition;
  }

  public UpdateUsers communicationsOptIn(Boolean communicationsOptIn) {
    this.communicationsOptIn = communicationsOptIn;
    return this;
  }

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
    UpdateUsers other = (UpdateUsers) o;
    // All five fields take part, so changing any one of them, even only the opt-in flag, makes the
    // object unequal to its earlier copy and changes its hash.
    return Objects.equals(this.email, other.email) &&
        Objects.equals(this.firstName, other.firstName) &&
        Objects.equals(this.surname, other.surname) &&
        Objects.equals(this.jobPosition, other.jobPosition) &&
        Objects.equals(this.communicationsOptIn, other.communicationsOptIn);
  }

  @Override
  public int hashCode() {
    return Objects.hash(email, firstName, surname, jobPosition, communicationsOptIn);
  }

  @Override
  public String toString() {
    // Prints every field, the email included.
    return "UpdateUsers{email=" + email
        + ", firstName=" + firstName
        + ", surname=" + surname
        + ", jobPosition=" + jobPosition
        + ", communicationsOptIn=" + communicationsOptIn + "}";
  }
}
