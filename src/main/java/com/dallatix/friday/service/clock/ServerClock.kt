/*
 * Keeps a server-supplied time and advances it with the monotonic elapsed-realtime counter, so
 * now() follows the server clock rather than the device wall clock; setServerTime must run before
 * now().
 */
package com.dallatix.friday.service.clock

import android.os.SystemClock
import java.util.Date

object ServerClock {
    private var serverTime: Date? = null
    private var elapsedAtSync: Long = 0

    @Throws(IllegalStateException::class)
    fun now(): Date {
        val origServerTime = serverTime
        if (origServerTime == null) {
            throw IllegalStateException("Time not synced yet")
        } else {
            // Example: synced at elapsed 10000 ms to server time T and read at 12500 gives T plus
            // 2500 ms.
            val elapsedSinceSync = SystemClock.elapsedRealtime() - elapsedAtSync
            return Date(origServerTime.time + elapsedSinceSync)
        }
    }

    fun setServerTime(serverDate: Date) {
        elapsedAtSync = SystemClock.elapsedRealtime()
        serverTime = serverDate
    }
}
