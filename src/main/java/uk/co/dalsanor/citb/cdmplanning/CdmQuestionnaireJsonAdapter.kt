/*
 * Converts a questionnaire to and from JSON with Moshi, building a new instance with Kotlin
 * reflection support on each call.
 */
package uk.co.dalsanor.citb.cdmplanning

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire

class CdmQuestionnaireJsonAdapter {
    fun fromJson(json: String): Questionnaire {
        val moshi = Moshi.Builder()
                .addLast(KotlinJsonAdapterFactory())
                .build()
        // Lenient parsing accepts loosely formed JSON, and nonNull makes a top-level JSON null
        // throw instead of returning null.
        return moshi.adapter(Questionnaire::class.java).lenient().nonNull().fromJson(json)!!
    }

    fun toJson(questionnaire: Questionnaire): String {
        val moshi = Moshi.Builder()
                .addLast(KotlinJsonAdapterFactory())
                .build()
        return moshi.adapter(Questionnaire::class.java).lenient().nonNull().toJson(questionnaire)
    }
}
