/*
 * Each extension returns one call on its receiver with the same argument; only b calls a method
 * with a different name, d.
 */
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.f.a.a.c_2
import com.raizlabs.android.dbflow.f.a.i
import com.raizlabs.android.dbflow.f.a.o

fun <T : Any> c_2<T>.a(value: T): o<T> {
    return a(value)
}

fun <T : Any> c_2<T>.b(value: T): o<T> {
    return d(value)
}

fun <T : Any> c_2<T>.a(values: Collection<T>): o.a_2<T> = a(values)

fun i.a(value: i): o<*> =
        a(value)
