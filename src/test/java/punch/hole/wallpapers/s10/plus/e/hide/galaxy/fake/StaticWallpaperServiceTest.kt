/*
 * Checks StaticWallpaperService and its WallpaperLoader. WallpaperHost plays the system: it
 * creates the service and engine, hands the engine a surface holder whose canvas draws into a
 * 360x640 bitmap and marks it visible; the tests then change MainApplication's active wallpaper,
 * filter, transformation and fake camera and poll the bitmap for the expected colours.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.AsyncTask
import android.service.wallpaper.WallpaperService
import androidx.core.content.edit
import catalogue.CatalogueServer
import com.android.internal.view.BaseSurfaceHolder
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The system's part for the live wallpaper and no more: it binds the service, gives the engine a
 * surface of 360x640 and shows it.
 */
class WallpaperHost {
    val frame: Bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)
    private val engine = Robolectric.buildService(StaticWallpaperService::class.java).create().get().onCreateEngine()!!

    init {
        // lockCanvas returns a new Canvas on frame, so whatever the engine draws lands in that
        // bitmap; posting and layout callbacks do nothing.
        val surface = object : BaseSurfaceHolder() {
            override fun lockCanvas() = Canvas(frame)
            override fun unlockCanvasAndPost(canvas: Canvas) {}
            override fun onUpdateSurface() {}
            override fun onRelayoutContainer() {}
            override fun onAllowLockCanvas() = true
            override fun isCreating() = false
            override fun setKeepScreenOn(screenOn: Boolean) {}
        }
        // getSurfaceHolder returns the private mSurfaceHolder, so it is replaced by reflection
        // before onCreate to make the engine draw into this holder.
        engineField("mSurfaceHolder").set(engine, surface)
        engine.onCreate(surface)
        // isVisible reads mReportedVisible, so it is set before the engine is told it became
        // visible.
        engineField("mReportedVisible").setBoolean(engine, true)
        engine.onVisibilityChanged(true)
    }

    private fun engineField(name: String) =
        WallpaperService.Engine::class.java.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Polls up to 10 s of looper time for a pixel within JPEG tolerance of colour and fully
     * opaque, so a transparent, undrawn pixel never counts.
     */
    fun drawn(x: Int, y: Int, colour: Int) = runMainLooper(10) {
        frame.getPixel(x, y).let { isNear(colour, it) && it ushr 24 == 0xFF }
    }
}

@RunWith(RobolectricTestRunner::class)
class StaticWallpaperServiceTest {
    @Before
    fun server() = CatalogueServer.start()

    @After
    fun glide() = Glide.tearDown()

    @Test
    fun engineDrawsTheActiveWallpaperFilteredCroppedWithTheCamera() {
        // Brightness 0.5 halves each channel of wallpaper 1, rounded down: 0x43, 0xA0, 0x47 become
        // 0x21, 0x50, 0x23.
        app.setActiveWallpaper(0.5f, 1f, 1f, 1, FitEndImageView.Transformation(xTranslate = 100f))
        app.fakeCameraOption = FullscreenActivity.FakeCameraOption.FAKE_CAMERA
        val host = WallpaperHost()
        // Catalogue image 1 is 0x43A047, at half brightness; the pan leaves the left strip clear.
        assertTrue(host.drawn(200, 320, 0x215023))
        // 0 is the untouched, transparent frame.
        assertEquals(0, host.frame.getPixel(50, 320))
        // The camera, unfiltered, at the top of the end side.
        assertTrue(host.drawn(322, 34, 0x000000))
    }

    @Test
    fun newSourceIsDrawnAndOtherChangesDrawNothing() {
        app.setActiveWallpaperIndex(1)
        val host = WallpaperHost()
        assertTrue(host.drawn(180, 320, 0x43A047))
        // Changing only the stored brightness, with the same source, leaves the drawn frame as it
        // was; a new index redraws it.
        app.preferences.edit { putFloat(MainApplication.CUSTOM_BRIGHTNESS_KEY, 0f) }
        runMainLooper(2)
        assertTrue(host.drawn(180, 320, 0x43A047))
        app.setActiveWallpaper(1f, 1f, 1f, 3, FitEndImageView.Transformation())
        assertTrue(host.drawn(180, 320, 0xFDD835))
    }

    @Test
    fun eachChangeOfWallpaperIsDrawnWithTheCamera() {
        // With nothing stored the active wallpaper is index 0, drawn as 0xE53935.
        val host = WallpaperHost()
        assertTrue(host.drawn(180, 320, 0xE53935))
        app.setActiveWallpaperIndex(1)
        assertTrue(host.drawn(180, 320, 0x43A047))
        // Wallpaper 0 again, after its first bitmaps were recycled when 1 took its place.
        app.setActiveWallpaperIndex(0)
        assertTrue(host.drawn(180, 320, 0xE53935))

        // The camera is loaded with each wallpaper, and the previous one's is recycled.
        app.fakeCameraOption = FullscreenActivity.FakeCameraOption.FAKE_DUAL_CAMERA
        app.setActiveWallpaperIndex(2)
        assertTrue(host.drawn(180, 320, 0x1E88E5) && host.drawn(300, 34, 0x000040))
        app.setActiveWallpaperIndex(3)
        assertTrue(host.drawn(180, 320, 0xFDD835) && host.drawn(300, 34, 0x000040))
    }

    @Test
    fun ownImageIsDrawnAndOneThatFailsFallsBackToTheFirstWallpaper() {
        app.setCustomWallpaper(1f, 1f, 1f, ownImage(0x00BCD4), FitEndImageView.Transformation())
        assertTrue(WallpaperHost().drawn(180, 320, 0x00BCD4))

        // An own image that can't be read falls back to catalogue wallpaper 0, and that index is
        // stored as active.
        app.setCustomWallpaper(1f, 1f, 1f, Uri.fromFile(File(app.cacheDir, "gone.png")), FitEndImageView.Transformation())
        val host = WallpaperHost()
        assertTrue(host.drawn(180, 320, 0xE53935))
        assertEquals(0, app.activeWallpaper)
    }

    @Test
    fun loadOfAReplacedSourceIsNotTakenForAFailure() {
        val own = ownImage(0x00BCD4)
        app.setActiveWallpaperIndex(1)
        val host = WallpaperHost()
        // Wallpaper 1 is still loading when the own image takes its place.
        app.setCustomWallpaper(1f, 1f, 1f, own, FitEndImageView.Transformation())
        assertTrue(host.drawn(180, 320, 0x00BCD4))
        // The abandoned load of wallpaper 1 must not trigger the fallback that a failed own image
        // gets, so the custom index stays active.
        assertEquals(MainApplication.CUSTOM_WALLPAPER_INDEX, app.activeWallpaper)
    }

    @Test
    fun failedCatalogueWallpaperIsOnlyReported() {
        // The sample catalogue has five images, so index 40 fails to load; unlike an own image it
        // keeps its index and is only logged, as an exception whose message names its URL.
        app.setActiveWallpaperIndex(40)
        WallpaperHost()
        val report = "Failed loading regular wallpaper ${MainApplication.getIndexUrl(40)}"
        assertTrue(runMainLooper(10) { ShadowLog.getLogsForTag("Crashlytics").any { it.throwable.message == report } })
        assertEquals(40, app.activeWallpaper)
    }

    @Test
    fun loaderTellsItsStateAndAnswersALateListener() {
        val source = MainApplication.getIndexUrl(2)
        val loader = StaticWallpaperService.WallpaperLoader(app, source)
        // A new loader counts as loading its own source before execute, and reports nothing for
        // any other source.
        assertTrue(loader.isLoading(source))
        assertFalse(loader.isLoading(MainApplication.getIndexUrl(3)))
        assertFalse(loader.isLoaded(source) || loader.didLoadFail(source))
        loader.execute()
        assertTrue(runMainLooper(10) { loader.status == AsyncTask.Status.FINISHED })
        assertTrue(loader.isLoaded(source))
        assertFalse(loader.isLoading(source) || loader.didLoadFail(source) || loader.isLoaded(MainApplication.getIndexUrl(3)))
        var late: StaticWallpaperService.Wallpaper? = null
        // A listener set after the load finishes is called at once with the result.
        loader.listener = { late = it }
        assertSame(loader.result, late)

        val missing = MainApplication.getIndexUrl(40)
        val failing = StaticWallpaperService.WallpaperLoader(app, missing).apply { execute() }
        assertTrue(runMainLooper(10) { failing.status == AsyncTask.Status.FINISHED })
        assertTrue(failing.didLoadFail(missing))
        assertFalse(failing.isLoaded(missing))
        var called = false
        // On failure the late listener gets null, also at once.
        failing.listener = { called = true; assertNull(it) }
        assertTrue(called)
    }
}
