/*
 * Mirrors a company record in the JSON, with each of its nine fields bound by SerializedName to
 * the key of the same name. The fluent methods store one value and return this for chaining, and
 * the setters do the same without returning. Every getter hands back the field as it stands, which
 * is null when the JSON omitted it. equals, hashCode and toString all walk the nine fields in
 * declaration order, so a new field has to be added to each of them, and given its annotation, to
 * take part.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;
import java.util.UUID;

/** The company of a user. */
public class Company {
  /**
   * The key is externalID with a capital ID; Gson matches the SerializedName text exactly, so
   * changing its case would leave this field null on read.
   */
  @SerializedName("externalID")
  private UUID externalID = null;

  @SerializedName("companyName")
  private String companyName = null;

  /**
   * The address is split across address1, address2, locality, province, postcode and country, each
   * a plain String that is neither trimmed nor validated here.
   */
  @SerializedName("address1")
  private String address1 = null;

  @SerializedName("address2")
  private String address2 = null;

  @SerializedName("locality")
  private String locality = null;

  @SerializedName("province")
  private String province = null;

  @SerializedName("postcode")
  private String postcode = null;

  @SerializedName("country")
  private String country = null;

  /**
   * A String rather than a number or an enum, so whatever size label the JSON carries is stored as
   * it is and compared with String.equals.
   */
  @SerializedName("organisationSize")
  private String organisationSize = null;

  public Company externalID(UUID externalID) {
    this.externalID = externalID;
    return this;
  }

  public UUID getExternalID() {
    return externalID;
  }

  public void setExternalID(UUID externalID) {
    this.externalID = externalID;
  }

  public Company companyName(String companyName) {
    this.companyName = companyName;
    return this;
  }

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public Company address1(String address1) {
    this.address1 = address1;
    return this;
  }

  public String getAddress1() {
    return address1;
  }

  public void setAddress1(String address1) {
    this.address1 = address1;
  }

  public Company address2(String address2) {
    this.address2 = address2;
    return this;
  }

  public String getAddress2() {
    return address2;
  }

  public void setAddress2(String address2) {
    this.address2 = address2;
  }

  public Company locality(String locality) {
    this.locality = locality;
    return this;
  }

  public String getLocality() {
    return locality;
  }

  public void setLocality(String locality) {
    this.locality = locality;
  }

  public Company province(String province) {
    this.province = province;
    return this;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public Company postcode(String postcode) {
    this.postcode = postcode;
    return this;
  }

  public String getPostcode() {
    return postcode;
  }

  public void setPostcode(String postcode) {
    this.postcode = postcode;
  }

  public Company country(String country) {
    this.country = country;
    return this;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public Company organisationSize(String organisationSize) {
    this.organisationSize = organisationSize;
    return this;
  }

  public String getOrganisationSize() {
    return organisationSize;
  }

  public void setOrganisationSize(String organisationSize) {
    this.organisationSize = organisationSize;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Objects.equals treats two nulls as equal, so two companies that both lack address2 can still
    // compare equal, while null and an empty string do not.
    Company other = (Company) o;
    return Objects.equals(this.externalID, other.externalID) &&
        Objects.equals(this.companyName, other.companyName) &&
        Objects.equals(this.address1, other.address1) &&
        Objects.equals(this.address2, other.address2) &&
        Objects.equals(this.locality, other.locality) &&
        Objects.equals(this.province, other.province) &&
        Objects.equals(this.postcode, other.postcode) &&
        Objects.equals(this.country, other.country) &&
        Objects.equals(this.organisationSize, other.organisationSize);
  }

  @Override
  public int hashCode() {
    return Objects.hash(externalID, companyName, address1, address2, locality, province, postcode, country, organisationSize);
  }

  @Override
  public String toString() {
    return "Company{externalID=" + externalID
        + ", companyName=" + companyName
        + ", address1=" + address1
        + ", address2=" + address2
        + ", locality=" + locality
        + ", province=" + province
        + ", postcode=" + postcode
        + ", country=" + country
        + ", organisationSize=" + organisationSize + "}";
  }
}
