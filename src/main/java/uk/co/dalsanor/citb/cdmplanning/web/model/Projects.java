/*
 * Pairs a project UUID with its name for Gson under the keys externalID and projectName. The
 * fluent methods chain by returning this, and the setters replace a field in place.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;
import java.util.UUID;

/** A project, named after the plan's job. */
public class Projects {
  @SerializedName("externalID")
  private UUID externalID = null;

  @SerializedName("projectName")
  private String projectName = null;

  public Projects externalID(UUID externalID) {
    this.externalID = externalID;
    return this;
  }

  public UUID getExternalID() {
    return externalID;
  }

  public void setExternalID(UUID externalID) {
    this.externalID = externalID;
  }

  public Projects projectName(String projectName) {
    this.projectName = projectName;
    return this;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass keeps an instance of a subclass from ever equalling a Projects.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Projects other = (Projects) o;
    // Two Projects are equal only when both the UUID and the name match, so a renamed project no
    // longer equals its earlier copy.
    return Objects.equals(this.externalID, other.externalID) &&
        Objects.equals(this.projectName, other.projectName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(externalID, projectName);
  }

  @Override
  public String toString() {
    return "Projects{externalID=" + externalID
        + ", projectName=" + projectName + "}";
  }
}
