package com.dallatix.friday.service.clock

import com.dallatix.friday.service.base.KeyValue
import com.dallatix.friday.service.base.PagingCursorTable
import com.raizlabs.android.dbflow.kotlinextensions.eq
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite

class PagingKeyStore(private val pagingKey: String) {

    /**
     * A null value deletes the row instead of storing null, so hasPagingKey then reports false.
     */
    fun savePagingKey(value: String?) {
        if (value == null) {
            clearPagingKey()
        } else {
            KeyValue(pagingKey, value).save()
        }
    }

    private fun loadPagingKey(): KeyValue? {
        return (SQLite.select() from KeyValue::class where (PagingCursorTable.key eq pagingKey)).querySingle()
    }

    fun hasPagingKey(): Boolean {
        val pagingKey = loadPagingKey()
        // A stored row whose value is null or empty counts as having no key.
        return pagingKey != null && pagingKey.value?.isNotEmpty() == true
    }

    fun clearPagingKey() {
        SQLite.delete().from(KeyValue::class.java)
                .where(PagingCursorTable.key.eq(pagingKey))
                .execute()
    }
}
