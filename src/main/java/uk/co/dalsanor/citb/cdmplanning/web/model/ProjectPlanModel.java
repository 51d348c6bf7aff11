/*
 * Summarises one plan inside a ProjectModel, with each of its five fields read from the JSON key
 * in its SerializedName annotation. The fluent methods store a value and return this so that calls
 * chain, and the setters do the same without a return. equals and hashCode compare all five
 * fields, so a ProjectModel's equality depends on every one of them.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.UUID;

/** A plan as GET projects lists it, without its questionnaire. */
public class ProjectPlanModel {
  /**
   * Stored under the key planExternalId, unlike Plans, which names its UUID externalID; the two
   * classes read different JSON shapes.
   */
  @SerializedName("planExternalId")
  private UUID planExternalId = null;

  /**
   * An Integer, so it is null when the key is absent, and unboxing it into an int throws
   * NullPointerException.
   */
  @SerializedName("version")
  private Integer version = null;

  /**
   * OffsetDateTime.equals needs the same offset as well as the same instant, so one update time
   * written as 09:00Z and as 10:00+01:00 makes two summaries unequal.
   */
  @SerializedName("lastUpdatedDate")
  private OffsetDateTime lastUpdatedDate = null;

  /**
   * The key is templateId with a lower-case d; Gson matches it exactly, so this field does not
   * read a templateID key.
   */
  @SerializedName("templateId")
  private Integer templateId = null;

  @SerializedName("status")
  private Integer status = null;

  public ProjectPlanModel planExternalId(UUID planExternalId) {
    this.planExternalId = planExternalId;
    return this;
  }

  public UUID getPlanExternalId() {
    return planExternalId;
  }

  public void setPlanExternalId(UUID planExternalId) {
    this.planExternalId = planExternalId;
  }

  public ProjectPlanModel version(Integer version) {
    this.version = version;
    return this;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public ProjectPlanModel lastUpdatedDate(OffsetDateTime lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
    return this;
  }

  public OffsetDateTime getLastUpdatedDate() {
    return lastUpdatedDate;
  }

  public void setLastUpdatedDate(OffsetDateTime lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

  public ProjectPlanModel templateId(Integer templateId) {
    this.templateId = templateId;
    return this;
  }

  public Integer getTemplateId() {
    return templateId;
  }

  public void setTemplateId(Integer templateId) {
    this.templateId = templateId;
  }

  public ProjectPlanModel status(Integer status) {
    this.status = status;
    return this;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProjectPlanModel other = (ProjectPlanModel) o;
    return Objects.equals(this.planExternalId, other.planExternalId) &&
        Objects.equals(this.version, other.version) &&
        Objects.equals(this.lastUpdatedDate, other.lastUpdatedDate) &&
        Objects.equals(this.templateId, other.templateId) &&
        Objects.equals(this.status, other.status);
  }

  @Override
  public int hashCode() {
    return Objects.hash(planExternalId, version, lastUpdatedDate, templateId, status);
  }

  @Override
  public String toString() {
    return "ProjectPlanModel{planExternalId=" + planExternalId
        + ", version=" + version
        + ", lastUpdatedDate=" + lastUpdatedDate
        + ", templateId=" + templateId
        + ", status=" + status + "}";
  }
}
