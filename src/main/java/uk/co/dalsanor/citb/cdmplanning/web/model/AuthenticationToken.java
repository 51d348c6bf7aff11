/*
 * Carries a token pair in the shape the JSON uses, mapping each field to its key through
 * SerializedName. Values are set either by chaining the fluent methods, each of which stores its
 * argument and returns this, or through the bean setters. Nothing here checks that an expiry lies
 * in the future or that a token is non-empty.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model;

import com.google.gson.annotations.SerializedName;
import java.time.OffsetDateTime;
import java.util.Objects;

/** An access token and the refresh token that renews it, each with its expiry (POST Login, POST Refresh). */
public class AuthenticationToken {
  @SerializedName("accessToken")
  private String accessToken = null;

  /**
   * Kept as an OffsetDateTime, so comparing it with isBefore or isAfter judges the instant,
   * whereas equals also needs the offsets to match.
   */
  @SerializedName("accessTokenExpiry")
  private OffsetDateTime accessTokenExpiry = null;

  /**
   * The refresh token sits in its own field beside its own expiry, so each pair can be read or
   * replaced on its own; equals and hashCode cover all four fields.
   */
  @SerializedName("refreshToken")
  private String refreshToken = null;

  @SerializedName("refreshTokenExpiry")
  private OffsetDateTime refreshTokenExpiry = null;

  public AuthenticationToken accessToken(String accessToken) {
    this.accessToken = accessToken;
    return this;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public AuthenticationToken accessTokenExpiry(OffsetDateTime accessTokenExpiry) {
    this.accessTokenExpiry = accessTokenExpiry;
    return this;
  }

  public OffsetDateTime getAccessTokenExpiry() {
    return accessTokenExpiry;
  }

  public void setAccessTokenExpiry(OffsetDateTime accessTokenExpiry) {
    this.accessTokenExpiry = accessTokenExpiry;
  }

  public AuthenticationToken refreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
    return this;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public AuthenticationToken refreshTokenExpiry(OffsetDateTime refreshTokenExpiry) {
    this.refreshTokenExpiry = refreshTokenExpiry;
    return this;
  }

  public OffsetDateTime getRefreshTokenExpiry() {
    return refreshTokenExpiry;
  }

  public void setRefreshTokenExpiry(OffsetDateTime refreshTokenExpiry) {
    this.refreshTokenExpiry = refreshTokenExpiry;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // o == null is tested first, so a null argument returns false before getClass could be called
    // on it.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AuthenticationToken other = (AuthenticationToken) o;
    return Objects.equals(this.accessToken, other.accessToken) &&
        Objects.equals(this.accessTokenExpiry, other.accessTokenExpiry) &&
        Objects.equals(this.refreshToken, other.refreshToken) &&
        Objects.equals(this.refreshTokenExpiry, other.refreshTokenExpiry);
  }

  @Override
  public int hashCode() {
    return Objects.hash(accessToken, accessTokenExpiry, refreshToken, refreshTokenExpiry);
  }

  @Override
  public String toString() {
    return "AuthenticationToken{accessToken=" + accessToken
        + ", accessTokenExpiry=" + accessTokenExpiry
        + ", refreshToken=" + refreshToken
        + ", refreshTokenExpiry=" + refreshTokenExpiry + "}";
  }
}
