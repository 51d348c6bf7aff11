/*
 * Gson factory that answers every requested type with a Base64TypeAdapter, built from Gson's own
 * String and ByteArray adapters and cast to the requested type.
 */
package uk.co.dalsanor.citb.cdmplanning.web.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class Base64TypeAdapterFactory private constructor() : TypeAdapterFactory {
    override fun <T> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T> {
        val stringTypeAdapter = gson.getAdapter(String::class.java)
        val dataTypeAdapter = gson.getAdapter(ByteArray::class.java)

        return Base64TypeAdapter.of(stringTypeAdapter, dataTypeAdapter) as TypeAdapter<T>
    }
}
