/*
 * Holds one alert as Gson reads and writes it, with each field bound to the JSON key in its
 * SerializedName annotation. The fluent methods return this so a caller can chain them, and the
 * setters suit bean-style code. All seven fields start null, so a field absent from the JSON stays
 * null and callers must check for that before unboxing or comparing. equals and hashCode cover all
 * seven fields, which keeps them consistent for use in sets and maps.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.UUID;

/** A message shown to the user inside its show period; lastShown and neverShowAgain are the user's own. */
public class AlertModel {
  /**
   * The id alone does not make two alerts equal: equals also needs the other six fields to match,
   * so two copies of one alert whose lastShown differs are unequal.
   */
  @SerializedName("id")
  private UUID id = null;

  @SerializedName("message")
  private String message = null;

  /**
   * OffsetDateTime.equals compares the offset as well as the instant, so 12:00Z and 13:00+01:00
   * mark the same moment yet still make two alerts unequal.
   */
  @SerializedName("showPeriodStart")
  private OffsetDateTime showPeriodStart = null;

  @SerializedName("showPeriodEnd")
  private OffsetDateTime showPeriodEnd = null;

  @SerializedName("lastShown")
  private OffsetDateTime lastShown = null;

  /**
   * A Boolean rather than boolean, so null means the JSON left it out; isNeverShowAgain hands back
   * that null, and unboxing it into a boolean throws NullPointerException.
   */
  @SerializedName("neverShowAgain")
  private Boolean neverShowAgain = null;

  @SerializedName("showOnce")
  private Boolean showOnce = null;

  public AlertModel id(UUID id) {
    this.id = id;
    return this;
  }

  public UUID getId() {
    return id;
  }

  public void setId(UUID id) {
    this.id = id;
  }

  public AlertModel message(String message) {
    this.message = message;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public AlertModel showPeriodStart(OffsetDateTime showPeriodStart) {
    this.showPeriodStart = showPeriodStart;
    return this;
  }

  public OffsetDateTime getShowPeriodStart() {
    return showPeriodStart;
  }

  public void setShowPeriodStart(OffsetDateTime showPeriodStart) {
    this.showPeriodStart = showPeriodStart;
  }

  public AlertModel showPeriodEnd(OffsetDateTime showPeriodEnd) {
    this.showPeriodEnd = showPeriodEnd;
    return this;
  }

  public OffsetDateTime getShowPeriodEnd() {
    return showPeriodEnd;
  }

  public void setShowPeriodEnd(OffsetDateTime showPeriodEnd) {
    this.showPeriodEnd = showPeriodEnd;
  }

  public AlertModel lastShown(OffsetDateTime lastShown) {
    this.lastShown = lastShown;
    return this;
  }

  public OffsetDateTime getLastShown() {
    return lastShown;
  }

  public void setLastShown(OffsetDateTime lastShown) {
    this.lastShown = lastShown;
  }

  public AlertModel neverShowAgain(Boolean neverShowAgain) {
    this.neverShowAgain = neverShowAgain;
    return this;
  }

  public Boolean isNeverShowAgain() {
    return neverShowAgain;
  }

  public void setNeverShowAgain(Boolean neverShowAgain) {
    this.neverShowAgain = neverShowAgain;
  }

  public AlertModel showOnce(Boolean showOnce) {
    this.showOnce = showOnce;
    return this;
  }

  public Boolean isShowOnce() {
    return showOnce;
  }

  public void setShowOnce(Boolean showOnce) {
    this.showOnce = showOnce;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass is used rather than instanceof, so an instance of a subclass is never equal to an
    // AlertModel even when all its fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AlertModel other = (AlertModel) o;
    return Objects.equals(this.id, other.id) &&
        Objects.equals(this.message, other.message) &&
        Objects.equals(this.showPeriodStart, other.showPeriodStart) &&
        Objects.equals(this.showPeriodEnd, other.showPeriodEnd) &&
        Objects.equals(this.lastShown, other.lastShown) &&
        Objects.equals(this.neverShowAgain, other.neverShowAgain) &&
        Objects.equals(this.showOnce, other.showOnce);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, message, showPeriodStart, showPeriodEnd, lastShown, neverShowAgain, showOnce);
  }

  @Override
  public String toString() {
    return "AlertModel{id=" + id
        + ", message=" + message
        + ", showPeriodStart=" + showPeriodStart
        + ", showPeriodEnd=" + showPeriodEnd
        + ", lastShown=" + lastShown
        + ", neverShowAgain=" + neverShowAgain
        + ", showOnce=" + showOnce + "}";
  }
}
