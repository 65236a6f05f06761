package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import catalogue.CatalogueServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start: does the host's part (the catalogue server, the launcher activity of the manifest,
 * the main looper) and writes what the screen shows to target/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class Launch {
    @Test
    fun launch() {
        CatalogueServer.start()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        runMainLooper(seconds = 8)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // A display draws frame after frame: the first starts Glide's cross-fades, the last shows them done.
        root.draw(Canvas(bitmap))
        runMainLooper(seconds = 1)
        root.draw(Canvas(bitmap))
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
