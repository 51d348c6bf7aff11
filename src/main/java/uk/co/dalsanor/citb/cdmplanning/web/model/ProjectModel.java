/*
 * Groups a project's UUID with the ProjectPlanModel entries that Gson reads from the plans array,
 * each value under its SerializedName key.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** A project with the plans in it, as GET projects lists them. */
public class ProjectModel {
  @SerializedName("projectExternalId")
  private UUID projectExternalId = null;

  /**
   * Null when the JSON has no plans key and an empty list for an empty array; equals treats null
   * and empty as different.
   */
  @SerializedName("plans")
  private List<ProjectPlanModel> plans = null;

  public ProjectModel projectExternalId(UUID projectExternalId) {
    this.projectExternalId = projectExternalId;
    return this;
  }

  public UUID getProjectExternalId() {
    return projectExternalId;
  }

  public void setProjectExternalId(UUID projectExternalId) {
    this.projectExternalId = projectExternalId;
  }

  public ProjectModel plans(List<ProjectPlanModel> plans) {
    this.plans = plans;
    return this;
  }

  /**
   * Returns the held list itself, so adding to it changes this model.
   */
  public List<ProjectPlanModel> getPlans() {
    return plans;
  }

  public void setPlans(List<ProjectPlanModel> plans) {
    this.plans = plans;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProjectModel other = (ProjectModel) o;
    // List equality is ordered and goes element by element through ProjectPlanModel.equals, so the
    // same plans in another order are not equal.
    return Objects.equals(this.projectExternalId, other.projectExternalId) &&
        Objects.equals(this.plans, other.plans);
  }

  @Override
  public int hashCode() {
    return Objects.hash(projectExternalId, plans);
  }

  @Override
  public String toString() {
    return "ProjectModel{projectExternalId=" + projectExternalId
        + ", plans=" + plans + "}";
  }
}
