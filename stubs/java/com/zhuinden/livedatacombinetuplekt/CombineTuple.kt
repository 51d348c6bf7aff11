// Stand-in for the LiveData-CombineTuple-KT library com.zhuinden.livedatacombinetuplekt (not served
// by any registry). Written from LoginActivity's calls: combineTuple of four LiveData and
// combineTupleNonNull of two.
package com.zhuinden.livedatacombinetuplekt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.zhuinden.tupleskt.Tuple4

/**
 * Emits the current values of all four sources each time any of them emits. A source that holds
 * no value yet contributes null.
 */
fun <T1, T2, T3, T4> combineTuple(
    f1: LiveData<T1>,
    f2: LiveData<T2>,
    f3: LiveData<T3>,
    f4: LiveData<T4>
): LiveData<Tuple4<T1?, T2?, T3?, T4?>> {
    val result = MediatorLiveData<Tuple4<T1?, T2?, T3?, T4?>>()
    val update = Observer<Any?> { result.value = Tuple4(f1.value, f2.value, f3.value, f4.value) }
    result.addSource(f1, update)
    result.addSource(f2, update)
    result.addSource(f3, update)
    result.addSource(f4, update)
    return result
}

/**
 * Emits the current values of both sources each time either of them emits, once both hold a
 * non-null value. While either is null nothing is emitted.
 */
fun <T1 : Any, T2 : Any> combineTupleNonNull(
    f1: LiveData<T1>,
    f2: LiveData<T2>
): LiveData<Pair<T1, T2>> {
    val result = MediatorLiveData<Pair<T1, T2>>()
    val update = Observer<Any?> {
        val v1 = f1.value
        val v2 = f2.value
        if (v1 != null && v2 != null) {
            result.value = Pair(v1, v2)
        }
    }
    result.addSource(f1, update)
    result.addSource(f2, update)
    return result
}
