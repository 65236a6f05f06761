/*
 * Keeps read access to a content Uri: on API 19 and later it takes a persistable read grant so
 * access survives restarts, then grants read permission to the app's own package.
 */
@file:JvmName("FullscreenActivityKt")

package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

fun Uri.persist(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        context.contentResolver.takePersistableUriPermission(this, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    val packageName = context.applicationContext.packageName
    context.grantUriPermission(packageName, this, Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
