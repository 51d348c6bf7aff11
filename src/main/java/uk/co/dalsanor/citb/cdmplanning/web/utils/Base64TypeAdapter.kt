/*
 * Gson adapter that stores byte arrays as Base64 strings in JSON. Write encodes the bytes with
 * Base64Coder and passes the text to the string adapter, and read takes a string from that adapter
 * and decodes it. Instances are only created through of, which wraps them with nullSafe.
 */
package uk.co.dalsanor.citb.cdmplanning.web.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

import uk.co.dalsanor.citb.cdmplanning.web.Base64Coder

class Base64TypeAdapter private constructor(
    private val stringTypeAdapter: TypeAdapter<String>,
    private val dataTypeAdapter: TypeAdapter<ByteArray>
) : TypeAdapter<ByteArray>() {
    private val base64Coder: Base64Coder = Base64Coder()

    @Throws(IOException::class)
    override fun write(jsonWriter: JsonWriter, value: ByteArray?) {
        if (value != null) {
            // Manual write
            val encoded = base64Coder.encode(value)
            stringTypeAdapter.write(jsonWriter, encoded)
        }
    }

    @Throws(IOException::class)
    override fun read(jsonReader: JsonReader): ByteArray {
        // Manual read
        val encoded = stringTypeAdapter.read(jsonReader)
        return base64Coder.decode(encoded)
    }

    companion object {
        fun of(
            stringTypeAdapter: TypeAdapter<String>,
            dataTypeAdapter: TypeAdapter<ByteArray>
        ): TypeAdapter<ByteArray> {
            // nullSafe handles JSON nulls in both directions before this adapter runs, so read
            // never receives a null token.
            return Base64TypeAdapter(stringTypeAdapter, dataTypeAdapter).nullSafe()
        }
    }
}
