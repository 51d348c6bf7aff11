/*
 * Converts OffsetDateTime to and from its ISO text for Room columns. Null maps to null both ways,
 * and the stored text "null" also reads back as null.
 */
package uk.co.dalsanor.citb.cdmplanning.persistence

import androidx.room.TypeConverter
import java.time.OffsetDateTime

object OffsetDateTimeTypeAdapter{
    @JvmStatic
    @TypeConverter
    fun toOffsetDateTime(value: String?): OffsetDateTime? {
        if(value == null || value == "null") return null
        return OffsetDateTime.parse(value)
    }

    @JvmStatic
    @TypeConverter
    fun fromOffsetDateTime(time: OffsetDateTime?): String? {
        return time?.toString()
    }
}
