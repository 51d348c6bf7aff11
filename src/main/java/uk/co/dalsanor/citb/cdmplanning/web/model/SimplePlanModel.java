/*
 * Carries the plan data that the app builds and Gson writes, each field under its SerializedName
 * key. Chaining the fluent methods fills it in one expression and returns the same instance each
 * time. Unlike Plans, it carries no UUIDs, version or date, only a project name, a template id, a
 * status and the questionnaire text.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/** A plan's questionnaire JSON and status, as the app sends it. */
public class SimplePlanModel {
  @SerializedName("projectName")
  private String projectName = null;

  /**
   * The key is templateId, not the templateID key that Plans reads; the spelling must match the
   * JSON key exactly.
   */
  @SerializedName("templateId")
  private Integer templateId = null;

  @SerializedName("status")
  private Integer status = null;

  /**
   * The questionnaire is kept as a JSON string, so Gson writes it as one quoted string value with
   * its inner quotes escaped, not as a nested object.
   */
  @SerializedName("questionnaireJson")
  private String questionnaireJson = null;

  public SimplePlanModel projectName(String projectName) {
    this.projectName = projectName;
    return this;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public SimplePlanModel templateId(Integer templateId) {
    this.templateId = templateId;
    return this;
  }

  public Integer getTemplateId() {
    return templateId;
  }

  public void setTemplateId(Integer templateId) {
    this.templateId = templateId;
  }

  public SimplePlanModel status(Integer status) {
    this.status = status;
    return this;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public SimplePlanModel questionnaireJson(String questionnaireJson) {
    this.questionnaireJson = questionnaireJson;
    return this;
  }

  public String getQuestionnaireJson() {
    return questionnaireJson;
  }

  public void setQuestionnaireJson(String questionnaireJson) {
    this.questionnaireJson = questionnaireJson;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SimplePlanModel other = (SimplePlanModel) o;
    return Objects.equals(this.projectName, other.projectName) &&
        Objects.equals(this.templateId, other.templateId) &&
        Objects.equals(this.status, other.status) &&
        Objects.equals(this.questionnaireJson, other.questionnaireJson);
  }

  @Override
  public int hashCode() {
    return Objects.hash(projectName, templateId, status, questionnaireJson);
  }

  @Override
  public String toString() {
    // Prints the whole questionnaire text, so its length follows the questionnaire.
    return "SimplePlanModel{projectName=" + projectName
        + ", templateId=" + templateId
        + ", status=" + status
        + ", questionnaireJson=" + questionnaireJson + "}";
  }
}
