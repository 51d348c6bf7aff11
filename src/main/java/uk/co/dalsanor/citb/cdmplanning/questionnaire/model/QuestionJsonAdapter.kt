/*
 * Reads and writes Question objects as JSON through Moshi, handing each property to an adapter
 * obtained from the Moshi instance at construction. fromJson matches object keys against a fixed
 * option list, skips unknown keys, and tracks which defaulted properties appeared in a bit mask.
 * That mask decides whether the primary constructor or Kotlin's synthetic defaults constructor
 * builds the result; the latter is fetched by reflection and cached. toJson writes every property
 * back in a fixed order.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Question>() {
    /**
     * Positions must match the when branches in fromJson: selectName returns 0 for answers through
     * 4 for optional, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("answers", "question", "questionID",
            "requiresIDs", "optional")

    private val listOfAnswerAdapter: JsonAdapter<List<Answer>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Answer::class.java), emptySet(), "answers")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "question")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "requiresIDs")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
            "optional")

    @Volatile
    private var constructorRef: Constructor<Question>? = null

    override fun toString(): String = StringBuilder(30)
            .append("GeneratedJsonAdapter(")
            .append("Question")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): Question {
        reader.beginObject()
        // All bits start set, and a set bit tells the defaults constructor to use that parameter's
        // default: bit 3 (8) is requiresIDs and bit 4 (16) is optional.
        var constructorMask = -1
        var answers: List<Answer>? = null
        var question: String? = null
        var questionID: String? = null
        var requiresIDs: List<String>? = null
        // Starts as false rather than null, so the primitive boolean parameter of the defaults
        // constructor never receives null when the key is absent.
        var optional: Boolean? = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here, while a key that is missing altogether leaves
                // the variable null and fails later through missingProperty.
                0 -> answers = listOfAnswerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answers", "answers", reader)
                1 -> question = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("question", "question", reader)
                2 -> questionID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionID", "questionID", reader)
                3 -> {
                    requiresIDs = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requiresIDs",
                            "requiresIDs", reader)
                    constructorMask = constructorMask and 8.inv()
                }
                4 -> {
                    optional = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optional", "optional",
                            reader)
                    constructorMask = constructorMask and 16.inv()
                }
            }
        }
        reader.endObject()
        // Both defaulted properties were present, so the primary constructor can be used directly
        if (constructorMask == -25) {
            // -1 with bits 8 and 16 cleared is -25, which only happens after requiresIDs was
            // assigned a non-null value, so this cast cannot fail.
            @Suppress("UNCHECKED_CAST")
            return Question(
                    answers ?: throw Util.missingProperty("answers", "answers", reader),
                    question ?: throw Util.missingProperty("question", "question", reader),
                    questionID ?: throw Util.missingProperty("questionID", "questionID", reader),
                    requiresIDs as List<String>,
                    optional!!
            )
        } else {
            // Example: JSON without optional leaves mask -17, so the defaults constructor
            // substitutes false for optional and keeps the parsed requiresIDs.
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            val local = constructorRef
                    ?: (Question::class.java.getDeclaredConstructor(List::class.java, String::class.java, String::class.java,
                            List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    })
            // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter, and missing
            // required properties still throw before the call.
            return local.newInstance(
                    answers ?: throw Util.missingProperty("answers", "answers", reader),
                    question ?: throw Util.missingProperty("question", "question", reader),
                    questionID ?: throw Util.missingProperty("questionID", "questionID", reader),
                    requiresIDs,
                    optional,
                    constructorMask,
                    null
            )
        }
    }

    /**
     * Writes all five keys, including requiresIDs and optional when they hold their defaults, so
     * the output carries every key fromJson reads.
     */
    override fun toJson(writer: JsonWriter, value_: Question?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("answers")
        listOfAnswerAdapter.toJson(writer, value_.answers)
        writer.name("question")
        stringAdapter.toJson(writer, value_.question)
        writer.name("questionID")
        stringAdapter.toJson(writer, value_.questionID)
        writer.name("requiresIDs")
        listOfStringAdapter.toJson(writer, value_.requiresIDs)
        writer.name("optional")
        booleanAdapter.toJson(writer, value_.optional)
        writer.endObject()
    }
}
