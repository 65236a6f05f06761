/*
 * Checks FullscreenActivity, the main screen: moving between catalogue wallpapers with arrows,
 * thumbnails and share links, tuning the preview with sliders, the fake-camera choice, sharing,
 * picking an own image and the Use button, plus the matrix helpers fitEnd, fit and
 * createColorFilter. Before each test the catalogue server runs and five wallpapers with a fresh
 * last-load time are stored, so the screen opens with five thumbnails and asks the server for no
 * new count. Activities are built through an ActivityController so tests can send new intents,
 * recreate or save state.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.view.View
import androidx.core.content.edit
import catalogue.CatalogueServer
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FullscreenActivityTest {
    @Before
    fun catalogue() {
        CatalogueServer.start()
        app.preferences.edit {
            // Five matches the sample catalogue, so every index 0 to 4 has an image to load.
            putInt(MainApplication.WALLPAPER_COUNT_KEY, 5)
            putLong(MainApplication.LAST_LOAD_KEY, System.currentTimeMillis())
        }
    }

    @After
    fun glide() = Glide.tearDown()

    private fun open(intent: Intent? = null): ActivityController<FullscreenActivity> =
        Robolectric.buildActivity(FullscreenActivity::class.java, intent).setup()

    private fun FullscreenActivity.menu(id: Int) = binding.toolbar.menu.performIdentifierAction(id, 0)

    /**
     * runMainLooper(1) lets the adapter rebind first; all five holders must be laid out, or the !!
     * fails. The active one has full alpha on the accent colour, the rest 0.4 on transparent.
     */
    private fun FullscreenActivity.assertHighlight(selected: Int) {
        runMainLooper(1)
        assertEquals(selected, thumbnailAdapter.activeIndex)
        for (position in 0 until 5) {
            val root = binding.thumbnails.findViewHolderForAdapterPosition(position)!!.itemView
            assertEquals(if (position == selected) 1f else 0.4f, root.alpha)
            val colour = if (position == selected) R.color.colorAccent else R.color.transparent
            assertEquals(getColor(colour), (root.background as ColorDrawable).color)
        }
    }

    @Test
    fun arrowsWrapAndThumbnailsSelect() {
        val activity = open().get()
        // From index 0, left wraps to the last of five, 4, and right from 4 wraps back to 0.
        activity.binding.left.performClick()
        assertEquals(4, activity.index)
        activity.binding.right.performClick()
        assertEquals(0, activity.index)
        runMainLooper(1)
        activity.binding.thumbnails.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, activity.index)
        activity.assertHighlight(2)
        // A link past the end, or a tap on an unbound holder, is clamped, and the highlight follows.
        activity.index = 60
        assertEquals(4, activity.index)
        activity.assertHighlight(4)
        // listener is the adapter's tap callback; it is nullable, so !! fails if the activity set
        // none.
        activity.thumbnailAdapter.listener!!(-1)
        activity.assertHighlight(0)
    }

    @Test
    fun shareLinkOpensItsWallpaper() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.share_url_d, 3)))
        assertEquals(FullscreenActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val controller = open(link)
        assertEquals(3, controller.get().index)
        assertNull(controller.get().intent.data)

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://wallpapers.example/wallpaper/1")))
        assertEquals(1, controller.get().index)
        // A path with one more segment is not a wallpaper link: the index stays 1 and the data
        // stays on the intent.
        val other = Uri.parse("https://wallpapers.example/wallpaper/2/more")
        controller.newIntent(Intent(Intent.ACTION_VIEW, other))
        assertEquals(1, controller.get().index)
        assertEquals(other, controller.get().intent.data)
        // A link whose number can't be read opens the screen at the active wallpaper.
        assertEquals(0, open(Intent(Intent.ACTION_VIEW, Uri.parse("https://wallpapers.example/wallpaper/abc"))).get().index)
    }

    @Test
    fun tuneShowsSlidersThatFilterThePreview() {
        val activity = open().get()
        activity.menu(R.id.tune)
        assertEquals(View.VISIBLE, activity.binding.sliders.visibility)
        activity.binding.contrast.progress = 100
        val contrast = filterOf(activity.binding.preview.colorFilter as ColorMatrixColorFilter)
        // Contrast progress 100 gives scale 1.5 with offset 127.5 × (1 − 1.5) = −63.75, which
        // keeps mid-grey fixed; progress 50 gives scale 1 and so the identity matrix.
        assertEquals(1.5f, contrast[0], 1e-5f)
        assertEquals(-63.75f, contrast[4], 1e-3f)
        activity.binding.contrast.progress = 50
        assertArrayEquals(ColorMatrix().array, filterOf(activity.binding.preview.colorFilter as ColorMatrixColorFilter), 1e-5f)
        activity.menu(R.id.tune)
        assertEquals(View.GONE, activity.binding.sliders.visibility)
    }

    @Test
    fun colourFilterScalesByBrightnessThenContrastThenSaturation() {
        val matrix = ColorMatrix()
        matrix.createColorFilter(2f, 1f, 1f)
        // Each call starts again from identity.
        val filter = matrix.createColorFilter(0.5f, 1.5f, 1f).array
        // Index row × 6 walks the diagonal (0, 6, 12) and row × 5 + 4 the offsets (4, 9, 14).
        // Brightness 0.5 times contrast 1.5 gives 0.75, while the offset stays −63.75, unscaled by
        // brightness, because brightness is applied first.
        for (row in 0 until 3) {
            assertEquals(0.75f, filter[row * 6], 1e-5f)
            assertEquals(-63.75f, filter[row * 5 + 4], 1e-3f)
        }
        assertEquals(1f, filter[18], 0f)
        // Saturation 0 makes the red and green rows equal, as greyscale needs.
        val grey = ColorMatrix().createColorFilter(1f, 1f, 0f).array
        assertArrayEquals(grey.copyOfRange(0, 5), grey.copyOfRange(5, 10), 1e-6f)
    }

    @Test
    fun fakeCameraChoiceIsStoredShownAndKept() {
        app.fakeCameraOption = FullscreenActivity.FakeCameraOption.FAKE_DUAL_CAMERA
        val controller = open()
        var activity = controller.get()
        assertTrue(activity.binding.toolbar.menu.findItem(R.id.fake_dual_camera).isChecked)
        activity.menu(R.id.no_fake_camera)
        // No fake camera hides the hole view; choosing one shows it and loads its image.
        assertEquals(View.GONE, activity.binding.hole.visibility)
        activity.menu(R.id.fake_camera)
        assertEquals(FullscreenActivity.FakeCameraOption.FAKE_CAMERA.ordinal, app.preferences.getInt(MainApplication.FAKE_CAMERA_OPTION_KEY, -1))
        assertTrue(activity.binding.toolbar.menu.findItem(R.id.fake_camera).isChecked)
        assertEquals(View.VISIBLE, activity.binding.hole.visibility)
        assertTrue(runMainLooper(5) { activity.binding.hole.drawable != null })

        // After recreate the checked item and the visible hole come back without a menu tap.
        controller.recreate()
        activity = controller.get()
        runMainLooper(1)
        assertTrue(activity.binding.toolbar.menu.findItem(R.id.fake_camera).isChecked)
        assertEquals(View.VISIBLE, activity.binding.hole.visibility)
    }

    @Test
    fun shareSendsTheLinkOfTheWallpaper() {
        val activity = open().get()
        activity.index = 3
        activity.menu(R.id.share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("https://wallpapers.example/wallpaper/3", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun previewPansZoomsFlipsAndKeepsItsCrop() {
        val controller = open()
        val preview = controller.get().binding.preview
        assertTrue(preview.crop)
        // A 60 by 40 drag moves the pan by the same 60 and 40, so the pan is in view pixels.
        drag(preview, 100f, 100f, 160f, 140f)
        assertEquals(60f, preview.transformation.xTranslate, 0.5f)
        assertEquals(40f, preview.transformation.yTranslate, 0.5f)
        pinch(preview, 200f, 400f)
        assertTrue(preview.transformation.scale > 1.5f)
        // Zoom is clamped: a spread far past the span stops at 5, and two strong pinches in stop
        // at 0.1.
        pinch(preview, 200f, 2000f)
        assertEquals(5f, preview.transformation.scale, 0f)
        pinch(preview, 2000f, 200f)
        pinch(preview, 2000f, 200f)
        assertEquals(0.1f, preview.transformation.scale, 1e-6f)
        // Double-tap flips the image and negates the horizontal pan, 60 to −60.
        doubleTap(preview)
        assertTrue(preview.transformation.flip)
        assertEquals(-60f, preview.transformation.xTranslate, 0.5f)

        // The system parcels the saved state before it hands it to the new activity.
        val saved = Bundle().also { controller.saveInstanceState(it) }
        val parcel = Parcel.obtain()
        saved.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The class loader is set so the view's parcelled Transformation can be rebuilt from the
        // Bundle.
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = FitEndImageView::class.java.classLoader }
        val again = Robolectric.buildActivity(FullscreenActivity::class.java).setup(restored).get()
        assertEquals(preview.transformation, again.binding.preview.transformation)
    }

    @Test
    fun useStoresTheTuningAndOpensTheLiveWallpaperPreview() {
        val activity = open().get()
        activity.index = 3
        // Progress 25 maps to brightness 0.5, 100 to contrast 1.5 and 0 to saturation 0, which is
        // the filter stored below.
        activity.binding.brightness.progress = 25
        activity.binding.contrast.progress = 100
        activity.binding.saturation.progress = 0
        activity.binding.preview.transformation = FitEndImageView.Transformation(12f, 34f, 2f, true)
        activity.binding.use.performClick()

        assertEquals(3, app.activeWallpaper)
        // The source stored for a catalogue wallpaper is the full-size image URL of its index.
        assertEquals("https://wallpapers.example/images/full/3.jpg", app.activeWallpaperSource)
        assertEquals(activity.binding.preview.transformation, app.transformation)
        assertArrayEquals(ColorMatrix().createColorFilter(0.5f, 1.5f, 0f).array, filterOf(app.createCustomFilter()), 1e-5f)
        // Use then asks the system to preview StaticWallpaperService as the live wallpaper.
        val prompt = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, prompt.action)
        assertEquals(
            ComponentName(app, StaticWallpaperService::class.java),
            prompt.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        )
    }

    @Test
    fun ownImageIsPickedAndOpened() {
        val activity = open().get()
        // pick taps the custom item, checks that it asks for an image document through a chooser
        // under PICK_IMAGE_REQUEST_CODE, and feeds back the given result; the started-for-result
        // intent also sits in the started queue, so it is taken off there too, leaving that queue
        // to what the result starts.
        val pick = { resultCode: Int, data: Intent? ->
            activity.menu(R.id.custom)
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).nextStartedActivity
            assertEquals(FullscreenActivity.PICK_IMAGE_REQUEST_CODE, request.requestCode)
            val open = request.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.action)
            assertEquals("image/*", open.type)
            shadowOf(activity).receiveResult(request.intent, resultCode, data)
        }
        pick(Activity.RESULT_CANCELED, null)
        pick(Activity.RESULT_OK, Intent())
        assertNull(shadowOf(activity).nextStartedActivity)

        val uri = Uri.parse("content://media/external/images/media/7")
        pick(Activity.RESULT_OK, Intent().setData(uri))
        // An OK with a Uri takes a persistable permission on it before the custom screen opens
        // with the Uri as a string extra.
        assertEquals(uri, app.contentResolver.persistedUriPermissions.single().uri)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CustomImageActivity::class.java.name, started.component!!.className)
        assertEquals(uri.toString(), started.getStringExtra(CustomImageActivity.IMAGE_URI_KEY))
    }

    @Test
    fun fitPlacesTheImageAtTheEnd() {
        val values = FloatArray(9)
        // Cover fit: the scale is the larger of 500/2000 = 0.25 and 800/1000 = 0.8, so 0.8; the
        // 1600-wide result is shifted by 500 − 1600 = −1100 to end at the view's end.
        android.graphics.Matrix().fitEnd(Side.END, 2000f, 1000f, 500f, 800f).getValues(values)
        assertArrayEquals(floatArrayOf(0.8f, 0f, -1100f, 0f, 0.8f, 0f), values.copyOf(6), 1e-3f)
        // Here 500/1000 = 0.5 beats 800/2000 = 0.4; the width then matches the view, so there is
        // no shift, and vertically the image stays at the top.
        android.graphics.Matrix().fitEnd(Side.END, 1000f, 2000f, 500f, 800f).getValues(values)
        assertArrayEquals(floatArrayOf(0.5f, 0f, 0f, 0f, 0.5f, 0f), values.copyOf(6), 1e-3f)
        // Zoom 2 doubles the fitted matrix about the origin and the pan is added after: 2 × 0.8 =
        // 1.6, 2 × (−1100) + 100 = −2100 and 0 + 20 = 20.
        android.graphics.Matrix().fit(2000f, 1000f, 500f, 800f, FitEndImageView.Transformation(100f, 20f, 2f)).getValues(values)
        assertArrayEquals(floatArrayOf(1.6f, 0f, -2100f, 0f, 1.6f, 20f), values.copyOf(6), 1e-3f)
        // Flipped: fitted at the start, the pan negated, then the whole mirrored around the view's
        // centre, so the mirrored image still ends at the view's end, moved by the pan.
        android.graphics.Matrix().fit(2000f, 1000f, 500f, 800f, FitEndImageView.Transformation(100f, 0f, 1f, true)).getValues(values)
        // Here x maps to 500 − (0.8x − 100) = −0.8x + 600: scale −0.8 and offset 600.
        assertArrayEquals(floatArrayOf(-0.8f, 0f, 600f, 0f, 0.8f, 0f), values.copyOf(6), 1e-3f)
    }
}
