/*
 * Reads and writes a questionnaire as a JSON object with the keys pages and versionNumber, using a
 * list adapter for the pages and a null-accepting string adapter for the version. fromJson
 * requires pages to be present and non-null, skips unknown keys, and tracks in a bit mask whether
 * versionNumber appeared at all. That mask decides between calling the constructor directly and
 * calling a reflective constructor that leaves versionNumber to its declared default.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionnaireJsonAdapter(moshi: Moshi) : JsonAdapter<Questionnaire>() {
    /**
     * Indexes from selectName follow this order: pages is 0 and versionNumber is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pages", "versionNumber")

    private val listOfQuestionPageAdapter: JsonAdapter<List<QuestionPage>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, QuestionPage::class.java),
            emptySet(), "pages")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "versionNumber")

    /**
     * Looked up lazily for inputs without versionNumber and reused by later reads; concurrent
     * first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<Questionnaire>? = null

    override fun fromJson(reader: JsonReader): Questionnaire {
        reader.beginObject()
        var pages: List<QuestionPage>? = null
        var versionNumber: String? = null
        var mask0 = -1
        loop@ while (reader.hasNext()) {
            val select = reader.selectName(options)
            if (select < 0) {
                reader.skipName()
                reader.skipValue()
            } else when (select) {
                0 -> {
                    // A JSON null for pages fails here, while a missing pages key fails only after
                    // the whole object is read.
                    pages = listOfQuestionPageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "pages", "pages", reader)
                }
                1 -> {
                    // An explicit JSON null is kept as null and still counts as supplied.
                    versionNumber = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 turns -1 into 0xfffffffd.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Equal only when versionNumber was read, even as null; otherwise bit 1 stays set and the
        // reflective path applies the default.
        return if (mask0 == 0xfffffffd.toInt()) {
            Questionnaire(
                    pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
                    versionNumber = versionNumber
            )
        } else {
            val localConstructor = constructorRef ?:
                    Questionnaire::class.java.getDeclaredConstructor(List::class.java,
                            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // The mask passed here still has bit 1 set, so the constructor substitutes the default
            // for the null versionNumber argument.
            localConstructor.newInstance(
                    pages ?: throw Util.missingProperty("pages", "pages", reader),
                    versionNumber,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Questionnaire?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are always written; a null versionNumber goes through the nullable adapter
        // instead of throwing.
        writer.beginObject()
        writer.name("pages")
        listOfQuestionPageAdapter.toJson(writer, value_.pages)
        writer.name("versionNumber")
        nullableStringAdapter.toJson(writer, value_.versionNumber)
        writer.endObject()
    }

    /**
     * The capacity of 35 is the exact length of GeneratedJsonAdapter(Questionnaire).
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("Questionnaire").append(')')
    }
}
