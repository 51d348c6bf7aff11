/*
 * Holds a plan record as Gson reads it: two UUIDs, three Integers, the questionnaire as one JSON
 * string and an OffsetDateTime, each under its SerializedName key. The json field is kept as text,
 * so nothing here parses or checks it, and a reader must decode it separately. Fluent methods
 * return this for chaining, and setters replace a field in place. equals, hashCode and toString
 * cover all seven fields.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.UUID;

/** A plan as the server stores it: its questionnaire JSON, template, version, status and last update. */
public class Plans {
  @SerializedName("externalID")
  private UUID externalID = null;

  @SerializedName("projectID")
  private UUID projectID = null;

  /**
   * The key is templateID with a capital ID, while ProjectPlanModel and SimplePlanModel use
   * templateId; Gson matches these keys exactly, so the two spellings cannot be swapped.
   */
  @SerializedName("templateID")
  private Integer templateID = null;

  @SerializedName("version")
  private Integer version = null;

  /**
   * Compared with String.equals, so the same questionnaire written with different whitespace or
   * key order makes two Plans unequal.
   */
  @SerializedName("json")
  private String json = null;

  /**
   * An Integer code whose meaning is not set here; Objects.equals compares its value, not the
   * boxed instance.
   */
  @SerializedName("status")
  private Integer status = null;

  /**
   * equals needs both the local date-time and the offset to match, as OffsetDateTime.equals
   * requires.
   */
  @SerializedName("lastUpdatedDate")
  private OffsetDateTime lastUpdatedDate = null;

  public Plans externalID(UUID externalID) {
    this.externalID = externalID;
    return this;
  }

  public UUID getExternalID() {
    return externalID;
  }

  public void setExternalID(UUID externalID) {
    this.externalID = externalID;
  }

  public Plans projectID(UUID projectID) {
    this.projectID = projectID;
    return this;
  }

  public UUID getProjectID() {
    return projectID;
  }

  public void setProjectID(UUID projectID) {
    this.projectID = projectID;
  }

  public Plans templateID(Integer templateID) {
    this.templateID = templateID;
    return this;
  }

  public Integer getTemplateID() {
    return templateID;
  }

  public void setTemplateID(Integer templateID) {
    this.templateID = templateID;
  }

  public Plans version(Integer version) {
    this.version = version;
    return this;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public Plans json(String json) {
    this.json = json;
    return this;
  }

  public String getJson() {
    return json;
  }

  public void setJson(String json) {
    this.json = json;
  }

  public Plans status(Integer status) {
    this.status = status;
    return this;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Plans lastUpdatedDate(OffsetDateTime lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
    return this;
  }

  public OffsetDateTime getLastUpdatedDate() {
    return lastUpdatedDate;
  }

  public void setLastUpdatedDate(OffsetDateTime lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Plans other = (Plans) o;
    return Objects.equals(this.externalID, other.externalID) &&
        Objects.equals(this.projectID, other.projectID) &&
        Objects.equals(this.templateID, other.templateID) &&
        Objects.equals(this.version, other.version) &&
        Objects.equals(this.json, other.json) &&
        Objects.equals(this.status, other.status) &&
        Objects.equals(this.lastUpdatedDate, other.lastUpdatedDate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(externalID, projectID, templateID, version, json, status, lastUpdatedDate);
  }

  @Override
  public String toString() {
    // Prints the whole json field, so the string grows with the questionnaire.
    return "Plans{externalID=" + externalID
        + ", projectID=" + projectID
        + ", templateID=" + templateID
        + ", version=" + version
        + ", json=" + json
        + ", status=" + status
        + ", lastUpdatedDate=" + lastUpdatedDate + "}";
  }
}
