// Stand-in for the instant-apps library, which no registry here serves: the platform answers
// whether this is an instant app, and the install prompt opens the app's store page.
package com.google.android.instantapps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

object InstantApps {
    @JvmStatic
    fun isInstantApp(context: Context): Boolean =
        Build.VERSION.SDK_INT >= 26 && context.packageManager.isInstantApp

    @JvmStatic
    fun showInstallPrompt(activity: Activity, postInstallIntent: Intent, requestCode: Int, referrer: String) {
        activity.startActivityForResult(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}&referrer=$referrer")),
            requestCode
        )
    }
}
