/*
 * Stores one string per instance under the pagingKey it was built with, as a KeyValue record. A
 * null save clears the entry, and hasPagingKey treats a missing or empty value as no key.
 */
package com.dallatix.friday.service.clock

import com.dallatix.friday.service.base.KeyValue
import com.dallatix.friday.service.base.PagingCursorTable
import com.raizlabs.android.dbflow.f.a.g
import com.raizlabs.android.dbflow.f.a.s
import com.raizlabs.android.dbflow.kotlinextensions.a

class PagingKeyStore(private val pagingKey: String) {

    fun savePagingKey(value: String?) {
        // Null deletes the entry instead of saving a null value, so hasPagingKey then reports
        // false.
        if (value == null) {
            clearPagingKey()
        } else {
            KeyValue(pagingKey, value).save()
        }
    }

    private fun loadPagingKey(): KeyValue? {
        return (s.a().a(KeyValue::class) a (PagingCursorTable.key.a(pagingKey))).e()
    }

    fun hasPagingKey(): Boolean {
        val pagingKey = loadPagingKey()
        return pagingKey != null && pagingKey.value?.isNotEmpty() == true
    }

    fun clearPagingKey() {
        g().a(KeyValue::class.java)
                .a(PagingCursorTable.key.a(pagingKey))
                .m()
    }
}
