/*
 * Pairs a type string with raw bytes. The byte field is routed through the
 * Base64TypeAdapterFactory adapter on its way to and from JSON. Equality and hashing look at the
 * array's contents, and printing looks at its length, never at its identity.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import java.util.Arrays;
import java.util.Objects;
import uk.co.dalsanor.citb.cdmplanning.web.utils.Base64TypeAdapterFactory;

/** An image (company logo or user signature): its MIME type and its bytes, sent as base64 text. */
public class Images {
  @SerializedName("type")
  private String type = null;

  @JsonAdapter(Base64TypeAdapterFactory.class)
  @SerializedName("image")
  private byte[] image = null;

  public Images type(String type) {
    this.type = type;
    return this;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Images image(byte[] image) {
    this.image = image;
    return this;
  }

  /**
   * Returns the held array itself, not a copy, so writing into it changes this model and its
   * hashCode.
   */
  public byte[] getImage() {
    return image;
  }

  public void setImage(byte[] image) {
    this.image = image;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Images other = (Images) o;
    return Objects.equals(this.type, other.type) &&
        Arrays.equals(this.image, other.image);
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode follows the contents, matching Arrays.equals above; a null image gives 0.
    return Objects.hash(type, Arrays.hashCode(image));
  }

  @Override
  public String toString() {
    // Prints only the length, so three bytes show as image=3 bytes and a null image as image=null.
    return "Images{type=" + type
        + ", image=" + (image == null ? null : image.length + " bytes") + "}";
  }
}
