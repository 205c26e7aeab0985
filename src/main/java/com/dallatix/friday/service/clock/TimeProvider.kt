/*
 * Wraps ServerClock for callers. currentDate falls back to the device clock when no sync has
 * happened, while fetchAuthenticMillis throws IOException instead; both reset the screenshot
 * service state whenever server time is unavailable.
 */
package com.dallatix.friday.service.clock

import com.dallatix.friday.service.FridayService
import timber.log.Timber
import java.io.IOException
import java.util.Date

object TimeProvider {

    fun currentDate(): Date {
        return try {
            // Any Throwable from now(), including the not-synced IllegalStateException, leads to
            // the fallback below.
            return ServerClock.now()
        } catch (ignored: Throwable) {
            FridayService.getScreenshotService().resetScreenshotState()
            Date()
        }
    }

    fun currentMillis(): Long {
        return currentDate().time
    }

    @Throws(IOException::class)
    fun fetchAuthenticMillis(): Long {
        var date: Date? = null
        try {
            date = ServerClock.now()
        } catch (e: Throwable) {
            Timber.e(e, "Failed to get authentic time from AuthenticTime")
        }

        if (date == null) {
            FridayService.getScreenshotService().resetScreenshotState()
            throw IOException()
        }

        Timber.d("Time reported from AuthenticTime: $date")
        return date.time
    }

}
