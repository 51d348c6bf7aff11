package uk.co.dalsanor.citb.cdmplanning.persistence

import androidx.room.TypeConverter
import java.time.OffsetDateTime

object OffsetDateTimeTypeAdapter{
    @JvmStatic
    @TypeConverter
    fun toOffsetDateTime(s: String?): OffsetDateTime? {
        // Stored literal "null" text maps to null instead of failing to parse.
        if(s == null || s == "null") return null
        return OffsetDateTime.parse(s)
    }

    @JvmStatic
    @TypeConverter
    fun fromOffsetDateTime(time: OffsetDateTime?): String? {
        // ISO-8601 text, which toOffsetDateTime parses back.
        return time?.toString()
    }
}
