/*
 * Shows a chosen image full screen for wallpaper editing. The image URI comes from an image share
 * intent or from createIntent. Three seek bars drive a color filter on the preview, and a menu
 * picks a fake camera option that is loaded as an overlay. Each resume reapplies fullscreen and
 * reloads both images. The use button hands the current brightness, contrast, saturation, URI and
 * preview transformation to MainApplication and then prompts to set the wallpaper.
 */
package punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake

import android.content.Context
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.SeekBar

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import punch.hole.wallpapers.s10.plus.e.hide.galaxy.fake.databinding.ActivityCustomImageBinding

class CustomImageActivity : AppCompatActivity() {
    companion object {
        const val IMAGE_URI_KEY = "image_uri"
        /**
         * Stores the URI as a string under IMAGE_URI_KEY, which imageUri parses back when the
         * intent is not an image share.
         */
        fun createIntent(context: Context, imageUri: Uri): Intent {
            return Intent(context, CustomImageActivity::class.java).apply {
                putExtra(IMAGE_URI_KEY, imageUri.toString())
            }
        }
    }

    lateinit var binding: ActivityCustomImageBinding
    val mainApplication: MainApplication by lazy { application as MainApplication }

    /**
     * Read fresh from the intent on every access. A shared stream wins only for ACTION_SEND with
     * an image/ type; otherwise the string extra is parsed, and the result is null when neither is
     * present.
     */
    val imageUri: Uri?
        get() {
            val uri: Uri? = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri

            if (intent?.action == Intent.ACTION_SEND && intent.type?.startsWith("image/") == true) {
                uri?.let { return it }
            }

            return intent.getStringExtra(IMAGE_URI_KEY)?.let { Uri.parse(it) }
        }

    /**
     * Progress 0 gives 0, 50 gives 1.0 and 100 gives 2.0.
     */
    val brightness: Float
        get() = binding.brightness.progress.toFloat() / 50
    val contrast: Float
        get() {
            // Progress 0 gives contrast 0.5, 50 gives 1.0, and 100 gives 1.5.
            val level = binding.contrast.progress - 50f
            return 1 + level / 100
        }
    /**
     * Same mapping as brightness, so the middle position 50 gives 1.0.
     */
    val saturation: Float
        get() = binding.saturation.progress.toFloat() / 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_image)
        binding.preview.crop = true
        for (seekBar in arrayOf(
            binding.saturation,
            binding.contrast,
            binding.brightness
        )) {
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(changedBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // All three values are reread from their bars, so moving any one bar rebuilds
                    // the whole filter from the current positions of all three.
                    binding.preview.setColorFilter(
                        ColorMatrixColorFilter(
                            ColorMatrix().createColorFilter(
                                brightness,
                                contrast,
                                saturation
                            )
                        )
                    )
                }

                override fun onStartTrackingTouch(changedBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(changedBar: SeekBar?) {
                }

            })
        }

        val guide = binding.guide
        // Fades the guide from opaque to transparent over 5000 ms, showing it at the start and
        // removing it from layout when the fade ends.
        val alphaAnim = AlphaAnimation(1f, 0f).apply {
            duration = 5000
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    guide.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {
                    guide.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })

        }
        guide.startAnimation(alphaAnim)

        setSupportActionBar(binding.toolbar)
        binding.use.setOnClickListener {
            // Does nothing if no URI can be read from the intent.
            imageUri?.apply {
                mainApplication.setCustomWallpaper(
                    brightness,
                    contrast,
                    saturation,
                    this,
                    binding.preview.transformation
                )
                mainApplication.promptWallpaper(this@CustomImageActivity)
            }
        }

        // Re-applies fullscreen whenever the action bar menu opens or closes
        lifecycle.addObserver(object : LifecycleObserver {
            val onMenuVisibilityChangeListener = object : ActionBar.OnMenuVisibilityListener {
                override fun onMenuVisibilityChanged(isVisible: Boolean) {
                    enableFullscreen()
                }
            }

            // Adding on resume and removing on pause keeps the listener attached at most once
            // while the activity is resumed.
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun resume() {
                supportActionBar?.addOnMenuVisibilityListener(onMenuVisibilityChangeListener)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun pause() {
                supportActionBar?.removeOnMenuVisibilityListener(onMenuVisibilityChangeListener)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        enableFullscreen()

        // Runs on every resume, so both the image and the overlay follow the fakeCameraOption
        // currently held by MainApplication.
        loadImage()
    }

    private fun loadImage() {
        imageUri?.let {
            Glide.with(this)
                .asDrawable()
                .load(it)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.preview)
        }

        val option: FullscreenActivity.FakeCameraOption =
            mainApplication.fakeCameraOption

        // The safe calls stop the chain without loading anything into the overlay when fakeCamera
        // or options returns null.
        Glide.with(this)
            .asDrawable()
            .fakeCamera(option)
            ?.options(true)
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.into(binding.hole)

        // Hides the overlay view when the chosen option has no drawable.
        binding.hole.visibility = if (option.drawable != null) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.custom, menu)
        // Checks the item whose id matches the stored option; if none matches, nothing is checked.
        menu?.findItem(mainApplication.fakeCameraOption.id)?.apply {
            isChecked = true
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Menu item ids are matched against FakeCameraOption ids; any other item falls through to
        // the default handling.
        val selectedFakeCameraOption = FullscreenActivity.FakeCameraOption.values().find {
            it.id == item?.itemId
        }
        Log.d("PunchHole", "selectedFakeCameraOption $selectedFakeCameraOption")
        return if (selectedFakeCameraOption != null) {
            item?.isChecked = true
            // Saves the choice in MainApplication before reloading so that loadImage reads the new
            // option.
            mainApplication.fakeCameraOption = selectedFakeCameraOption
            loadImage()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun enableFullscreen() {
        // Assigns rather than adds flags, replacing any earlier visibility flags; immersive mode
        // needs KitKat, so older versions only hide navigation.
        binding.root.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }
}
