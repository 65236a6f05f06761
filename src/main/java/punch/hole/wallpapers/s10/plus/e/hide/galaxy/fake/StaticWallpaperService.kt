/*
 * Shows a still image, with an optional overlay bitmap, as a live wallpaper. Each engine loads
 * images off the main thread through a WallpaperLoader tied to one source string, and uses the
 * result only while that source is still the application's active one. loadWallpaper reads the
 * loader's state to decide what to do, and it re-runs on creation, whenever the wallpaper becomes
 * visible and on any preference change. Assigning the engine's wallpaper recycles the old bitmaps
 * and redraws. A failed custom source falls back to index 0, while other failures are only
 * reported.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.SurfaceHolder

import com.crashlytics.android.Crashlytics

class StaticWallpaperService : WallpaperService() {

    /**
     * Loaded bitmaps tagged with the source that produced them, so the engine can tell whether
     * they match the active source.
     */
    data class Wallpaper(
        var images: MainApplication.Images,
        var source: String
    )

    /**
     * Runs one background load for one source. The engine keeps at most one of these and queries
     * it through the three source-checking predicates.
     */
    class WallpaperLoader(
        val application: MainApplication,
        val source: String
    ) : AsyncTask<Void, Void, Wallpaper>() {

        /**
         * Stays null both before the load finishes and after a failed load, and status tells these
         * two cases apart.
         */
        var result: Wallpaper? = null

        /**
         * Setting a listener after the task has finished calls it right away with the stored
         * result, so a listener bound late still learns the outcome.
         */
        var listener: ((Wallpaper?) -> Unit)? = null
            set(value) {
                field = value
                if (status == Status.FINISHED) value?.invoke(result)
            }

        /**
         * All three checks return false for any other source. For the matching source, at most one
         * of them is true.
         */
        fun isLoading(source: String): Boolean {
            return this.source == source && status != Status.FINISHED
        }

        fun didLoadFail(source: String): Boolean {
            return this.source == source && status == Status.FINISHED && result == null
        }

        fun isLoaded(source: String): Boolean {
            return this.source == source && status == Status.FINISHED && result != null
        }

        /**
         * Any Throwable is logged and turned into a null result, which didLoadFail then reports as
         * a failure.
         */
        override fun doInBackground(vararg params: Void?): Wallpaper? {
            return try {
                Wallpaper(application.createWallpaper(source), source)
            } catch (e: Throwable) {
                Crashlytics.logException(e)
                null
            }
        }

        /**
         * Stores the result before notifying, because the engine's listener reads result from the
         * loader instead of using its argument.
         */
        override fun onPostExecute(result: Wallpaper?) {
            super.onPostExecute(result)
            this.result = result
            listener?.invoke(result)
        }

        override fun toString(): String {
            return "WallpaperLoader(source=$source, result=$result, status=${status})"
        }

    }

    override fun onCreateEngine(): Engine? {
        Log.d("PunchHole", "creating wallpaper engine")
        return object : Engine() {

            val mainApplication = this@StaticWallpaperService.application as MainApplication
            // The setter recycles the previous bitmaps before swapping, so nothing else may keep
            // drawing them. Every assignment triggers a draw, including assigning null.
            var wallpaper: Wallpaper? = null
                set(value) {
                    field?.images?.wallpaper?.recycle()
                    field?.images?.fakeCamera?.recycle()
                    field = value
                    draw()
                }

            // The most recent loader. createWallpaperLoader replaces it, and it is cleared after a
            // successful load while visible.
            var wallpaperLoader: WallpaperLoader? = null

            override fun onCreate(surfaceHolder: SurfaceHolder?) {
                Log.d("PunchHole", "onCreate")
                super.onCreate(surfaceHolder)
                loadWallpaper()
                mainApplication.preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
            }

            override fun onDestroy() {
                // Unregistering here stops preference changes from reaching a destroyed engine.
                mainApplication.preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
                super.onDestroy()
            }

            // Only becoming visible does any work: it picks up a result that arrived while hidden
            // and repaints.
            override fun onVisibilityChanged(visible: Boolean) {
                super.onVisibilityChanged(visible)
                Log.d("PunchHole", "onVisibilityChanged $visible")
                if (visible) {
                    loadWallpaper()
                    draw()
                }
            }

            // Example: a custom source finishes with null, so the index resets to 0 and a loader
            // for the default source starts. A built-in source gets no retry.
            private fun handleLoadFailure() {
                if (mainApplication.isCustomWallpaper) {
                    Log.d("PunchHole", "is custom wallpaper, resetting to default wallpaper")
                    mainApplication.setActiveWallpaperIndex(0)
                    createWallpaperLoader(mainApplication.activeWallpaperSource)
                } else {
                    Log.d("PunchHole", "is regular failure, shouldn;t happen.. reporting..")
                    Crashlytics.logException(
                        RuntimeException("Failed loading regular wallpaper ${mainApplication.activeWallpaperSource}")
                    )
                }
            }

            // Example: the wallpaper holds "a" and the active source becomes "b" while the loader
            // still works on "a". No predicate matches "b", so the else branch replaces the
            // loader. If the wallpaper already shows the active source, nothing happens.
            private fun loadWallpaper() {
                val activeWallpaperSource = mainApplication.activeWallpaperSource
                Log.d(
                    "PunchHole",
                    "$wallpaperLoader has loaded $wallpaper and should load $activeWallpaperSource"
                )
                if (wallpaper?.source != activeWallpaperSource) {
                    val wallpaperLoader = wallpaperLoader
                    when {
                        wallpaperLoader?.didLoadFail(activeWallpaperSource) == true -> {
                            Log.d(
                                "PunchHole",
                                "load however has failed for wallpaper $activeWallpaperSource"
                            )
                            handleLoadFailure()
                        }
                        wallpaperLoader?.isLoaded(activeWallpaperSource) == true -> {
                            Log.d(
                                "PunchHole",
                                "$activeWallpaperSource is loaded on wallpaper loader, using result"
                            )
                            wallpaper = wallpaperLoader.result
                        }
                        wallpaperLoader?.isLoading(activeWallpaperSource) == true -> {
                            Log.d(
                                "PunchHole",
                                "is loading $activeWallpaperSource on wallpaper loader, binding listener"
                            )
                            wallpaperLoader.listener = wallpaperListener
                        }
                        else -> {
                            Log.d(
                                "PunchHole",
                                "not loading, starting to load $activeWallpaperSource!"
                            )
                            createWallpaperLoader(activeWallpaperSource)
                        }
                    }
                }
            }

            private fun createWallpaperLoader(source: String) {
                // The replaced loader's outcome no longer counts, so it stops calling the listener.
                wallpaperLoader?.listener = null
                wallpaperLoader = WallpaperLoader(mainApplication, source)
                    .also { it.listener = wallpaperListener }
                    .also { it.execute() }
            }

            // Does nothing while hidden, which leaves the result in the loader for loadWallpaper's
            // isLoaded branch on the next visibility change.
            private val wallpaperListener: (Wallpaper?) -> Unit = {
                if (isVisible) {
                    Log.d("PunchHole", "wallpaper loaded!")
                    if (wallpaperLoader?.result == null) {
                        handleLoadFailure()
                    } else {
                        wallpaper = wallpaperLoader?.result
                        // With the loader cleared, the next source change goes to the else branch
                        // and starts a fresh load.
                        wallpaperLoader = null
                    }
                }
            }

            // Reused across draws. Its color filter is rebuilt on each draw, so a filter change
            // shows up on the next repaint.
            private val colorFilterPaint = Paint()

            private fun draw() {
                if (!isVisible) {
                    Log.d("PunchHole", "not visible on draw.. dismissing")
                    return
                }
                val wallpaper = wallpaper ?: return
                if (wallpaper.images.wallpaper.isRecycled) {
                    Log.d("PunchHole", "recycled wallpaper, requesting load")
                    loadWallpaper()
                    return
                }
                var canvas: Canvas? = null
                try {
                    canvas = surfaceHolder.lockCanvas()
                    if (canvas != null) {
                        // CLEAR wipes the previous frame before the new image is drawn.
                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR)
                        colorFilterPaint.colorFilter = mainApplication.createCustomFilter()
                        val transformation = mainApplication.transformation ?: FitEndImageView.Transformation()

                        Log.d("PunchHole", "canvas not null.. will draw")

                        with(wallpaper.images.wallpaper) {
                            canvas.drawBitmap(
                                this,
                                Matrix().fit(
                                    width.toFloat(),
                                    height.toFloat(),
                                    canvas.width.toFloat(),
                                    canvas.height.toFloat(),
                                    transformation
                                ),
                                colorFilterPaint
                            )
                        }

                        // The overlay is drawn last with a null paint, so the color filter affects
                        // only the main image. fitEnd places it toward the end side.
                        wallpaper.images.fakeCamera?.let {
                            canvas.drawBitmap(
                                it,
                                Matrix().fitEnd(
                                    Side.END,
                                    it.width.toFloat(),
                                    it.height.toFloat(),
                                    canvas.width.toFloat(),
                                    canvas.height.toFloat()
                                ),
                                null
                            )
                        }
                    } else Log.d("PunchHole", "canvas null.. can't draw")

                } catch (e: Throwable) {
                    // Drawing errors are printed and swallowed, and the finally block still posts
                    // any locked canvas.
                    e.printStackTrace()
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas)
                    }
                }
            }


            // This is kept as a field because SharedPreferences holds its listeners weakly. A
            // change to any key re-runs loadWallpaper, which does nothing if the active source is
            // unchanged.
            private val preferenceListener =
                SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
                    loadWallpaper()
                }

        }
    }

}
