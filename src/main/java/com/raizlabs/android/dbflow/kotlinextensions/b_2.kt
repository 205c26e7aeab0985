/*
 * Each function forwards to a single call, either on its receiver or, for the top-level a, on s.b.
 * Where the argument is a KClass, it is first converted to its Java class.
 */
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.f.a.h
import com.raizlabs.android.dbflow.f.a.l
import com.raizlabs.android.dbflow.f.a.q
import com.raizlabs.android.dbflow.f.a.r
import com.raizlabs.android.dbflow.f.a.s
import com.raizlabs.android.dbflow.f.a.t
import com.raizlabs.android.dbflow.f.a.v
import com.raizlabs.android.dbflow.f.a.x
import kotlin.reflect.KClass

fun <T : Any> a(modelClass: KClass<T>): h<T> = s.b(modelClass.java)

fun <T : Any> t.a(modelClass: KClass<T>): h<T> = a(modelClass.java)

infix fun <T> h<T>.a(sqlOperator: r): x<T> {
    return a(sqlOperator)
}

infix fun <T> x<T>.a(sqlOperator: r): x<T> {
    return a(sqlOperator)
}

infix fun <T> v<T>.a(orderBy: q): x<T> = a(orderBy)

infix fun <T> v<T>.a(limit: Int): x<T> = a(limit)

/**
 * The two join extensions differ only in the join kind they pass: a passes INNER and b passes
 * LEFT_OUTER.
 */
infix fun <T : Any, V> h<V>.a(joinTable: KClass<T>): l<T, V> {
    return this.a(joinTable.java, l.a_2.INNER)
}

infix fun <T : Any, V> h<V>.b(joinTable: KClass<T>): l<T, V> {
    return this.a(joinTable.java, l.a_2.LEFT_OUTER)
}

infix fun <T, V> l<T, V>.a(sqlOperator: r): h<V> = a(sqlOperator)
