/*
 * Converts Answer to and from a json object with Moshi. fromJson accepts names in any order, skips
 * unknown ones and records in a bit mask which of the six defaulted properties were read. If all
 * six were read, it calls the normal constructor. Otherwise it passes the mask to Kotlin's
 * defaults constructor, which is cached after its first reflective lookup. toJson writes all nine
 * properties through the same String adapter.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [Answer]. When some optional properties are absent from the json,
 * the synthetic defaults constructor is used so that their default values apply.
 */
internal class AnswerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Answer>() {
  /**
   * The order fixes the selectName results, 0 for "answer" through 8 for "conditionalText", which
   * the when branches and mask bits rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("answer", "answerID",
      "answerType", "requiresID", "userData1", "userDataType1", "userData2", "userDataType2",
      "conditionalText")

  /**
   * One String adapter serves all nine properties; it yields null for a json null, which each
   * branch turns into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "answer")

  /**
   * Volatile makes the cached constructor visible across threads; two threads may still both look
   * it up first.
   */
  @Volatile
  private var constructorRef: Constructor<Answer>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Answer").append(')')
  }

  override fun fromJson(reader: JsonReader): Answer {
    var answer: String? = null
    var answerID: String? = null
    var answerType: String? = null
    var requiresID: String? = null
    var userData1: String? = null
    var userDataType1: String? = null
    var userData2: String? = null
    var userDataType2: String? = null
    var conditionalText: String? = null
    // Starts with every bit set; bits 3 to 8 stand for the six defaulted properties in declaration
    // order and are cleared as each is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        // Label ordinal == array index.
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit json null throws here, even for defaulted properties; only an absent name
          // falls back to a default.
          answer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answer", "answer",
              reader)
        }
        1 -> {
          answerID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answerID",
              "answerID", reader)
        }
        2 -> {
          answerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answerType",
              "answerType", reader)
        }
        3 -> {
          requiresID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requiresID",
              "requiresID", reader)
          // Mask out bit index 3
          mask0 = mask0 and 0x08.inv()
        }
        4 -> {
          userData1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userData1",
              "userData1", reader)
          // Mask out bit index 4
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          userDataType1 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userDataType1", "userDataType1", reader)
          // Mask out bit index 5
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          userData2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userData2",
              "userData2", reader)
          // Mask out bit index 6
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          userDataType2 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userDataType2", "userDataType2", reader)
          // Mask out bit index 7
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          conditionalText = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("conditionalText", "conditionalText", reader)
          // Mask out bit index 8
          mask0 = mask0 and 0x100.inv()
        }
      }
    }
    reader.endObject()

    // 0x1F8 covers bits 3 to 8, so equality means all six optional values were read and the casts
    // cannot fail.
    if (mask0 == 0x1F8.inv()) {
      // The three required properties still throw if their names never appeared.
      return Answer(answer ?: throw Util.missingProperty("answer", "answer", reader), answerID ?:
          throw Util.missingProperty("answerID", "answerID", reader), answerType ?:
          throw Util.missingProperty("answerType", "answerType", reader), requiresID as String,
          userData1 as String, userDataType1 as String, userData2 as String,
          userDataType2 as String, conditionalText as String)
    }

    // The defaults constructor takes the nine values, an Int mask whose set bits make that
    // parameter use its default, and a marker passed as null. For example, json with answer,
    // answerID, answerType and userData1 leaves mask0 as 0x10.inv(), so requiresID and the other
    // four optional properties take defaults.
    val constructor: Constructor<Answer> = this.constructorRef ?:
        Answer::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // Nulls passed in defaulted slots are ignored because their mask bits are still set.
    return constructor.newInstance(
        answer ?: throw Util.missingProperty("answer", "answer", reader),
        answerID ?: throw Util.missingProperty("answerID", "answerID", reader),
        answerType ?: throw Util.missingProperty("answerType", "answerType", reader),
        requiresID,
        userData1,
        userDataType1,
        userData2,
        userDataType2,
        conditionalText,
        mask0,
        null
    )
  }

  /**
   * Writes every property, defaults included, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: Answer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("answer")
    stringAdapter.toJson(writer, value_.answer)
    writer.name("answerID")
    stringAdapter.toJson(writer, value_.answerID)
    writer.name("answerType")
    stringAdapter.toJson(writer, value_.answerType)
    writer.name("requiresID")
    stringAdapter.toJson(writer, value_.requiresID)
    writer.name("userData1")
    stringAdapter.toJson(writer, value_.userData1)
    writer.name("userDataType1")
    stringAdapter.toJson(writer, value_.userDataType1)
    writer.name("userData2")
    stringAdapter.toJson(writer, value_.userData2)
    writer.name("userDataType2")
    stringAdapter.toJson(writer, value_.userDataType2)
    writer.name("conditionalText")
    stringAdapter.toJson(writer, value_.conditionalText)
    writer.endObject()
  }

}
