package uk.co.dalsanor.citb.cdmplanning.web;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The Gson set-up shared by the web API (ApiClient) and the session kept in preferences
 * (LoginRepository), so both write dates the same way.
 */
public final class JSON {
  private JSON() {
  }

  /** A builder that already reads and writes OffsetDateTime as ISO-8601 text with an offset. */
  public static GsonBuilder createGson() {
    return new GsonBuilder().registerTypeAdapter(OffsetDateTime.class, new OffsetDateTimeTypeAdapter());
  }

  /** ISO_OFFSET_DATE_TIME, also accepting a "+0000" offset as UTC. */
  static final class OffsetDateTimeTypeAdapter extends TypeAdapter<OffsetDateTime> {
    @Override
    public void write(JsonWriter out, OffsetDateTime date) throws IOException {
      if (date == null) {
        out.nullValue();
      } else {
        out.value(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(date));
      }
    }

    @Override
    public OffsetDateTime read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      String date = in.nextString();
      if (date.endsWith("+0000")) {
        date = date.substring(0, date.length() - 5) + "Z";
      }
      return OffsetDateTime.parse(date, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
  }
}
