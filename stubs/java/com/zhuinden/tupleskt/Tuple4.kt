// Stand-in for Tuple4 of the Tuples-KT library com.zhuinden.tupleskt (not served by any registry).
// Written from ProfileSaveObserver, which destructures it into four values, and from combineTuple.
package com.zhuinden.tupleskt

/** Four values; destructured as (first, second, third, fourth). */
data class Tuple4<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
