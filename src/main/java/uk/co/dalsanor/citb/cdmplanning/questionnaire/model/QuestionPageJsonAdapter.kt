/*
 * Reads and writes a question page as a JSON object with the keys title, pageID, requiresIDs and
 * questions, handing each value to a Moshi adapter obtained once in the constructor. fromJson
 * accepts the keys in any order and skips unknown ones. It rejects JSON null for every field.
 * title, pageID and questions must be present, while requiresIDs may be left out. A bit mask
 * records whether requiresIDs was read, and that choice picks between the plain constructor and a
 * reflective one that lets QuestionPage supply its own default.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionPageJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionPage>() {
    /**
     * The order of these keys fixes the indexes selectName returns: title is 0, pageID is 1,
     * requiresIDs is 2 and questions is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "pageID",
            "requiresIDs", "questions")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, String::class.java), emptySet(), "requiresIDs")

    private val listOfQuestionAdapter: JsonAdapter<List<Question>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Question::class.java),
                    emptySet(), "questions")

    /**
     * Used only when requiresIDs is absent. It is looked up on first need and then reused;
     * concurrent first calls may each look it up before one write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<QuestionPage>? = null

    override fun fromJson(reader: JsonReader): QuestionPage {
        reader.beginObject()
        var title: String? = null
        var pageID: String? = null
        var requiresIDs: List<String>? = null
        var questions: List<Question>? = null
        // All bits set means every defaultable parameter is still missing; bit 2 stands for
        // requiresIDs, the third constructor parameter.
        var mask0 = -1
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields don't
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "title", "title", reader)
                }
                1 -> {
                    pageID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "pageID", "pageID", reader)
                }
                2 -> {
                    requiresIDs = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "requiresIDs", "requiresIDs", reader)
                    // Clearing bit 2 turns -1 into 0xfffffffb, marking requiresIDs as supplied; a
                    // repeated key just overwrites the earlier value.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    questions = listOfQuestionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "questions", "questions", reader)
                }
            }
        }
        reader.endObject()
        // Equal only when requiresIDs was read, so the non-null cast below holds and the ordinary
        // constructor is enough.
        return if (mask0 == 0xfffffffb.toInt()) {
            QuestionPage(
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    pageID = pageID ?: throw Util.missingProperty("pageID", "pageID", reader),
                    requiresIDs = requiresIDs as List<String>,
                    questions = questions ?: throw Util.missingProperty("questions", "questions", reader)
            )
        } else {
            // With requiresIDs absent, the constructor taking the mask and a marker is called; bit
            // 2 still set in the mask tells QuestionPage to use its declared default, and the
            // trailing null fills the marker slot.
            val localConstructor = constructorRef ?:
                    QuestionPage::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                    title ?: throw Util.missingProperty("title", "title", reader),
                    pageID ?: throw Util.missingProperty("pageID", "pageID", reader),
                    requiresIDs,
                    questions ?: throw Util.missingProperty("questions", "questions", reader),
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: QuestionPage?) {
        // A null page is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All four keys are always written in this order, including requiresIDs even when it came
        // from the default.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("pageID")
        stringAdapter.toJson(writer, value_.pageID)
        writer.name("requiresIDs")
        listOfStringAdapter.toJson(writer, value_.requiresIDs)
        writer.name("questions")
        listOfQuestionAdapter.toJson(writer, value_.questions)
        writer.endObject()
    }

    /**
     * The capacity of 34 is exactly the length of GeneratedJsonAdapter(QuestionPage).
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("QuestionPage").append(')')
    }
}
