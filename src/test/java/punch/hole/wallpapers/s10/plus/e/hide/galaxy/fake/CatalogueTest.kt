/*
 * Checks how MainApplication syncs the wallpaper count with the catalogue server and how the main
 * screen shows served images. The sync is driven through queryWallpaperCount or by opening
 * FullscreenActivity, and its effects are read from wallpaperCount, the thumbnail adapter and the
 * stored last-load time.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import catalogue.CatalogueServer
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    @Before
    fun server() = CatalogueServer.start()

    /**
     * Glide.tearDown drops its singleton, so the next test starts with a new Glide instance.
     */
    @After
    fun glide() = Glide.tearDown()

    @Test
    fun mainScreenSyncsTheCountOnceADay() {
        assertEquals(MainApplication.DEFAULT_WALLPAPER_COUNT, app.wallpaperCount)
        val activity = Robolectric.buildActivity(FullscreenActivity::class.java).setup().get()
        // The sample catalogue holds five images: the strip shrinks to them.
        assertTrue(runMainLooper(10) { activity.thumbnailAdapter.itemCount == 5 })
        assertEquals(5, app.wallpaperCount)

        // The time stored by the first sync; it must be unchanged after the second call for that
        // call to have fetched nothing.
        val loaded = app.preferences.getLong(MainApplication.LAST_LOAD_KEY, 0)
        // A count set by hand reaches the adapter after one looper second, so the strip follows
        // the stored count, not the server.
        app.wallpaperCount = 51
        runMainLooper(1)
        assertEquals(51, activity.thumbnailAdapter.itemCount)
        // Within the day a second call asks nothing, so the count stays as it is.
        app.queryWallpaperCount()
        drainIoThread()
        assertEquals(51, app.wallpaperCount)
        assertEquals(loaded, app.preferences.getLong(MainApplication.LAST_LOAD_KEY, 0))
    }

    @Test
    fun failedFetchChangesNothingAndIsRetried() {
        CatalogueServer.stop()
        try {
            app.queryWallpaperCount()
            drainIoThread()
            assertEquals(MainApplication.DEFAULT_WALLPAPER_COUNT, app.wallpaperCount)
            // With no last-load time stored, the failure is not taken as the day's sync, which is
            // why the next call fetches again.
            assertFalse(app.preferences.contains(MainApplication.LAST_LOAD_KEY))
        } finally {
            CatalogueServer.start()
        }
        app.queryWallpaperCount()
        assertTrue(runMainLooper(10) { app.wallpaperCount == 5 })
    }

    @Test
    fun previewAndThumbnailsShowServedImages() {
        app.setActiveWallpaperIndex(2)
        val activity = Robolectric.buildActivity(FullscreenActivity::class.java).setup().get()
        val thumbnail = { position: Int ->
            activity.binding.thumbnails.findViewHolderForAdapterPosition(position)
                ?.let { (it as FullscreenActivity.ThumbnailViewHolder).binding.thumbnail.drawable }
        }
        assertTrue(runMainLooper(10) { activity.binding.preview.drawable != null && thumbnail(4) != null })
        assertColour(0x1E88E5, activity.binding.preview.drawable.centreColour())
        assertColour(0x8E24AA, thumbnail(4)!!.centreColour())
    }
}
