package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.google.android.instantapps.InstantApps
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class MainApplication : Application() {
    val preferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }

    /**
     * Builds the full-size URL even when the index is CUSTOM_WALLPAPER_INDEX, so the result is
     * only meaningful for catalogue indexes.
     */
    private val activeWallpaperUri: String
        get() = getIndexUrl(activeWallpaper)

    /**
     * Load the wallpaper count in [queryWallpaperCount]
     */
    var wallpaperCount: Int
        get() = preferences.getInt(WALLPAPER_COUNT_KEY, DEFAULT_WALLPAPER_COUNT)
        set(count) {
            preferences.edit {
                putInt(WALLPAPER_COUNT_KEY, count)
            }
        }

    /**
     * Decides whether the wallpaper is custom by comparing its value whether it's [CUSTOM_WALLPAPER_INDEX]
     */
    val isCustomWallpaper: Boolean
        get() = activeWallpaper == CUSTOM_WALLPAPER_INDEX

    /**
     * Decides the current active wallpaper by comparing its value whether it's [CUSTOM_WALLPAPER_INDEX]
     * or a regular image.
     */
    val activeWallpaperSource: String
        get() {
            // Catalogue wallpapers always resolve to their index URL. A custom one uses its stored
            // URI and falls back to the index URL only when no URI has been saved.
            if (activeWallpaper != CUSTOM_WALLPAPER_INDEX)
                return activeWallpaperUri
            return preferences.getString(CUSTOM_WALLPAPER_URI_KEY, null)
                ?: activeWallpaperUri
        }

    /**
     * Setup the [StaticWallpaperService] with the [wallpaperUri] selected by the user.
     * It will also store the [wallpaperUri].
     *
     * This function also calls [setActiveWallpaper] with -1 for the [index] because we're using
     * the [CUSTOM_WALLPAPER_INDEX].
     */
    fun setCustomWallpaper(
        brightness: Float,
        contrast: Float,
        saturation: Float,
        wallpaperUri: Uri,
        transformation: FitEndImageView.Transformation
    ) {
        // The index and the URI go in two separate edits. A listener on ACTIVE_WALLPAPER_KEY can
        // see -1 before the new URI is stored, and at that moment activeWallpaperSource returns
        // the previous URI.
        setActiveWallpaper(brightness, contrast, saturation, CUSTOM_WALLPAPER_INDEX, transformation)
        preferences.edit {
            putString(CUSTOM_WALLPAPER_URI_KEY, wallpaperUri.toString())
        }
    }

    /**
     * Setup the [StaticWallpaperService] with the [index] that was selected by the user.
     */
    fun setActiveWallpaper(
        brightness: Float,
        contrast: Float,
        saturation: Float,
        index: Int,
        transformation: FitEndImageView.Transformation
    ) {
        // One edit, so the filter values, transformation and index are applied together and never
        // seen half-written.
        preferences.edit {
            putFloat(CUSTOM_BRIGHTNESS_KEY, brightness)
            putFloat(CUSTOM_CONTRAST_KEY, contrast)
            putFloat(CUSTOM_SATURATION_KEY, saturation)
            putString(
                TRANSFORMATION_KEY,
                transformation.stringify()
            )
            putInt(ACTIVE_WALLPAPER_KEY, index)
        }
    }

    /**
     * Setup the [StaticWallpaperService] with the [index] that was selected by the user.
     */
    fun setActiveWallpaperIndex(index: Int) {
        // Changes only the index. The stored brightness, contrast, saturation and transformation
        // stay as they were.
        preferences.edit {
            putInt(ACTIVE_WALLPAPER_KEY, index)
        }
    }

    val activeWallpaper: Int
        get() = preferences.getInt(ACTIVE_WALLPAPER_KEY, DEFAULT_INDEX)

    /**
     * Fetches at most once a day. LAST_LOAD_KEY defaults to 0, so the first call always fetches.
     */
    fun queryWallpaperCount() {
        if (System.currentTimeMillis() - preferences.getLong(
                LAST_LOAD_KEY,
                0
            ) > TimeUnit.DAYS.toMillis(1)
        ) {
            Log.d("PunchHole", "requires update")
            runOnIoThread {
                try {
                    // The body must be a bare integer. Any other text makes toInt throw, and that
                    // is caught below.
                    URL(COUNT_URL).openConnection().inputStream.bufferedReader().use { reader ->
                        val count = reader.readText().toInt()

                        // The count and the timestamp are written only after a successful parse,
                        // so a failed fetch is retried on the next call.
                        runOnUiThread {
                            // we have it synced, perform the operation in the UI thread
                            wallpaperCount = count
                            preferences.edit {
                                putLong(LAST_LOAD_KEY, System.currentTimeMillis())
                            }
                            Log.d("PunchHole", "updated to $count")
                        }
                    }
                } catch (t: Throwable) {
                    // Any failure leaves the stored count and the last-load time unchanged.
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Will retrieve the [LiveData] for the given [key] argument.
     *
     * The [LiveData] will listen the changes for the [key], so if it will change, any related article
     * will be informed.
     *
     * Also, the livedata will start listening for changes when the `onActive()` method is called
     * and will stop when the `onInactive()` method is called.
     *
     * @param key - the key from the [SharedPreferences] right now, we support only `wallpaper_count`
     * because in [queryWallpaperCount] we load a new wallpaper count each and every day.
     *
     * @return a newly instantiated [LiveData] implementation bound to the [key] argument.
     */
    fun <T> keyLiveData(key: String): LiveData<T?> = object : MutableLiveData<T?>() {
        // Kept as a field so that unregister gets the same instance. SharedPreferences holds
        // listeners weakly, so this reference also keeps it alive.
        val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(
                preferences: SharedPreferences?,
                changedKey: String?
            ) {
                if (key == changedKey) {
                    updateValue()
                }
            }
        }

        /**
         * This is a helper for updateValue() method but also as a general purpose method.
         */
        fun updateValue() {
            // A missing key gives null. T is erased, so this cast checks nothing, and a type
            // mismatch only shows up where the value is read.
            value = (preferences.all[key] as? T)
        }

        override fun onInactive() {
            preferences.unregisterOnSharedPreferenceChangeListener(listener)
            super.onInactive()
        }

        // Reads first so observers get the current value at once, including changes made while the
        // LiveData was inactive.
        override fun onActive() {
            updateValue()
            preferences.registerOnSharedPreferenceChangeListener(listener)
            super.onActive()
        }
    }

    /**
     * Blocks on both Glide futures, so call this off the main thread.
     * The engine recycles these bitmaps, so they stay out of Glide's memory cache.
     */
    @Throws(ExecutionException::class, InterruptedException::class)
    fun createWallpaper(source: String): Images {
        val size = Point()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(size)

        val wallpaper: Bitmap = Glide.with(this)
            .asBitmap()
            .skipMemoryCache(true)
            .load(source)
            .submit(size.x, size.y)
            .get()
        // This is null when the fake camera option has no drawable.
        val fakeCamera: Bitmap? = Glide.with(this)
            .asBitmap()
            .skipMemoryCache(true)
            .fakeCamera(fakeCameraOption)
            ?.options(false)
            ?.submit(size.x, size.y)
            ?.get()

        return Images(wallpaper, fakeCamera)
    }

    /**
     * A missing key reads as 1F, which is the neutral value for each of the three factors.
     */
    fun createCustomFilter(): ColorMatrixColorFilter = ColorMatrixColorFilter(
        ColorMatrix().createColorFilter(
            preferences.getFloat(CUSTOM_BRIGHTNESS_KEY, 1F),
            preferences.getFloat(CUSTOM_CONTRAST_KEY, 1F),
            preferences.getFloat(CUSTOM_SATURATION_KEY, 1F)
        )
    )

    data class Images(val wallpaper: Bitmap, val fakeCamera: Bitmap?)

    /**
     * The URL to download images + a way to obtain the index URL.
     */
    companion object {
        const val URL = "https://wallpapers.example/images/%s/%d.jpg"
        const val SMALL_IMAGE_TYPE = "small"
        const val FULL_IMAGE_TYPE = "full"
        const val COUNT_URL = "https://wallpapers.example/count.txt"

        // Used as the count until the first successful fetch.
        const val DEFAULT_WALLPAPER_COUNT = 51

        const val LAST_LOAD_KEY = "last_load"
        const val ACTIVE_WALLPAPER_KEY = "active_wallpaper"
        const val CUSTOM_WALLPAPER_URI_KEY = "custom_wallpaper"
        const val CUSTOM_BRIGHTNESS_KEY = "custom_brightness"
        const val CUSTOM_CONTRAST_KEY = "custom_contrast"
        const val CUSTOM_SATURATION_KEY = "custom_saturation"
        const val WALLPAPER_COUNT_KEY = "wallpaper_count"

        const val FAKE_CAMERA_OPTION_KEY = "fake_camera_option"
        const val TRANSFORMATION_KEY = "transformation"

        // Marks the user's own image rather than a catalogue index.
        const val CUSTOM_WALLPAPER_INDEX = -1
        const val DEFAULT_INDEX = 0

        // getIndexUrl(3) gives .../images/full/3.jpg. With preview it gives
        // .../images/small/3.jpg.
        fun getIndexUrl(index: Int, preview: Boolean = false): String = String.format(
            URL, if (preview) SMALL_IMAGE_TYPE else FULL_IMAGE_TYPE,
            index
        )
    }

    /**
     * Stored by ordinal, so reordering FakeCameraOption changes what saved values mean. An
     * out-of-range stored int throws here.
     */
    var fakeCameraOption: FullscreenActivity.FakeCameraOption
        get() = FullscreenActivity.FakeCameraOption.values()[preferences.getInt(
            FAKE_CAMERA_OPTION_KEY, FullscreenActivity.FakeCameraOption.NO_FAKE_CAMERA.ordinal
        )]
        set(value) =
            preferences.edit {
                putInt(FAKE_CAMERA_OPTION_KEY, value.ordinal)
            }

    val transformation: FitEndImageView.Transformation?
        get() {
            val base64 = preferences.getString(TRANSFORMATION_KEY, null)
            return if (base64 != null) {
                // The stored value is a Java-serialized Transformation in Base64. It reads back
                // only while the class stays compatible with the stored bytes.
                ObjectInputStream(ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT))).run { readObject() }
                    as FitEndImageView.Transformation
            } else null
        }

    /**
     * Each get returns a new LiveData with its own listener.
     */
    val wallpaperCountLiveData: LiveData<Int?>
        get() = keyLiveData(WALLPAPER_COUNT_KEY)

    fun setTransformation(transformation: FitEndImageView.Transformation) {
        preferences.edit {
            putString(TRANSFORMATION_KEY, transformation.stringify())
        }
    }

    fun promptWallpaper(activity: Activity) {
        // Instant apps cannot set a wallpaper, so the user is asked to install the full app
        // instead.
        if (InstantApps.isInstantApp(this)) {
            Toast.makeText(
                this, getString(R.string.instant_app_no_wallpaper_support),
                Toast.LENGTH_LONG
            ).show()
            InstantApps.showInstallPrompt(
                activity, Intent(
                    this,
                    FullscreenActivity::class.java
                ), 0, ""
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Opens the preview for this app's service directly.
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(
                    activity,
                    StaticWallpaperService::class.java
                )
            )
            activity.startActivity(intent)
        } else {
            // Older versions cannot preselect a service, so the user must pick it from the
            // chooser.
            Toast.makeText(
                this, getString(R.string.pick_the_live_wallpaper),
                Toast.LENGTH_LONG
            ).show()
            activity.startActivity(
                Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
            )
        }
    }
}
