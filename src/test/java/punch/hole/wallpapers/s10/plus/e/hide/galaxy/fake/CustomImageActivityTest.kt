/*
 * Checks CustomImageActivity, the screen for a user's own image. ownImage writes a solid-colour
 * PNG to the cache and hands back its file Uri; the tests open the activity with it, through
 * createIntent or as a shared image, then drive its sliders, fake-camera menu and Use button and
 * read the results from the preview, MainApplication and the next started activity.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A real image file of one colour, as a picker or a share would hand it over. */
fun ownImage(colour: Int): Uri {
    // Every call writes the same file name, so a second call replaces the first image.
    val file = File(app.cacheDir, "own.png")
    // Or-ing 0xFF shl 24 sets full alpha, so 0x00BCD4 becomes the opaque 0xFF00BCD4; PNG is
    // lossless, so the colour reads back exact.
    val bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(colour or (0xFF shl 24)) }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

@RunWith(RobolectricTestRunner::class)
class CustomImageActivityTest {
    @After
    fun glide() = Glide.tearDown()

    private fun open(intent: Intent?) = Robolectric.buildActivity(CustomImageActivity::class.java, intent).setup().get()

    @Test
    fun showsTheImageItIsStartedWithOrSharedTo() {
        val uri = ownImage(0x00BCD4)
        val started = open(CustomImageActivity.createIntent(app, uri))
        assertTrue(runMainLooper(10) { started.binding.preview.drawable != null })
        assertColour(0x00BCD4, started.binding.preview.drawable.centreColour())

        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
        // The manifest must resolve an image share to this activity, which then takes the Uri from
        // EXTRA_STREAM.
        assertEquals(CustomImageActivity::class.java.name, app.packageManager.resolveActivity(share, 0)!!.activityInfo.name)
        val shared = open(share)
        assertEquals(uri, shared.imageUri)
        assertTrue(runMainLooper(10) { shared.binding.preview.drawable != null })
    }

    @Test
    fun slidersFilterAndMenuChoosesTheFakeCamera() {
        // Stored before opening, so the menu starts with this choice checked.
        app.fakeCameraOption = FullscreenActivity.FakeCameraOption.FAKE_CAMERA
        val activity = open(CustomImageActivity.createIntent(app, ownImage(0x00BCD4)))
        activity.binding.brightness.progress = 0
        // Brightness progress 0 makes the red scale, index 0 of the matrix, zero.
        assertEquals(0f, filterOf(activity.binding.preview.colorFilter as ColorMatrixColorFilter)[0], 0f)

        val menu = activity.binding.toolbar.menu
        assertTrue(menu.findItem(R.id.fake_camera).isChecked)
        menu.performIdentifierAction(R.id.fake_dual_camera, 0)
        assertTrue(menu.findItem(R.id.fake_dual_camera).isChecked)
        assertEquals(FullscreenActivity.FakeCameraOption.FAKE_DUAL_CAMERA, app.fakeCameraOption)
        assertEquals(View.VISIBLE, activity.binding.hole.visibility)
        assertTrue(runMainLooper(5) { activity.binding.hole.drawable != null })
    }

    @Test
    fun useStoresTheImageAsTheCustomWallpaper() {
        val uri = ownImage(0x00BCD4)
        val activity = open(CustomImageActivity.createIntent(app, uri))
        activity.binding.saturation.progress = 0
        activity.binding.preview.transformation = FitEndImageView.Transformation(5f, 6f, 1.5f)
        activity.binding.use.performClick()

        // The own image is stored under the custom index with its Uri string as the source;
        // default brightness and contrast count as 1 and saturation progress 0 as 0 in the stored
        // filter.
        assertEquals(MainApplication.CUSTOM_WALLPAPER_INDEX, app.activeWallpaper)
        assertEquals(uri.toString(), app.activeWallpaperSource)
        assertEquals(activity.binding.preview.transformation, app.transformation)
        assertArrayEquals(ColorMatrix().createColorFilter(1f, 1f, 0f).array, filterOf(app.createCustomFilter()), 1e-5f)
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun useWithoutAnImageDoesNothing() {
        // open(null) leaves the activity with no image Uri, so Use has nothing to store.
        val activity = open(null)
        activity.binding.use.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(app.preferences.contains(MainApplication.ACTIVE_WALLPAPER_KEY))
    }
}
