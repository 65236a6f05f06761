// Stand-in for the crash-reporting SDK, which no registry here serves: it reports to the log.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e("Crashlytics", "logged exception", throwable)
    }
}
