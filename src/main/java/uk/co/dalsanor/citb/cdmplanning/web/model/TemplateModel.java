/*
 * Describes one template as four boxed values that Gson reads from the keys named in
 * SerializedName, with fluent methods that return this and plain setters. All four fields start
 * null and stay null when the JSON omits them. equals and hashCode treat two nulls as matching.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/** A questionnaire template the server offers. */
public class TemplateModel {
  @SerializedName("templateId")
  private Integer templateId = null;

  @SerializedName("version")
  private Integer version = null;

  /**
   * An Integer code whose values are not defined here; it is compared by value.
   */
  @SerializedName("templateType")
  private Integer templateType = null;

  /**
   * A Boolean, so isEnabled can return null. A test such as if (t.isEnabled()) unboxes it and
   * throws NullPointerException when the key was missing, while Boolean.TRUE.equals(t.isEnabled())
   * reads null as false.
   */
  @SerializedName("enabled")
  private Boolean enabled = null;

  public TemplateModel templateId(Integer templateId) {
    this.templateId = templateId;
    return this;
  }

  public Integer getTemplateId() {
    return templateId;
  }

  public void setTemplateId(Integer templateId) {
    this.templateId = templateId;
  }

  public TemplateModel version(Integer version) {
    this.version = version;
    return this;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public TemplateModel templateType(Integer templateType) {
    this.templateType = templateType;
    return this;
  }

  public Integer getTemplateType() {
    return templateType;
  }

  public void setTemplateType(Integer templateType) {
    this.templateType = templateType;
  }

  public TemplateModel enabled(Boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public Boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TemplateModel other = (TemplateModel) o;
    // Equality needs templateId and version both to match, so two versions of one template are
    // different objects to sets and maps.
    return Objects.equals(this.templateId, other.templateId) &&
        Objects.equals(this.version, other.version) &&
        Objects.equals(this.templateType, other.templateType) &&
        Objects.equals(this.enabled, other.enabled);
  }

  @Override
  public int hashCode() {
    return Objects.hash(templateId, version, templateType, enabled);
  }

  @Override
  public String toString() {
    return "TemplateModel{templateId=" + templateId
        + ", version=" + version
        + ", templateType=" + templateType
        + ", enabled=" + enabled + "}";
  }
}
